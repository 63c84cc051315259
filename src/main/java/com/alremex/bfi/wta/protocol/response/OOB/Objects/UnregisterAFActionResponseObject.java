/*
 * Adds no fields, so this result is just the inherited return code and label.
 */
package com.alremex.bfi.wta.protocol.response.OOB.Objects;

import com.alremex.bfi.wta.protocol.response.CommonServerResponse;

public class UnregisterAFActionResponseObject extends CommonServerResponse{

}
