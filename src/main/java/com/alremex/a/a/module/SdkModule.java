/*
 * Lists SDK module identifiers, each constant holding a fixed string label passed to its
 * constructor.
 */
package com.alremex.a.a.module;

public enum SdkModule
{
    SEA_SSM("SSM"),
    SDK("SDK"),
    SDK_LOW("SDK_LOW"),
    SDK_HIGH("SDK_HIGH"),
    FAST("FAST"),
    TRC("TRC"),
    SSM_CRYPTO("SSM_CRYPTO"),
    CRYPTO_API("CRYPTO_APi"),
    OTHER("OTHER");

    private String value;

    private SdkModule(String value)
    {
        this.value = value;
    }
}
