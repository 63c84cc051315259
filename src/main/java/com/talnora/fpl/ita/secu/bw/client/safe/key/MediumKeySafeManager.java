/*
 * Manages one RSA signing key pair in the Android keystore under a fixed alias. containsKey, both
 * generators and removeKeyPair each open the keystore afresh and act on the entry directly. load
 * reads the entry's certificate and caches the encoded public key and its end date in fields,
 * which getPublicKey, getKeypairValidity and checkKey then read. So these return null until load
 * succeeds after a key exists. An IllegalStateException from keystore work becomes
 * BlockedSafeException, and the other checked keystore errors become InternalInitSafeException
 * with an operation-specific message.
 */
package com.talnora.fpl.ita.secu.bw.client.safe.key;

import android.content.Context;
import android.os.Build;
import android.security.KeyPairGeneratorSpec;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import com.talnora.fpl.ita.secu.bw.client.safe.exceptions.BlockedSafeException;
import com.talnora.fpl.ita.secu.bw.client.safe.exceptions.InternalInitSafeException;
import com.talnora.fpl.ita.secu.bw.client.safe.exceptions.SafeErrorMessage;

import java.io.IOException;
import java.math.BigInteger;
import java.security.InvalidAlgorithmParameterException;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableEntryException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPublicKey;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

import javax.security.auth.x500.X500Principal;

public class MediumKeySafeManager implements IKeySafeManager {

    /**
     * Used only on builds older than M, where KeyPairGeneratorSpec.Builder needs a Context.
     */
    private Context context;
    /**
     * Every operation uses this one alias, so all instances share and overwrite the same keystore
     * entry.
     */
    private static final String KS_KEY_ALIAS = "__wl_bw_s_1";
    private static final String KS_KEY_ALGO = KeyProperties.KEY_ALGORITHM_RSA;
    /**
     * Certificate subject, set only on the pre-M generation path; the M-and-later builder here
     * does not set one.
     */
    private static final String X500_SUBJECT = "CN=Sample Name, O=Android Authority";
    private static final String PROVIDER_KEYSTORE = "AndroidKeyStore";

    /**
     * Encoded RSA public key cached by load; null before load and after unload.
     */
    private byte[] publicKey;
    /**
     * Certificate end date cached by load; unload does not clear it.
     */
    private Date dateEnd;

    public MediumKeySafeManager(Context context) {
        this.context = context;
    }

    @Override
    public byte[] getPublicKey() {
        return publicKey;
    }

    @Override
    public boolean containsKey() throws BlockedSafeException, InternalInitSafeException {
        KeyStore keyStore = null;
        try {
            keyStore = KeyStore.getInstance(PROVIDER_KEYSTORE);
            // The keystore must be loaded before containsAlias can be queried; a null parameter
            // loads the Android keystore without a stream.
            keyStore.load(null);
            return keyStore.containsAlias(KS_KEY_ALIAS);
        } catch (IllegalStateException e) {
            throw new BlockedSafeException();
        } catch (NoSuchAlgorithmException e) {
            // Each checked failure is wrapped with the same message, formatted with OP_KEY_EXIST,
            // and keeps the cause.
            throw new InternalInitSafeException(String.format(SafeErrorMessage.KEYSTORE_ERROR_MSG, SafeErrorMessage.OP_KEY_EXIST), e);
        } catch (KeyStoreException e) {
            throw new InternalInitSafeException(String.format(SafeErrorMessage.KEYSTORE_ERROR_MSG, SafeErrorMessage.OP_KEY_EXIST), e);
        } catch (CertificateException e) {
            throw new InternalInitSafeException(String.format(SafeErrorMessage.KEYSTORE_ERROR_MSG, SafeErrorMessage.OP_KEY_EXIST), e);
        } catch (IOException e) {
            throw new InternalInitSafeException(String.format(SafeErrorMessage.KEYSTORE_ERROR_MSG, SafeErrorMessage.OP_KEY_EXIST), e);
        }
    }

