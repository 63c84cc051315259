// Stand-in for the secure channel natives of bw-api-client-android (jxq.fsp, reached as nativeengine.NativeEngine).
package host.bw;

import static host.bw.NativeLibrary.raise;

import com.talnora.fpl.ita.secu.bw.client.crypto.dictionnaries.KeyType;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Suite 1, BW__FAST__KDF2__AES_CBC_PKCS7__HMAC__SHA256, on the pre-shared secret key the parameters name
 * (SecureChannelParametersUtils' Messages: suite id, then a Message whose header 0 is the parameters type 0 and
 * whose data is the key handle). Handshake (version 1 first in every message):
 * master HELLO(suites, 32-byte nonce) -> slave REPLY(suite, nonce, MAC) -> master FINISH(MAC). Keys: KDF2-SHA256
 * of the shared key with "BW-FAST", both nonces and the context: encryption and MAC keys for each direction;
 * each side proves them by an HMAC over the handshake so far. Records: version, kind (1 data, 2 key,
 * 3 confidential data), IV, AES-CBC-PKCS7 cipher text, HMAC-SHA256 of all before it.
 */
@Implements(value = jxq.fsp.class, isInAndroidSdk = false)
public class ShadowFsp {

    // channel exceptions, in the order NatifSecureChannel.initSecureChannelExceptions registers them
    static final int NO_ACCEPTED = 0, FAILED_AUTH = 1, ALREADY_ESTABLISHED = 2, INTERNAL = 3, INVALID_ARGUMENT = 4,
            NOT_SUPPORTED_VERSION = 5, NOT_SUPPORTED_SUITE = 6, ENCODING = 7, INVALID_OPERATION = 8, NOT_READY = 9,
            POOL = 10, CONFIDENTIAL_DATA_POOL = 11;
    private static final byte VERSION = 1, HELLO = 1, REPLY = 2, FINISH = 3, DATA = 1, KEY = 2, CONFIDENTIAL = 3;
    private static final int IDLE = 0, WAITING = 1, READY = 2;
    static Class<?>[] errors;
    static final Map<Long, Channel> channels = new HashMap<>();

    static final class Channel {
        final boolean master;
        final Map<Integer, Long> suites;
        final byte[] context;
        final Deque<byte[]> outbox = new ArrayDeque<>();
        int state = IDLE;
        byte[] hello, reply, encOut, macOut, encIn, macIn;

        Channel(boolean master, Map<Integer, Long> suites, byte[] context) {
            this.master = master;
            this.suites = suites;
            this.context = context == null ? new byte[0] : context;
        }
    }

    @Implementation
    protected static void swm(Class a, Class b, Class c, Class d, Class e, Class f, Class g, Class h, Class i, Class j,
            Class k, Class l, int value, long number, boolean flag) {
        errors = new Class<?>[] {a, b, c, d, e, f, g, h, i, j, k, l};
    }

    @Implementation
    protected static void ufv(byte[] params, byte[] context, int value, long number, boolean flag, byte[] target) {
        parse(params);
        if (context == null) {
            throw raise(errors, INVALID_ARGUMENT, "no context");
        }
    }

    @Implementation
    protected static long vwj(byte[] params, byte[] context, int type, int secondValue, int thirdValue, int fourthValue) {
        if (type != 0 && type != 1) {
            throw raise(errors, INTERNAL, "the secure channel type " + type + " is not supported");
        }
        Channel channel = new Channel(type == 1, parse(params), context);
        if (channel.master) {
            ByteArrayOutputStream hello = new ByteArrayOutputStream();
            hello.write(VERSION);
            hello.write(HELLO);
            hello.write(channel.suites.size());
            channel.suites.keySet().forEach(hello::write);
            hello.write(ShadowQak.random(32), 0, 32);
            channel.hello = hello.toByteArray();
            channel.outbox.add(channel.hello);
            channel.state = WAITING;
        }
        long index = NativeLibrary.newHandle();
        channels.put(index, channel);
        return index;
    }

