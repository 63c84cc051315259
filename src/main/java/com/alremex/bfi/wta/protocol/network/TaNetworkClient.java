/*
 * Concrete network client that passes the base URL, the comma-separated pin set and the config
 * straight to BaseNetworkClient, adding nothing of its own.
 */
package com.alremex.bfi.wta.protocol.network;

import com.alremex.bfi.wta.protocol.exceptions.HighLevelException;
import com.ta.android.network.NetworkClient;

public final class TaNetworkClient extends BaseNetworkClient {


    public TaNetworkClient(final String baseUrl, final String pinSet, final NetworkClient config) throws HighLevelException {
        super(baseUrl, pinSet, config);
    }



}
