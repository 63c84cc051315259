package com.alremex.bfi.wta.protocol.response.OOB.Objects;

import com.alremex.bfi.wta.protocol.response.CommonServerResponse;

/**
 * Answer of sendDataAction; T is the answer of the action type sent (e.g. VerifyMultiProfilesSendDataResponseObject).
 */
public class SendDataActionResponseObject<T> extends CommonServerResponse {
}
