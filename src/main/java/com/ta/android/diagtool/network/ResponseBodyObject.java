package com.ta.android.diagtool.network;

/**
 * Object representation of the response body sent back by the Diagtool servers
 */
class ResponseBodyObject {
    private String action;

    //region Getters and Setters

    public String getAction() {
        return action;
    }

    //endregion
}