    @Implementation
    protected static boolean bdg(long index, boolean firstFlag, boolean secondFlag) {
        return channel(index).state == READY;
    }

    @Implementation
    protected static boolean ewa(long index, long secondNumber, byte[] bytes, int firstValue, int secondValue, long thirdNumber, long fourthNumber) {
        return channel(index).state == WAITING;
    }

    @Implementation
    protected static boolean mat(long index, boolean firstFlag, boolean secondFlag, byte[] bytes, int firstValue, long secondNumber, int secondValue) {
        return !channel(index).outbox.isEmpty();
    }

    @Implementation
    protected static byte[] clk(long index, int firstValue, int secondValue, boolean firstFlag, boolean secondFlag, byte[] bytes,
            long secondNumber, int thirdValue, long thirdNumber, byte[] target) {
        byte[] message = channel(index).outbox.poll();
        if (message == null) {
            throw raise(errors, ENCODING, "no handshake message to send");
        }
        return message;
    }

    @Implementation
    protected static void ozz(long index, byte[] message, long secondNumber, int value, byte[] secondBytes, byte[] thirdBytes, boolean flag) {
        Channel channel = channel(index);
        if (channel.state == READY) {
            throw raise(errors, ALREADY_ESTABLISHED, "The secure channel is already ready : no handshake is needed ");
        }
        if (message == null || message.length < 3) {
            throw raise(errors, ENCODING, "handshake message too short");
        }
        if (message[0] != VERSION) {
            throw raise(errors, NOT_SUPPORTED_VERSION, "handshake version " + message[0]);
        }
        if (!channel.master && channel.state == IDLE && message[1] == HELLO) {
            int offered = message[2];
            if (message.length != 3 + offered + 32) {
                throw raise(errors, ENCODING, "malformed HELLO");
            }
            int suite = -1;
            for (int i = 0; i < offered && suite < 0; i++) {
                suite = channel.suites.containsKey((int) message[3 + i]) ? message[3 + i] : -1;
            }
            if (suite < 0) {
                throw raise(errors, NO_ACCEPTED, "No accepted secure channel suites");
            }
            byte[] nonce = ShadowQak.random(32);
            keys(channel, suite, Arrays.copyOfRange(message, message.length - 32, message.length), nonce);
            byte[] body = concat(new byte[] {VERSION, REPLY, (byte) suite}, nonce);
            channel.hello = message;
            channel.reply = concat(body, hmac(channel.macOut, concat(message, body)));
            channel.outbox.add(channel.reply);
            channel.state = WAITING;
        } else if (channel.master && channel.state == WAITING && message[1] == REPLY) {
            if (message.length != 3 + 32 + 32 || !channel.suites.containsKey((int) message[2])) {
                throw raise(errors, ENCODING, "malformed REPLY");
            }
            keys(channel, message[2], Arrays.copyOfRange(channel.hello, channel.hello.length - 32, channel.hello.length),
                    Arrays.copyOfRange(message, 3, 35));
            check(hmac(channel.macIn, concat(channel.hello, Arrays.copyOf(message, 35))), Arrays.copyOfRange(message, 35, 67));
            channel.outbox.clear();
            channel.outbox.add(concat(new byte[] {VERSION, FINISH}, hmac(channel.macOut, concat(channel.hello, message))));
            channel.state = READY;
        } else if (!channel.master && channel.state == WAITING && message[1] == FINISH) {
            if (message.length != 2 + 32) {
                throw raise(errors, ENCODING, "malformed FINISH");
            }
            check(hmac(channel.macIn, concat(channel.hello, channel.reply)), Arrays.copyOfRange(message, 2, 34));
            channel.outbox.clear();
            channel.state = READY;
        } else {
            throw raise(errors, INVALID_ARGUMENT, "unexpected handshake message " + message[1]);
        }
    }

    @Implementation
    protected static byte[] zjp(long index, byte[] plain, byte[] secondBytes, long secondNumber, int firstValue, int secondValue, byte[] target) {
        if (plain == null) {
            throw raise(errors, INVALID_ARGUMENT, "nothing to wrap");
        }
        return seal(channel(index), DATA, plain);
    }

