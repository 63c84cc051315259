/*
 * Enumerates cryptographic operations, each tagged with a single-bit numeric id and with the key
 * usages and key types it accepts. The lists are set per constant at construction and handed out
 * only as read-only views, so callers can inspect them but not change them.
 */
package com.talnora.fpl.ita.secu.bw.client.crypto.dictionnaries;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public enum CryptoOperation {
    
    /**
     * Ids are distinct powers of two (bits 0 to 5, 7 to 9, 11, 14 and 15), so several operations
     * can be OR-ed into one long mask without overlap, e.g. ENCRYPT | SIGN = 2 | 8 = 10.
     * GET_RANDOM and DIGEST list no accepted usage or type.
     */
    GET_RANDOM(1, new ArrayList<KeyUsage>(), new ArrayList<KeyType>()), 
    ENCRYPT(1 << 1, Arrays.asList(KeyUsage.ENCRYPTION), Arrays.asList(KeyType.SECRET, KeyType.PUBLIC)), 
    DECRYPT(1 << 2, Arrays.asList(KeyUsage.ENCRYPTION), Arrays.asList(KeyType.SECRET, KeyType.PRIVATE)), 
    SIGN(1 << 3, Arrays.asList(KeyUsage.SIGNATURE), Arrays.asList(KeyType.SECRET, KeyType.PRIVATE)), 
    VERIFY(1 << 4, Arrays.asList(KeyUsage.SIGNATURE), Arrays.asList(KeyType.SECRET, KeyType.PUBLIC)), 
    DIGEST(1 << 5, new ArrayList<KeyUsage>(), new ArrayList<KeyType>()), 
    GENERATE_KEY(1 << 7, new ArrayList<KeyUsage>(), Arrays.asList(KeyType.SECRET)), 
    GENERATE_KEYPAIR(1 << 8, new ArrayList<KeyUsage>(), Arrays.asList(KeyType.PRIVATE, KeyType.PUBLIC)), 
    DERIVE_KEY(1 << 9, Arrays.asList(KeyUsage.KEY_DERIVATION), Arrays.asList(KeyType.SECRET)), 
    SET_KEY(1 << 11, new ArrayList<KeyUsage>(), Arrays.asList(KeyType.SECRET, KeyType.PUBLIC, KeyType.PRIVATE)), 
    EXPORT(1 << 14, Arrays.asList(KeyUsage.KEY_ENCRYPTION), Arrays.asList(KeyType.SECRET, KeyType.PUBLIC)), 
    IMPORT(1 << 15, Arrays.asList(KeyUsage.KEY_ENCRYPTION), Arrays.asList(KeyType.SECRET, KeyType.PRIVATE));

    private List<KeyUsage> acceptedkeyUsages;
    private List<KeyType> acceptedkeyTypes;
    private long id;

    CryptoOperation(long id, List<KeyUsage> acceptedKeyUsages, List<KeyType> acceptedkeyTypes) {
        this.acceptedkeyUsages = acceptedKeyUsages;
        this.acceptedkeyTypes = acceptedkeyTypes;
        this.id = id;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return toString();
    }

    /**
     * The returned view rejects writes with UnsupportedOperationException, so the shared
     * constant's list cannot be altered through it.
     */
    public List<KeyUsage> getAcceptedkeyUsages() {
        return Collections.unmodifiableList(acceptedkeyUsages);
    }

    public List<KeyType> getAcceptedkeyTypes() {
        return Collections.unmodifiableList(acceptedkeyTypes);
    }
}
