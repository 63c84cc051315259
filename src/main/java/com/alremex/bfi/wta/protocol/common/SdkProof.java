package com.alremex.bfi.wta.protocol.common;

import java.util.ArrayList;

/**
 * Class of Object representing the proof of an accepted or refused transaction.
 */
public class SdkProof {

    private String proof;
    private ArrayList<SdkMetaContext> sdkMetaContextListProof;

    /**
     * Full constructor.
     *
     * @param proof                   the proof returned by the server
     * @param sdkMetaContextListProof the meta contexts of the proof
     */
    public SdkProof(String proof, ArrayList<SdkMetaContext> sdkMetaContextListProof) {
        this.proof = proof;
        this.sdkMetaContextListProof = sdkMetaContextListProof;
    }
}