    @Implementation
    protected static byte[] pvw(long index, byte[] cipher, long secondNumber, int value, boolean flag, byte[] secondBytes,
            byte[] thirdBytes, long thirdNumber) {
        return open(channel(index), DATA, cipher, INVALID_ARGUMENT);
    }

    @Implementation
    protected static byte[] otp(long index, long keyHandle, byte[] bytes, byte[] target) {
        Channel channel = channel(index);
        NativeLibrary.KeyEntry key = NativeLibrary.keys.get(keyHandle);
        if (key == null) {
            throw raise(errors, INVALID_ARGUMENT, "unknown key " + keyHandle);
        }
        if (!key.extractable) {
            throw raise(errors, INVALID_OPERATION, "the key is not extractable");
        }
        return seal(channel, KEY, NativeLibrary.encodeKey(key, false));
    }

    @Implementation
    protected static long iqu(long index, byte[] cipher) {
        NativeLibrary.KeyEntry key = NativeLibrary.decodeKey(open(channel(index), KEY, cipher, INVALID_OPERATION), false);
        if (key == null) {
            throw raise(errors, ENCODING, "the wrapped key cannot be read");
        }
        return NativeLibrary.addKey(key);
    }

    @Implementation
    protected static byte[] kul(long index, long data, byte[] firstBytes, long thirdNumber, byte[] secondBytes,
            long fourthNumber, byte[] thirdBytes, byte[] fourthBytes, int firstValue, int secondValue) {
        Channel channel = channel(index);
        byte[] plain = NativeLibrary.pool.get(data);
        if (plain == null) {
            throw raise(errors, CONFIDENTIAL_DATA_POOL, "unknown confidential data " + data);
        }
        return seal(channel, CONFIDENTIAL, plain);
    }

    @Implementation
    protected static long kot(long index, byte[] cipher, long secondNumber) {
        return NativeLibrary.addData(open(channel(index), CONFIDENTIAL, cipher, INVALID_OPERATION));
    }

    @Implementation
    protected static void fxn(long index, byte[] firstBytes, int firstValue, boolean firstLevel, int secondValue,
            byte[] secondBytes, byte[] thirdBytes, long secondNumber, byte[] target) {
        channels.remove(index);
    }

    // ---- helpers

    private static Channel channel(long index) {
        Channel channel = channels.get(index);
        if (channel == null) {
            throw raise(errors, POOL, " Secure channel pool error: no channel " + index);
        }
        return channel;
    }

    /** Suite id to key handle, from the serialised parameters. */
    private static Map<Integer, Long> parse(byte[] params) {
        if (params == null) {
            throw raise(errors, INVALID_ARGUMENT, "no parameters");
        }
        Map<Integer, Long> suites = new LinkedHashMap<>();
        try {
            ByteBuffer in = ByteBuffer.wrap(params);
            for (int count = in.getInt(); count > 0; count--) {
                int suite = in.getInt();
                ByteBuffer message = ByteBuffer.wrap(bytes(in, in.getInt()));
                Integer type = null;
                for (int fields = message.getInt(); fields > 0; fields--) {
                    int field = message.getInt();
                    byte[] value = bytes(message, message.getInt());
                    if (field == 0 && value.length == 4) {
                        type = ByteBuffer.wrap(value).getInt();
                    }
                }
                byte[] data = bytes(message, message.getInt());
                if (suite != 1) {
                    throw raise(errors, NOT_SUPPORTED_SUITE, "the secure channel suite identify by " + suite + " is not supported ");
                }
                if (type == null || type != 0 || data.length != 4) {
                    throw raise(errors, INVALID_ARGUMENT, "the secure channel parameter type " + type + " is not supported ");
                }
                long key = ByteBuffer.wrap(data).getInt();
                NativeLibrary.KeyEntry entry = NativeLibrary.keys.get(key);
                if (entry == null || entry.type != KeyType.SECRET.getId()) {
                    throw raise(errors, INVALID_ARGUMENT, "the FAST key must be a secret key");
                }
                suites.put(suite, key);
            }
            if (in.hasRemaining() || suites.isEmpty()) {
                throw raise(errors, ENCODING, "Encoding error: parameters");
            }
        } catch (java.nio.BufferUnderflowException | IllegalArgumentException | NegativeArraySizeException e) {
            throw raise(errors, ENCODING, "Encoding error: parameters");
        }
        return suites;
    }

