package com.talnora.fpl.ita.secu.bw.client.channel;

import com.talnora.fpl.ita.secu.bw.client.channel.exceptions.NotSupportedSecureChannelSuiteException;
import com.talnora.fpl.ita.secu.bw.client.channel.ke.KeyExchangeSuite;
import com.talnora.fpl.ita.secu.bw.client.crypto.algo.AlgorithmIdentifier;

/**
 * Secure channel suite algorithm and parameter definition
 *
 */
public enum SecureChannelSuite {

    /**
     * BW__FAST__KDF2__AES_CBC_PKCS7__HMAC__SHA256 secure channel suite
     */
    BW__FAST__KDF2__AES_CBC_PKCS7__HMAC__SHA256(1, KeyExchangeSuite.FAST, AlgorithmIdentifier.KDF2_SHA_256, AlgorithmIdentifier.AES_CBC_PKCS7PADDING_256, AlgorithmIdentifier.HMAC_SHA_256, AlgorithmIdentifier.SHA_256);

    private final KeyExchangeSuite keyExchangeSuite;
    private int id;
    private AlgorithmIdentifier derivationKeyAlgorithm;
    private AlgorithmIdentifier hashAlgorithm;
    private AlgorithmIdentifier signatureAlgorithm;
    private AlgorithmIdentifier encryptionAlgorithm;

    /**
     * Constructor of a secure channel suite
     * @param id the secure channel suite id
     * @param keyExchangeSuite the used key exchange
     * @param derivationKeyAlgorithm the used key derivation algorithm
     * @param encryptionAlgorithm the used encryption algorithm
     * @param signatureAlgorithm the used signature algorithm
     * @param hashAlgorithm the used hash algorithm
     */
    SecureChannelSuite(int id, KeyExchangeSuite keyExchangeSuite, AlgorithmIdentifier derivationKeyAlgorithm,
                       AlgorithmIdentifier encryptionAlgorithm, AlgorithmIdentifier signatureAlgorithm,
                       AlgorithmIdentifier hashAlgorithm) {
        this.id = id;
        this.keyExchangeSuite = keyExchangeSuite;
        this.derivationKeyAlgorithm = derivationKeyAlgorithm;
        this.hashAlgorithm = hashAlgorithm;
        this.signatureAlgorithm = signatureAlgorithm;
        this.encryptionAlgorithm = encryptionAlgorithm;
    }

    public int getId() {
        return id;
    }

    public AlgorithmIdentifier getDerivationKeyAlgorithm(){
        return derivationKeyAlgorithm;
    }

    public AlgorithmIdentifier getEncryptionAlgorithm(){
        return encryptionAlgorithm;
    }

    public AlgorithmIdentifier getSignatureAlgorithm() {
        return signatureAlgorithm;
    }

    public AlgorithmIdentifier getHashAlgorithm() {
        return hashAlgorithm;
    }

    /**
     * Return the secure channel suite enumerate value associated with the id.
     *
     * @param id the secure channel suite id
     * @return the enum value
     * @throws NotSupportedSecureChannelSuiteException if the secure channel suite is not supported
     */
    public static SecureChannelSuite fromId(int id) throws NotSupportedSecureChannelSuiteException {
        switch (id) {
            case 1:
                return BW__FAST__KDF2__AES_CBC_PKCS7__HMAC__SHA256;
            default:
                throw new NotSupportedSecureChannelSuiteException(""+id);
        }
    }
}