    @Override
    public void generateKeyPair() throws BlockedSafeException, InternalInitSafeException {
        try {
            KeyPairGenerator kpg = KeyPairGenerator.getInstance(KS_KEY_ALGO, PROVIDER_KEYSTORE);
            // Create a start and end time, for the validity range of the key pair that's about to be
            // generated.
            Calendar start = Calendar.getInstance();
            // Both bounds are backdated one day. Generated at 10:00 on day D, the start is 10:00
            // on D-1 and the end is 10:00 on D-1 two years later.
            start.add(Calendar.DATE, -1);
            Calendar end = Calendar.getInstance();
            end.add(Calendar.DATE, -1);
            end.add(Calendar.YEAR, 2);
            // On API 23 and up, the key is limited to sign and verify with SHA-256 or SHA-512 and
            // PKCS#1 padding. Key validity and certificate validity both span start to end.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                kpg.initialize(new KeyGenParameterSpec.Builder(
                        KS_KEY_ALIAS,
                        KeyProperties.PURPOSE_SIGN | KeyProperties.PURPOSE_VERIFY)
                        .setDigests(KeyProperties.DIGEST_SHA256, KeyProperties.DIGEST_SHA512)
                        .setSignaturePaddings(KeyProperties.SIGNATURE_PADDING_RSA_PKCS1)
                        .setKeyValidityStart(start.getTime())
                        .setKeyValidityEnd(end.getTime())
                        .setCertificateNotBefore(start.getTime())
                        .setCertificateNotAfter(end.getTime()).build());
            } else {
                // Older builds use the legacy spec, which also needs a subject and a serial
                // number, here fixed at 1.
                kpg.initialize(new KeyPairGeneratorSpec.Builder(
                        context)
                        .setAlias(KS_KEY_ALIAS)
                        .setSubject(new X500Principal(X500_SUBJECT))
                        .setSerialNumber(BigInteger.ONE)
                        .setStartDate(start.getTime())
                        .setEndDate(end.getTime())
                        .build());
            }
            // The pair is created and stored inside the keystore under the alias. The returned
            // object is discarded, so publicKey and dateEnd stay stale until load runs again.
            kpg.generateKeyPair();
        } catch (IllegalStateException e) {
            throw new BlockedSafeException();
        } catch (NoSuchAlgorithmException e) {
            throw new InternalInitSafeException(String.format(SafeErrorMessage.KEYSTORE_ERROR_MSG, SafeErrorMessage.OP_GEN_KEYPAIR), e);
        } catch (NoSuchProviderException e) {
            throw new InternalInitSafeException(String.format(SafeErrorMessage.KEYSTORE_ERROR_MSG, SafeErrorMessage.OP_GEN_KEYPAIR), e);
        } catch (InvalidAlgorithmParameterException e) {
            throw new InternalInitSafeException(String.format(SafeErrorMessage.KEYSTORE_ERROR_MSG, SafeErrorMessage.OP_GEN_KEYPAIR), e);
        }
    }

    /**
     * Same as generateKeyPair, but validity starts now rather than a day back and ends at the
     * caller's date. It writes the same alias, so it replaces the regular key. A null end throws
     * NullPointerException, which is not caught here.
     */
    public void generateTestKeyPair(Calendar end) throws BlockedSafeException, InternalInitSafeException {
        try {
            KeyPairGenerator kpg = KeyPairGenerator.getInstance(KS_KEY_ALGO, PROVIDER_KEYSTORE);
            // The validity range of the key pair starts now and ends at the given date.
            Calendar start = Calendar.getInstance();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                kpg.initialize(new KeyGenParameterSpec.Builder(
                        KS_KEY_ALIAS,
                        KeyProperties.PURPOSE_SIGN | KeyProperties.PURPOSE_VERIFY)
                        .setDigests(KeyProperties.DIGEST_SHA256, KeyProperties.DIGEST_SHA512)
                        .setSignaturePaddings(KeyProperties.SIGNATURE_PADDING_RSA_PKCS1)
                        .setKeyValidityStart(start.getTime())
                        .setKeyValidityEnd(end.getTime())
                        .setCertificateNotBefore(start.getTime())
                        .setCertificateNotAfter(end.getTime()).build());
            } else {
                kpg.initialize(new KeyPairGeneratorSpec.Builder(
                        context)
                        .setAlias(KS_KEY_ALIAS)
                        .setSubject(new X500Principal(X500_SUBJECT))
                        .setSerialNumber(BigInteger.ONE)
                        .setStartDate(start.getTime())
                        .setEndDate(end.getTime())
                        .build());
            }
            kpg.generateKeyPair();
        } catch (IllegalStateException e) {
            throw new BlockedSafeException();
        } catch (NoSuchAlgorithmException e) {
            throw new InternalInitSafeException(String.format(SafeErrorMessage.KEYSTORE_ERROR_MSG, SafeErrorMessage.OP_GEN_KEYPAIR), e);
        } catch (NoSuchProviderException e) {
            throw new InternalInitSafeException(String.format(SafeErrorMessage.KEYSTORE_ERROR_MSG, SafeErrorMessage.OP_GEN_KEYPAIR), e);
        } catch (InvalidAlgorithmParameterException e) {
            throw new InternalInitSafeException(String.format(SafeErrorMessage.KEYSTORE_ERROR_MSG, SafeErrorMessage.OP_GEN_KEYPAIR), e);
        }
    }

    @Override
    public void removeKeyPair() {
        try {
            KeyStore keyStore = KeyStore.getInstance(PROVIDER_KEYSTORE);
            keyStore.load(null);
            if (keyStore.containsAlias(KS_KEY_ALIAS)) {
                keyStore.deleteEntry(KS_KEY_ALIAS);
            }
        } catch (IllegalStateException | KeyStoreException | NoSuchAlgorithmException | CertificateException | IOException ignored) {
        }
    }

    @Override
    public Date getKeypairValidity() {
        return dateEnd;
    }

    @Override
    public void load() throws BlockedSafeException, InternalInitSafeException {
        try {
            KeyStore keyStore = KeyStore.getInstance(PROVIDER_KEYSTORE);
            keyStore.load(null);
            // Without the alias, load fails with the no-exception message form, naming OP_LOAD and
            // ALIAS_NOT_FOUND, before any field changes.
            if (!keyStore.containsAlias(KS_KEY_ALIAS))
                throw new InternalInitSafeException(String.format(
                        SafeErrorMessage.KEYSTORE_ERROR_NO_EXC_MSG,
                        SafeErrorMessage.OP_LOAD,
                        SafeErrorMessage.ALIAS_NOT_FOUND));
            // Reads the entry with no protection parameter. A null entry or certificate leads to
            // the NullPointerException handled below.
            KeyStore.PrivateKeyEntry entry = (KeyStore.PrivateKeyEntry) keyStore.getEntry(KS_KEY_ALIAS, null);
            // publicKey is assigned before dateEnd, so a failure on the next line leaves a new key
            // paired with the old date.
            publicKey = ((RSAPublicKey) entry.getCertificate().getPublicKey())
                    .getEncoded();
            // The certificate's not-after date, which for a key from generateKeyPair is the
            // computed end, about two years minus one day after generation.
            dateEnd = ((X509Certificate) entry.getCertificate()).getNotAfter();
        } catch (IllegalStateException e) {
            throw new BlockedSafeException();
        } catch (UnrecoverableEntryException e) {
            throw new InternalInitSafeException(String.format(SafeErrorMessage.KEYSTORE_ERROR_MSG, SafeErrorMessage.OP_LOAD), e);
        } catch (NoSuchAlgorithmException e) {
            throw new InternalInitSafeException(String.format(SafeErrorMessage.KEYSTORE_ERROR_MSG, SafeErrorMessage.OP_LOAD), e);
        } catch (KeyStoreException e) {
            throw new InternalInitSafeException(String.format(SafeErrorMessage.KEYSTORE_ERROR_MSG, SafeErrorMessage.OP_LOAD), e);
        } catch (CertificateException e) {
            throw new InternalInitSafeException(String.format(SafeErrorMessage.KEYSTORE_ERROR_MSG, SafeErrorMessage.OP_LOAD), e);
        } catch (IOException e) {
            throw new InternalInitSafeException(String.format(SafeErrorMessage.KEYSTORE_ERROR_MSG, SafeErrorMessage.OP_LOAD), e);
        } catch (NullPointerException e) {
            throw new InternalInitSafeException(String.format(SafeErrorMessage.KEYSTORE_ERROR_MSG, SafeErrorMessage.OP_LOAD), e);
        }
    }

    @Override
    public void unload() {
        // Clears only the key; getKeypairValidity still returns the last loaded date.
        publicKey = null;
    }

    @Override
    public boolean checkKey(byte[] key) {
        // Compares byte by byte with the cached encoding. Arrays.equals treats two nulls as equal,
        // so before load or after unload checkKey(null) returns true and any non-null key returns
        // false.
        return Arrays.equals(publicKey, key);
    }

    @Override
    public String getAlias() {
        // Returns the fixed alias, whether or not an entry exists.
        return KS_KEY_ALIAS;
    }
}
