/*
 * Names four network operations, each constant carrying the string identifier that getAction
 * returns.
 */
package com.ta.android.network;

public enum NetworkAction
{
    GET_AUTHENTICATION_FIDO_FACET_ID_ACTION("getAuthenticationFidoFacetIdAction"),
    INIT_AUTHENTICATION_ACTION("initAuthenticationAction"),
    INIT_REGISTER_AF_ACTION("initRegisterAFAction"),
    REGISTER_AF_ACTION("registerAFAction");

    String action;

    private NetworkAction(final String action)
    {
        this.action = action;
    }

    /**
     * Returns the identifier given to the constructor, e.g. "registerAFAction" for
     * REGISTER_AF_ACTION.
     */
    public final String getAction()
    {
        return this.action;
    }

}
