// Stand-in for the bank's WTA authentication server (the endpoints of the SDK's TaApi), HTTPS on localhost.
package host;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import com.alremex.bfi.wta.protocol.codeError.CodeErrorServer;
import com.ixvilio.app.android.utils.EnvironmentProperties;
import com.ta.android.script.Script;
import com.ta.android.script.ScriptLine;
import com.ta.android.script.ScriptRequest;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import org.robolectric.RuntimeEnvironment;

import wta.WhiteBoxTables;

/**
 * Stand-in for the bank's WTA authentication server (the endpoints of the SDK's TaApi): an HTTPS server on
 * localhost that keeps each device's state and computes every answer from what the client sent. Its users,
 * activation codes and pending transactions come from stubs/wta/users.json.
 */
public final class WtaServer extends Dispatcher {

    /** Server codes the SDK maps (CodeErrorServer, whose tag is the label sent). */
    private static final String OK = "00", INCORRECT_OTP = "SEA_P_UDA_01", USER_UNKNOWN = "SEA_P_UDA_06",
            OTP_NOT_FOUND = "SEA_P_UDA_11", INCORRECT_PIN = "SEA_P_AUT_01", INCORRECT_CURRENT_PIN = "SEA_P_CPI_01",
            INVALID_FORMAT_PIN = "SEA_P_RPI_01", REVOKED = "98", TECHNICAL = "99";
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final char[] PASSWORD = "changeit".toCharArray();

    /** A device's state, under its seaId. */
    private static final class Device {
        SecretKeySpec sessionKey;
        IvParameterSpec iv;
        String randomId, login, terminalName, pin, pushId;
        byte[] challengeKey, authentKey;
        boolean registered, pinChangeChecked;
        /** The keyboard issued for a context ("" outside transactions): position -> digit. */
        final Map<String, int[]> keyboards = new HashMap<>();
        /** The authentication contexts issued: contextId (or "" for enrolment and PIN change) -> context. */
        final Map<String, JsonObject> contexts = new HashMap<>();
        final Map<String, String> contextTransactions = new HashMap<>();
        List<JsonObject> transactions;
    }

    private final MockWebServer server = new MockWebServer();
    private final PrivateKey privateKey;
    /** The key the app and the bank share: the hash of the app's package name and signing certificate. */
    private final byte[] appKey;
    private final Map<String, Device> devices = new LinkedHashMap<>();
    private final Map<String, JsonObject> users = new HashMap<>();

