// Example of a caller of the Black and White library on the host: mvn -B -q test -Dtest=BwExample -Dbw.input="some text"
package host.bw;

import static com.talnora.fpl.ita.secu.bw.client.crypto.algo.AlgorithmIdentifier.AES_256;
import static com.talnora.fpl.ita.secu.bw.client.crypto.algo.AlgorithmIdentifier.AES_CBC_PKCS7PADDING_256;
import static com.talnora.fpl.ita.secu.bw.client.crypto.algo.AlgorithmIdentifier.HMAC_SHA_256;
import static com.talnora.fpl.ita.secu.bw.client.crypto.algo.AlgorithmIdentifier.KDF2_SHA_256;
import static com.talnora.fpl.ita.secu.bw.client.crypto.algo.AlgorithmIdentifier.RSA_SHA256_2048;
import static com.talnora.fpl.ita.secu.bw.client.crypto.algo.AlgorithmIdentifier.SHA_256;
import static java.nio.charset.StandardCharsets.UTF_8;

import android.app.Application;

import com.talnora.fpl.ita.secu.bw.client.BlackWhiteAPI;
import com.talnora.fpl.ita.secu.bw.client.ConfidentialData;
import com.talnora.fpl.ita.secu.bw.client.TRCAPI;
import com.talnora.fpl.ita.secu.bw.client.channel.IMasterSecureChannel;
import com.talnora.fpl.ita.secu.bw.client.channel.ISecureChannel;
import com.talnora.fpl.ita.secu.bw.client.channel.ISecureChannelCallBack;
import com.talnora.fpl.ita.secu.bw.client.channel.SecureChannelSuite;
import com.talnora.fpl.ita.secu.bw.client.channel.exceptions.SecureChannelException;
import com.talnora.fpl.ita.secu.bw.client.channel.parameters.SecureChannelFastParameters;
import com.talnora.fpl.ita.secu.bw.client.channel.parameters.SecureChannelParameters;
import com.talnora.fpl.ita.secu.bw.client.channel.parameters.SecureChannelParametersBuilder;
import com.talnora.fpl.ita.secu.bw.client.crypto.ICryptoAPI;
import com.talnora.fpl.ita.secu.bw.client.crypto.ICryptoKey;
import com.talnora.fpl.ita.secu.bw.client.crypto.dictionnaries.KeyFormat;
import com.talnora.fpl.ita.secu.bw.client.crypto.dictionnaries.KeyUsage;
import com.talnora.fpl.ita.secu.bw.client.exceptions.NoCompromisesException;
import com.talnora.fpl.ita.secu.bw.client.safe.ISafeAPI;
import com.talnora.fpl.ita.secu.bw.client.safe.dictionnaries.SafeType;
import com.talnora.fpl.ita.secu.bw.client.safe.exceptions.SafeException;

import host.AndroidKeyStoreProvider;
import host.HostRunner;

import java.util.Arrays;
import java.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** Runs each job of the library on the text given in bw.input and prints each result. */
@RunWith(HostRunner.class)
public class BwExample {

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AndroidKeyStoreProvider.install();
        byte[] input = System.getProperty("bw.input", "GlobalCash").getBytes(UTF_8);
        say("input", new String(input, UTF_8));

        BootEvent.deliver(app);
        say("BOOT_COMPLETED delivered: library loaded", BlackWhiteAPI.isLoaded());
        say("init: boot value", BlackWhiteAPI.init(app));
        say("version", BlackWhiteAPI.getVersion());

        ICryptoAPI crypto = BlackWhiteAPI.getCryptoInstance();
        say("16 random bytes", hex(crypto.getRandomValues(16)));
        ICryptoKey aes = crypto.generateKey(AES_256, false, KeyUsage.ENCRYPTION);
        say("generated key", aes.getKeyAlgorithm() + " " + aes.getType() + " " + aes.getUsage() + " extractable=" + aes.isExtractable());
        byte[] iv = crypto.getRandomValues(16);
        byte[] encrypted = crypto.encrypt(AES_CBC_PKCS7PADDING_256, iv, aes, input);
        say("AES-CBC encrypted", hex(encrypted));
        say("decrypted", new String(crypto.decrypt(AES_CBC_PKCS7PADDING_256, iv, aes, encrypted), UTF_8));
        ICryptoKey base = crypto.generateKey(AES_256, false, KeyUsage.KEY_DERIVATION);
        ICryptoKey hmacKey = crypto.deriveKey(KDF2_SHA_256, base, HMAC_SHA_256, 256, true, KeyUsage.SIGNATURE, "mac".getBytes(UTF_8));
        byte[] mac = crypto.sign(HMAC_SHA_256, hmacKey, input);
        say("HMAC-SHA256 with a KDF2-derived key", hex(mac));
        say("verified", crypto.verify(HMAC_SHA_256, hmacKey, input, mac));
        say("verified, one byte changed", crypto.verify(HMAC_SHA_256, hmacKey, changed(input), mac));
        ICryptoKey rsa = crypto.generateKey(RSA_SHA256_2048, false, KeyUsage.SIGNATURE);
        String pem = new String(crypto.exportKey(KeyFormat.PEM_PUBLIC_KEY, rsa), UTF_8);
        ICryptoKey rsaPublic = crypto.importKey(RSA_SHA256_2048, KeyUsage.SIGNATURE, true, KeyFormat.PEM_PUBLIC_KEY, pem);
        byte[] signature = crypto.sign(RSA_SHA256_2048, rsa, input);
        say("RSA public key exported as PEM and imported", rsaPublic.getType());
        say("RSA-SHA256 signature verified", crypto.verify(RSA_SHA256_2048, rsaPublic, input, signature));
        say("RSA-SHA256 signature verified, one byte changed", crypto.verify(RSA_SHA256_2048, rsaPublic, input, changed(signature)));
        say("SHA-256", hex(crypto.digest(SHA_256, input)));
        ICryptoKey kek = crypto.generateKey(AES_256, false, KeyUsage.KEY_ENCRYPTION);
        byte[] exported = crypto.exportKey(AES_CBC_PKCS7PADDING_256, kek, KeyFormat.PROTOBUF_CRYPTOKEY, hmacKey);
        ICryptoKey imported = crypto.importKey(AES_CBC_PKCS7PADDING_256, kek, KeyFormat.PROTOBUF_CRYPTOKEY, exported);
        say("HMAC key exported wrapped, imported: same MAC", Arrays.equals(mac, crypto.sign(HMAC_SHA_256, imported, input)));