    private static byte[] bytes(ByteBuffer in, int length) {
        byte[] bytes = new byte[length];
        in.get(bytes);
        return bytes;
    }

    private static void keys(Channel channel, int suite, byte[] masterNonce, byte[] slaveNonce) {
        byte[] shared = NativeLibrary.keys.get(channel.suites.get(suite)).key.getEncoded();
        byte[] info = concat(concat("BW-FAST".getBytes(StandardCharsets.US_ASCII), masterNonce), concat(slaveNonce, channel.context));
        byte[] keys = NativeLibrary.kdf2(shared, info, 128);
        byte[] masterEnc = Arrays.copyOfRange(keys, 0, 32), masterMac = Arrays.copyOfRange(keys, 32, 64);
        byte[] slaveEnc = Arrays.copyOfRange(keys, 64, 96), slaveMac = Arrays.copyOfRange(keys, 96, 128);
        channel.encOut = channel.master ? masterEnc : slaveEnc;
        channel.macOut = channel.master ? masterMac : slaveMac;
        channel.encIn = channel.master ? slaveEnc : masterEnc;
        channel.macIn = channel.master ? slaveMac : masterMac;
    }

    private static void check(byte[] expected, byte[] received) {
        if (!MessageDigest.isEqual(expected, received)) {
            throw raise(errors, FAILED_AUTH, "Failed Authentication ");
        }
    }

    private static byte[] seal(Channel channel, byte kind, byte[] plain) {
        if (channel.state != READY) {
            throw raise(errors, NOT_READY, "The secure channel is not ready ");
        }
        try {
            byte[] iv = ShadowQak.random(16);
            Cipher aes = Cipher.getInstance("AES/CBC/PKCS5Padding", "SunJCE");
            aes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(channel.encOut, "AES"), new IvParameterSpec(iv));
            byte[] body = concat(concat(new byte[] {VERSION, kind}, iv), aes.doFinal(plain));
            return concat(body, hmac(channel.macOut, body));
        } catch (GeneralSecurityException e) {
            throw raise(errors, INTERNAL, e.getMessage());
        }
    }

    private static byte[] open(Channel channel, byte kind, byte[] record, int wrongKind) {
        if (channel.state != READY) {
            throw raise(errors, NOT_READY, "The secure channel is not ready ");
        }
        if (record == null || record.length < 2 + 16 + 16 + 32) {
            throw raise(errors, ENCODING, "record too short");
        }
        if (record[0] != VERSION) {
            throw raise(errors, NOT_SUPPORTED_VERSION, "record version " + record[0]);
        }
        byte[] body = Arrays.copyOf(record, record.length - 32);
        check(hmac(channel.macIn, body), Arrays.copyOfRange(record, body.length, record.length));
        if (record[1] != kind) {
            throw raise(errors, wrongKind, "record of kind " + record[1] + " instead of " + kind);
        }
        try {
            Cipher aes = Cipher.getInstance("AES/CBC/PKCS5Padding", "SunJCE");
            aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec(channel.encIn, "AES"), new IvParameterSpec(body, 2, 16));
            return aes.doFinal(body, 18, body.length - 18);
        } catch (GeneralSecurityException e) {
            throw raise(errors, ENCODING, e.getMessage());
        }
    }

    private static byte[] hmac(byte[] key, byte[] data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key, "HmacSHA256"));
            return mac.doFinal(data);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] concat(byte[] first, byte[] second) {
        byte[] both = Arrays.copyOf(first, first.length + second.length);
        System.arraycopy(second, 0, both, first.length, second.length);
        return both;
    }
}
