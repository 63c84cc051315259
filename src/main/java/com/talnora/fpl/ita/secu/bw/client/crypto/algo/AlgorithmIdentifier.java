package com.talnora.fpl.ita.secu.bw.client.crypto.algo;

/**
 * Identifiers of crypto server algorithms.
 */
public enum AlgorithmIdentifier {
    ALGO_NULL((byte)0),

    AES_256((byte)3),

    AES_CBC_NOPADDING_256((byte)6),

    AES_CBC_PKCS5PADDING_256((byte)7),

    ARQC_AES_CMAC((byte)8),

    ARQC_43_128((byte)13),            // EMV ARQC 4.3 MAC + Scripts 128 bits length

    ARQC_43((byte)14),                // EMV ARQC 4.3 MAC + Scripts

    ARQC_14_128((byte)15),            // EMV ARQC 1.4 MAC + Scripts 128 bits length

    ARQC_14((byte)16),                // EMV ARQC 1.4 MAC + Scripts

    SHA_256((byte)17),

    @Deprecated
    SHA_1((byte)18),

    RSA_2048((byte)20),

    AES_CBC_PKCS7PADDING_256((byte)21),

    RSA_4096((byte)22),

    HMAC_SHA_256((byte)24),

    KDF2_SHA_256((byte)25),
    
    RSA_OAEP_SHA_256_2048((byte)27),
    
    RSA_OAEP_SHA_256_4096((byte)28), 
    
    RSA_SHA256_2048((byte)29);        // RSA 2048 with SHA-256

    /**
     * Ids have gaps (1, 2, 4, 5 and others are unused), so lookups go by id and never by ordinal.
     */
    private byte id;

    AlgorithmIdentifier(byte id) {
        this.id = id;
    }

    public byte getId() {
        return id;
    }

    /**
     * @return the id of the algorithm as a decimal string
     */
    public String getFullName() {
        // For AES_256 this gives "3", not "AES_256".
        return id + "";
    }

    /**
     * @param id the algorithm id
     * @return the algorithm that matches the id, or null if none does
     */
    public static AlgorithmIdentifier getAlgoFromID(byte id) {
        // Returns the first constant with this id, so ids must stay unique. An unused id such as 1
        // gives null.
        for (AlgorithmIdentifier i : AlgorithmIdentifier.values()) {
            if (i.getId() == id)
                return i;
        }
        return null;
    }
}