        ISafeAPI safe = BlackWhiteAPI.getSafeInstance(SafeType.SEED_KEYSTORE_BASED_SAFE);
        say("safe", safe.getState());
        byte[] wrapped = safe.wrap(input);
        say("wrapped by the safe", Base64.getEncoder().encodeToString(wrapped));
        ISafeAPI next = BlackWhiteAPI.getSafeInstance(SafeType.SEED_KEYSTORE_BASED_SAFE);
        say("unwrapped by a second safe instance", new String(next.unWrap(wrapped), UTF_8));
        ICryptoKey keyBack = next.unWrapKey(safe.wrapKey(hmacKey));
        say("HMAC key wrapped by the safe, unwrapped by the second: same MAC", Arrays.equals(mac, crypto.sign(HMAC_SHA_256, keyBack, input)));

        ICryptoKey shared = crypto.generateKey(AES_256, false, KeyUsage.KEY_DERIVATION);
        SecureChannelParameters parameters = new SecureChannelParametersBuilder().addSecureChannelSuite(
                SecureChannelSuite.BW__FAST__KDF2__AES_CBC_PKCS7__HMAC__SHA256, new SecureChannelFastParameters(shared))
                .setContext("GlobalCash".getBytes(UTF_8)).build();
        IMasterSecureChannel master = BlackWhiteAPI.getMasterSecureChannelInstance(parameters);
        ISecureChannel slave = BlackWhiteAPI.getSlaveSecureChannelInstance(parameters);
        Peer masterSide = new Peer(), slaveSide = new Peer();
        master.startHandshake(masterSide);
        while (masterSide.toSend != null || slaveSide.toSend != null) {
            say("handshake message", hex(masterSide.toSend != null ? masterSide.toSend : slaveSide.toSend));
            if (masterSide.toSend != null) {
                slave.onReceiveHandshakeMessage(masterSide.take(), slaveSide);
            } else {
                master.onReceiveHandshakeMessage(slaveSide.take(), masterSide);
            }
        }
        say("handshake done: master ready, slave ready", masterSide.ready + ", " + slaveSide.ready);
        byte[] toSlave = master.wrap(input);
        say("master wrapped", hex(toSlave));
        say("slave unwrapped", new String(slave.unwrap(toSlave), UTF_8));
        say("master unwrapped the slave's answer", new String(master.unwrap(slave.wrap(changed(input))), UTF_8));

        TRCAPI trc = BlackWhiteAPI.getTrcInstance();
        trc.setContext(app);
        trc.doScan();
        try {
            say("compromises", Arrays.toString(BlackWhiteAPI.getCompromises()));
        } catch (NoCompromisesException e) {
            say("compromises", "none");
        }
        ConfidentialData report = trc.generateReport();
        byte[] sent = master.wrapConfidentialData(report);
        ConfidentialData received = slave.unwrapConfidentialData(sent);
        say("report sent by the master over the channel", sent.length + " bytes, received by the slave as confidential data " + received.getHandle());
        report.dispose();
        received.dispose();
        TRCAPI.setPanicMethod(BwExample.class.getMethod("onPanic"));
        trc.panic();
        say("after the panic: boot value, safe", BlackWhiteAPI.getBootValue() + ", " + next.getState());
        try {
            next.wrap(input);
        } catch (SafeException e) {
            say("wrap after the panic", e.getMessage());
        }
        BlackWhiteAPI.dispose();
        say("disposed: boot value", BlackWhiteAPI.getBootValue());
    }

    public static void onPanic() {
        say("panic method", "called");
    }

    static final class Peer implements ISecureChannelCallBack {
        byte[] toSend;
        boolean ready;

        byte[] take() {
            byte[] message = toSend;
            toSend = null;
            return message;
        }

        @Override public void onReady() { ready = true; }
        @Override public void onReady(byte[] message) { ready = true; toSend = message; }
        @Override public void onContinueHandshake(byte[] message) { toSend = message; }
        @Override public void onError(SecureChannelException e) { say("handshake error", e.getMessage()); }
    }

    private static byte[] changed(byte[] data) {
        byte[] copy = data.clone();
        copy[copy.length - 1] ^= 1;
        return copy;
    }

    private static String hex(byte[] data) {
        StringBuilder text = new StringBuilder();
        for (byte b : data) {
            text.append(String.format("%02x", b));
        }
        return text.toString();
    }

    private static void say(String what, Object result) {
        System.out.println(what + ": " + result);
    }
}