    /**
     * Starts the server at the address of the app's SDK configuration (assets/properties/currentHLTAConfigFile),
     * with the identity of the certificate the app ships, which the host then trusts.
     */
    public static WtaServer start() throws Exception {
        Properties sdk = new Properties();
        String file = EnvironmentProperties.currentHLTAConfigFile.getValue(EnvironmentProperties.getDefaultEnvironment());
        try (InputStream in = Files.newInputStream(Paths.get("src/main/assets/properties", file))) {
            sdk.load(in);
        }
        KeyStore identity = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(Paths.get("stubs/host/wta/wta-server.p12"))) {
            identity.load(in, PASSWORD);
        }
        DiagServer.trust(identity.getCertificate(identity.aliases().nextElement()));
        Context context = RuntimeEnvironment.getApplication();
        Signature[] signatures = context.getPackageManager().getPackageInfo(context.getPackageName(),
                PackageManager.GET_SIGNATURES).signatures;
        String app = context.getPackageName() + (signatures != null && signatures.length > 0 && signatures[0] != null
                ? signatures[0].toCharsString() : "");
        WtaServer server = new WtaServer(identity, PASSWORD, Paths.get("stubs/wta/users.json"), app);
        server.start(URI.create(sdk.getProperty("serverAddress")).getPort());
        return server;
    }

    /**
     * @param identity key store holding the private key and the certificate the app ships (its TLS identity too)
     * @param password its password
     * @param usersFile the users, their activation codes and pending transactions
     * @param app the package name and signing certificate of the app
     */
    public WtaServer(KeyStore identity, char[] password, Path usersFile, String app) throws Exception {
        appKey = MessageDigest.getInstance("SHA-256").digest(app.getBytes(StandardCharsets.UTF_8));
        String alias = identity.aliases().nextElement();
        privateKey = (PrivateKey) identity.getKey(alias, password);
        try (Reader reader = Files.newBufferedReader(usersFile)) {
            for (JsonElement user : JsonParser.parseReader(reader).getAsJsonObject().getAsJsonArray("users")) {
                users.put(user.getAsJsonObject().get("login").getAsString(), user.getAsJsonObject());
            }
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(identity, password);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), null, null);
        server.useHttps(tls.getSocketFactory(), false);
        Logger.getLogger(MockWebServer.class.getName()).setLevel(Level.WARNING);
        server.setDispatcher(this);
    }

    public void start(int port) throws IOException {
        server.start(port);
    }

    public void stop() throws IOException {
        server.shutdown();
    }

    /** @return the push token the device last sent (notify UPDATE_PUSH_ID), null for none */
    public synchronized String pushId(String seaId) {
        Device device = devices.get(seaId);
        return device == null ? null : device.pushId;
    }

    @Override
    public synchronized MockResponse dispatch(RecordedRequest request) {
        String path = request.getPath();
        String action = path.substring(path.lastIndexOf('/') + 1);
        try {
            String form = request.getBody().readUtf8();
            String b64 = URLDecoder.decode(form.substring(form.indexOf('=') + 1), "UTF-8");
            JsonObject body = JsonParser.parseString(new String(Base64.getDecoder().decode(b64), StandardCharsets.UTF_8))
                    .getAsJsonObject();
            JsonObject in = body.entrySet().iterator().next().getValue().getAsJsonObject();
            JsonObject out = new JsonObject();
            if ("initEnrolmentAction".equals(action)) {
                initEnrolment(in, out);
            } else {
                Device device = devices.get(string(in, "seaId"));
                if (device == null) {
                    out.addProperty("returnCode", REVOKED);
                } else if ("getAuthentKeyAction".equals(action)) {
                    return new MockResponse().setHeader("Content-Type", "application/octet-stream")
                            .setBody(new Buffer().write(authentKey(device)));
                } else {
                    answer(action, device, in, out);
                }
            }
            if (!out.has("returnCode")) {
                out.addProperty("returnCode", OK);
            }
            for (CodeErrorServer code : CodeErrorServer.values()) {
                if (code.getValue().equals(out.get("returnCode").getAsString())) {
                    out.addProperty("returnLabel", code.getTag());
                }
            }
            JsonObject envelope = new JsonObject();
            envelope.add("response", out);
            return new MockResponse().setHeader("Content-Type", "application/json").setBody(GSON.toJson(envelope));
        } catch (Exception e) {
            return new MockResponse().setResponseCode(500).setBody(String.valueOf(e));
        }
    }

    private void answer(String action, Device device, JsonObject in, JsonObject out) throws Exception {
        switch (action) {
            case "userDataAction":
                userData(device, in, out);
                break;
            case "getDynamicKeyboardAction":
                out.addProperty("positionCVD", keyboard(device, string(in, "contextId")));
                break;
            case "registerPinAction":
                if (device.login == null) {
                    out.addProperty("returnCode", OTP_NOT_FOUND);
                    break;
                }
                String pin = decodePin(device, "", field(device, in.getAsJsonObject("seaTrustedPin"), "pin"));
                if (pin == null) {
                    out.addProperty("returnCode", INVALID_FORMAT_PIN);
                } else {
                    device.pin = pin;
                }
                break;
            case "getChallengeKeyAction":
                device.challengeKey = random(16);
                device.authentKey = null;
                JsonObject trustedKey = new JsonObject();
                trustedKey.addProperty("className", "com.alremex.bfi.sea.protocol.common.SEAChallengeKeyData");
                JsonObject keyData = new JsonObject();
                keyData.addProperty("challengeKeyInb64", b64(aes(Cipher.ENCRYPT_MODE, device, device.challengeKey)));
                trustedKey.addProperty("data", GSON.toJson(keyData));
                out.add("seaTrustedChallengeKey", trustedKey);
                authContext(device, "", "ENROLMENT-" + device.randomId, "<p>Activation de votre appareil</p>", out);
                break;
            case "testAuthenticationAction":
                if (!proofMatches(device, "", in.getAsJsonObject("seaTrustedAuthData"))) {
                    out.addProperty("returnCode", INCORRECT_PIN);
                } else {
                    device.registered = true;
                }
                break;
            case "getTransactionListAction":
                JsonArray list = new JsonArray();
                for (JsonObject transaction : transactions(device)) {
                    if ("PENDING".equals(string(in, "type")) == "PENDING".equals(string(transaction, "transactionStatus"))) {
                        list.add(transaction(transaction));
                    }
                }
                out.add("seaTransactionList", list);
                break;
            case "getContextListAction":
                contextList(device, string(in, "transactionId"), out);
                break;
            case "authenticationAction":
                String contextId = string(in, "contextId");
                if (!proofMatches(device, contextId, in.getAsJsonObject("seaTrustedAuthData"))) {
                    out.addProperty("returnCode", INCORRECT_PIN);
                } else {
                    out.addProperty("plainTextScriptTRCLevel2", level2Script());
                    out.add("seaProofMobile", finish(device, contextId, "VALIDATED"));
                }
                break;
            case "finalizeAuthenticationAction":
                break;
            case "refusalAction":
                out.add("seaProof", finish(device, string(in, "contextId"), "REFUSED"));
                break;
            case "initChangePinAction":
                sessionKey(device, in);
                device.pinChangeChecked = false;
                seedAndScript(out);
                authContext(device, "", "PINCHANGE-" + device.randomId, "<p>Changement de votre code PIN</p>", out);
                break;
            case "changePinAction":
                if (!proofMatches(device, "", in.getAsJsonObject("seaTrustedAuthData"))) {
                    out.addProperty("returnCode", INCORRECT_CURRENT_PIN);
                } else {
                    device.pinChangeChecked = true;
                    out.addProperty("plainScriptTRCLevel2", level2Script());
                }
                break;
            case "finalizeChangePinAction":
                String newPin = device.pinChangeChecked
                        ? decodePin(device, "", field(device, in.getAsJsonObject("seaTrustedPin"), "pin")) : null;
                if (newPin == null) {
                    out.addProperty("returnCode", device.pinChangeChecked ? INVALID_FORMAT_PIN : INCORRECT_CURRENT_PIN);
                } else {
                    device.pin = newPin;
                    device.pinChangeChecked = false;
                }
                break;
            case "notifyAction":
                if ("UPDATE_PUSH_ID".equals(string(in, "type"))) {
                    device.pushId = string(in, "detail");
                } else if (!"OOBMI_OK".equals(string(in, "type")) || !acknowledge(device, string(in, "detail"))) {
                    out.addProperty("returnCode", TECHNICAL);
                }
                break;
            case "getTerminalNameAction":
                out.addProperty("terminalName", device.terminalName);
                break;
            case "setTerminalNameAction":
                device.terminalName = string(in, "terminalName");
                break;
            case "getProfilListAction":
                profiles(in, out);
                break;
            case "initRegisterAFAction":
            case "registerAFAction":
            case "initAuthenticationAction":
                factors.answer(action, string(in, "seaId"), id -> pendingTransaction(device, id) != null, in, out);
                break;
            case "uninstallSecretsAction":
                devices.values().remove(device);
                break;
            default:
                out.addProperty("returnCode", TECHNICAL);
        }
    }

    /** The transactions sent to the device: its login's, from the users file, once the login is checked. */
    private List<JsonObject> transactions(Device device) {
        if (device.transactions == null && device.login != null) {
            device.transactions = new ArrayList<>();
            JsonArray held = users.get(device.login).getAsJsonArray("transactions");
            for (JsonElement transaction : held == null ? new JsonArray() : held) {
                device.transactions.add(transaction.getAsJsonObject().deepCopy());
            }
        }
        return device.transactions == null ? new ArrayList<>() : device.transactions;
    }

    private JsonObject pendingTransaction(Device device, String transactionId) {
        for (JsonObject transaction : transactions(device)) {
            if (transaction.get("transactionId").getAsString().equals(transactionId)
                    && "PENDING".equals(string(transaction, "transactionStatus"))) {
                return transaction;
            }
        }
        return null;
    }

    /** A transaction as listed: its fields without the acceptance text, its details as meta contexts. */
    private static JsonObject transaction(JsonObject held) {
        JsonObject transaction = new JsonObject();
        for (String name : new String[]{"transactionId", "transactionStatus", "transactionTitle", "transactionType",
                "transactionDate", "logo"}) {
            transaction.addProperty(name, string(held, name));
        }
        transaction.add("seaMetaContextList", meta(held.getAsJsonObject("details")));
        return transaction;
    }

    private static JsonArray meta(JsonObject details) {
        JsonArray list = new JsonArray();
        if (details != null) {
            for (Map.Entry<String, JsonElement> detail : details.entrySet()) {
                JsonObject meta = new JsonObject();
                meta.addProperty("key", detail.getKey());
                meta.add("value", detail.getValue());
                list.add(meta);
            }
        }
        return list;
    }

    /** The context of a pending transaction, to be accepted or refused; its keyboard comes apart. */
    private void contextList(Device device, String transactionId, JsonObject out) throws Exception {
        JsonObject transaction = pendingTransaction(device, transactionId);
        if (transaction == null) {
            out.addProperty("returnCode", TECHNICAL);
            return;
        }
        String contextId = UUID.randomUUID().toString();
        device.contextTransactions.put(contextId, transactionId);
        JsonObject context = new JsonObject();
        context.addProperty("contextId", contextId);
        authContext(device, contextId, transactionId, string(transaction, "acceptanceHTML"), context);
        JsonObject details = new JsonObject();
        details.addProperty("terminalName", device.terminalName);
        details.addProperty("status", string(transaction, "transactionStatus"));
        context.add("seaMetaContextList", meta(details));
        context.addProperty("transactionDate", string(transaction, "transactionDate"));
        context.addProperty("transactionType", string(transaction, "transactionType"));
        JsonArray contexts = new JsonArray();
        contexts.add(context);
        out.add("seaContextList", contexts);
        JsonArray factors = new JsonArray();
        factors.add("PIN");
        out.add("authenticationFactorList", factors);
        seedAndScript(out);
    }

    /** Moves the context's transaction to finished with the given status; the proof is its HMAC. */
    private JsonObject finish(Device device, String contextId, String status) throws Exception {
        JsonObject transaction = pendingTransaction(device, device.contextTransactions.remove(contextId));
        if (transaction == null) {
            throw new IllegalStateException("no pending transaction for context " + contextId);
        }
        transaction.addProperty("transactionStatus", status);
        Mac hmac = Mac.getInstance("HmacSHA1");
        hmac.init(new SecretKeySpec(device.challengeKey, "HmacSHA1"));
        JsonObject proof = new JsonObject();
        proof.addProperty("proof", b64(hmac.doFinal((transaction.get("transactionId").getAsString() + ':' + status)
                .getBytes(StandardCharsets.UTF_8))));
        proof.add("seaMetaContextListProof", new JsonArray());
        return proof;
    }

    /** OOBMI_OK: the device read an information-only transaction. */
    private boolean acknowledge(Device device, String transactionId) {
        JsonObject transaction = pendingTransaction(device, transactionId);
        if (transaction == null || !"OOBMI".equals(string(transaction, "transactionType"))) {
            return false;
        }
        transaction.addProperty("transactionStatus", "READ");
        return true;
    }

    /** The profiles of the identifiers the device holds ("seaId:randomId"). */
    private void profiles(JsonObject in, JsonObject out) {
        JsonArray held = in.getAsJsonArray("seaIdList");
        JsonArray profiles = new JsonArray();
        int pendingTotal = 0;
        for (Map.Entry<String, Device> entry : devices.entrySet()) {
            boolean listed = entry.getKey().equals(string(in, "seaId"));
            for (JsonElement id : held == null ? new JsonArray() : held) {
                listed |= id.getAsString().equals(entry.getKey() + ':' + entry.getValue().randomId);
            }
            Device device = entry.getValue();
            if (!listed || device.login == null) {
                continue;
            }
            int pending = 0;
            for (JsonObject transaction : transactions(device)) {
                pending += "PENDING".equals(string(transaction, "transactionStatus")) ? 1 : 0;
            }
            pendingTotal += pending;
            JsonObject profile = new JsonObject();
            profile.addProperty("alias", device.login);
            profile.addProperty("deviceName", device.terminalName);
            profile.addProperty("nbPendingTrs", String.valueOf(pending));
            profile.addProperty("profilName", string(users.get(device.login), "name"));
            profile.addProperty("seaId", entry.getKey());
            profile.add("seaMetaContextList", new JsonArray());
            profile.addProperty("status", device.registered ? "ACTIVE" : "INITIALISED");
            profiles.add(profile);
        }
        out.add("seaProfilList", profiles);
        out.addProperty("nbTrs", String.valueOf(pendingTotal));
        out.addProperty("sse", string(in, "seaId"));
    }

    /** The encrypted level-2 script of an operation and the seed that signs its result. */
    private void seedAndScript(JsonObject out) throws Exception {
        out.addProperty("seed", Long.toHexString(RANDOM.nextLong()));
        out.addProperty("encryptedScriptTRCLevel2", encryptedScript());
    }

    private void initEnrolment(JsonObject in, JsonObject out) throws Exception {
        Device device = new Device();
        sessionKey(device, in);
        String seaId = UUID.randomUUID().toString();
        device.randomId = Long.toHexString(RANDOM.nextLong());
        devices.put(seaId, device);
        out.addProperty("seaId", seaId);
        out.addProperty("randomId", device.randomId);
        out.addProperty("plainTextScriptTRCLevel2", level2Script());
    }

    /** Unwraps the session key the device sent with the private key of the certificate the app ships. */
    private void sessionKey(Device device, JsonObject in) throws Exception {
        Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        rsa.init(Cipher.DECRYPT_MODE, privateKey);
        JsonObject sessionKey = JsonParser.parseString(new String(rsa.doFinal(Base64.getDecoder().decode(
                in.getAsJsonObject("seaTrustedSessionKey").get("data").getAsString())), StandardCharsets.UTF_8))
                .getAsJsonObject();
        device.sessionKey = new SecretKeySpec(Base64.getDecoder().decode(sessionKey.get("skeyInb64").getAsString()), "AES");
        device.iv = new IvParameterSpec(Base64.getDecoder().decode(sessionKey.get("paramInb64").getAsString()));
    }

    /** CHECK_OTP: the activation code held for the login; SEND_DATA: the device name. */
    private void userData(Device device, JsonObject in, JsonObject out) throws Exception {
        Map<String, String> data = new HashMap<>();
        for (JsonElement detail : in.getAsJsonArray("seaTrustedUserDataList")) {
            JsonObject userData = JsonParser.parseString(new String(aes(Cipher.DECRYPT_MODE, device, Base64.getDecoder()
                    .decode(detail.getAsJsonObject().getAsJsonObject("seaTrustedData").get("data").getAsString())),
                    StandardCharsets.UTF_8)).getAsJsonObject();
            data.put(string(userData, "userDataName"), string(userData, "userData"));
        }
        if ("CHECK_OTP".equals(string(in, "type"))) {
            JsonObject user = users.get(data.get("LOGIN"));
            if (user == null) {
                out.addProperty("returnCode", USER_UNKNOWN);
            } else if (!string(user, "activationCode").equals(data.get("ACTIVATION_CODE"))) {
                out.addProperty("returnCode", INCORRECT_OTP);
            } else {
                device.login = data.get("LOGIN");
            }
        } else if ("SEND_DATA".equals(string(in, "type")) && data.containsKey("DEVICE_NAME")) {
            device.terminalName = data.get("DEVICE_NAME");
        } else {
            out.addProperty("returnCode", TECHNICAL);
        }
    }

    /** A new keyboard for the context: the ten digits at shuffled positions, as "position:digit,...". */
    private String keyboard(Device device, String contextId) {
        int[] digits = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9};
        for (int i = digits.length - 1; i > 0; i--) {
            int j = RANDOM.nextInt(i + 1), d = digits[i];
            digits[i] = digits[j];
            digits[j] = d;
        }
        device.keyboards.put(contextId == null ? "" : contextId, digits);
        StringBuilder positions = new StringBuilder();
        for (int i = 0; i < digits.length; i++) {
            positions.append(positions.length() > 0 ? "," : "").append(i).append(':').append(digits[i]);
        }
        return positions.toString();
    }

    /** The digits of a PIN typed as "rank:position,..." on the context's keyboard; null if it doesn't fit. */
    private static String decodePin(Device device, String contextId, String typed) {
        int[] keyboard = device.keyboards.get(contextId);
        StringBuilder pin = new StringBuilder();
        try {
            for (String key : typed.split(",")) {
                pin.append(keyboard[Integer.parseInt(key.substring(key.indexOf(':') + 1))]);
            }
        } catch (RuntimeException e) {
            return null;
        }
        return pin.length() >= 4 ? pin.toString() : null;
    }

    /** The PIN as the device types it on the context's keyboard: "1:position,2:position,...". */
    private static String typedPin(Device device, String contextId) {
        int[] keyboard = device.keyboards.get(contextId);
        StringBuilder typed = new StringBuilder();
        for (int rank = 0; rank < device.pin.length(); rank++) {
            int digit = device.pin.charAt(rank) - '0', position = 0;
            while (keyboard[position] != digit) {
                position++;
            }
            typed.append(rank > 0 ? "," : "").append(rank + 1).append(':').append(position);
        }
        return typed.toString();
    }

    /** Issues an authentication context with its HMAC under the device's challenge key. */
    private void authContext(Device device, String contextId, String transactionId, String html, JsonObject out)
            throws Exception {
        JsonObject context = new JsonObject();
        context.addProperty("transactionId", transactionId);
        context.addProperty("acceptanceHTML", html);
        device.contexts.put(contextId, context);
        Mac hmac = Mac.getInstance("HmacSHA1");
        hmac.init(new SecretKeySpec(device.challengeKey, "HmacSHA1"));
        JsonObject trusted = new JsonObject();
        trusted.addProperty("data", b64(hmac.doFinal(GSON.toJson(context).getBytes(StandardCharsets.UTF_8))));
        out.add("seaAuthContext", context);
        out.add("seaTrustedAuthContext", trusted);
    }

    /**
     * Checks an authentication proof: the white-box AES (the device's authent key) of the first 16 bytes of the
     * SHA-1 of {"pin":typed PIN,"seaAuthContext":context}, rebuilt from the PIN held and the context issued (a
     * fingerprint's: {"challenge":the challenge issued for the transaction,"seaAuthContext":context}).
     */
    private boolean proofMatches(Device device, String contextId, JsonObject trustedAuthData) throws Exception {
        if (device.pin == null || device.authentKey == null || trustedAuthData == null) {
            return false;
        }
        JsonObject authData = new JsonObject();
        JsonObject context = device.contexts.get(contextId);
        if (trustedAuthData.has("className")
                && trustedAuthData.get("className").getAsString().endsWith("SEAFingerprintAuthData")) {
            authData.addProperty("challenge", factors.challenge(context.get("transactionId").getAsString()));
        } else {
            authData.addProperty("pin", typedPin(device, contextId));
        }
        authData.add("seaAuthContext", context);
        byte[] digest = MessageDigest.getInstance("SHA-1").digest(GSON.toJson(authData).getBytes(StandardCharsets.UTF_8));
        Cipher aes = Cipher.getInstance("AES/ECB/NoPadding");
        aes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(device.authentKey, "AES"));
        byte[] expected = aes.doFinal(digest, 0, 16);
        return MessageDigest.isEqual(expected, Base64.getDecoder().decode(trustedAuthData.get("data").getAsString()));
    }

    /**
     * The TRC level-2 script the device runs (ScriptEngine): it reads the device's model and OS version and
     * sends them back with the terminal information.
     */
    private static String level2Script() {
        Script script = new Script();
        script.getResults().add(line("android.os.Build", "MODEL", "model"));
        script.getResults().add(line("android.os.Build$VERSION", "RELEASE", "release"));
        ScriptRequest request = new ScriptRequest();
        request.setScript(script);
        return GSON.toJson(request);
    }

    private static ScriptLine line(String className, String fieldName, String varName) {
        ScriptLine line = new ScriptLine();
        line.setClassName(className);
        line.setFieldName(fieldName);
        line.setVarName(varName);
        line.setStoreResult(true);
        return line;
    }

    /**
     * The level-2 script of an operation, encrypted with the app's key (AES-CBC, the IV's halves around the
     * cipher text); the seed signs its result.
     */
    private String encryptedScript() throws Exception {
        byte[] iv = random(16);
        Cipher aes = Cipher.getInstance("AES/CBC/PKCS5Padding");
        aes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(appKey, 0, 16, "AES"), new IvParameterSpec(iv));
        byte[] cipherText = aes.doFinal(level2Script().getBytes(StandardCharsets.UTF_8));
        byte[] sealed = new byte[cipherText.length + 16];
        System.arraycopy(iv, 0, sealed, 0, 8);
        System.arraycopy(cipherText, 0, sealed, 8, cipherText.length);
        System.arraycopy(iv, 8, sealed, 8 + cipherText.length, 8);
        return b64(sealed);
    }

    /** The white-box tables of a new per-device AES key. */
    private static byte[] authentKey(Device device) {
        device.authentKey = random(16);
        return WhiteBoxTables.generate(device.authentKey);
    }

    /** A field of a trusted data the device encrypted under its session key. */
    private static String field(Device device, JsonObject trusted, String name) throws Exception {
        byte[] clear = aes(Cipher.DECRYPT_MODE, device, Base64.getDecoder().decode(trusted.get("data").getAsString()));
        return string(JsonParser.parseString(new String(clear, StandardCharsets.UTF_8)).getAsJsonObject(), name);
    }

    private static byte[] aes(int mode, Device device, byte[] data) throws Exception {
        Cipher aes = Cipher.getInstance("AES/CBC/PKCS5Padding");
        aes.init(mode, device.sessionKey, device.iv);
        return aes.doFinal(data);
    }

    private static String string(JsonObject object, String name) {
        JsonElement value = object.get(name);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private static byte[] random(int size) {
        byte[] bytes = new byte[size];
        RANDOM.nextBytes(bytes);
        return bytes;
    }

    private static String b64(byte[] data) {
        return Base64.getEncoder().encodeToString(data);
    }

    /** The devices' authentication factors (fingerprint and FIDO keys). */
    public final AuthFactors factors = new AuthFactors();
}
