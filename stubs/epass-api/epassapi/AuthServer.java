// Stand-in for the epass-api auth server, which can't be had here. It keeps users, sessions, sent SMS
// codes, QR login codes and bound devices in memory and computes every answer from the request and
// that state, plain or encrypted, as ../shared/conventions.md describes. For the tests and the example.
package epassapi;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class AuthServer {

    public static class User {
        public final String userId, userName, password, gesture, mobile, face, voice, otpKey;
        public final Set<String> devices = new HashSet<>();

        User(String userId, String userName, String password, String gesture, String mobile,
             String face, String voice, String otpKey) {
            this.userId = userId;
            this.userName = userName;
            this.password = password;
            this.gesture = gesture;
            this.mobile = mobile;
            this.face = face;
            this.voice = voice;
            this.otpKey = otpKey;
        }

        /** The auth types this user can pass: fr always, the others where a secret is enrolled. */
        List<String> authTypes() {
            List<String> types = new ArrayList<>();
            String[][] secrets = {{"pwd", password}, {"gesture", gesture}, {"sms", mobile}, {"face", face}, {"voice", voice}};
            for (String[] secret : secrets) {
                if (secret[1] != null && !secret[1].isEmpty()) types.add(secret[0]);
            }
            types.add("fr");
            return types;
        }
    }

    static class Session {
        final String id;
        final User user;
        final List<String> authed = new ArrayList<>();

        Session(User user) {
            this.id = UUID.randomUUID() + ":" + user.userId;
            this.user = user;
        }
    }

    private final HttpServer http;
    private final String keyEncrypt;
    private final byte[] jwtSecret = new byte[32];
    private final SecureRandom random = new SecureRandom();
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, Session> sessions = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    /** Issued QR login codes: "" while unused, then the id of the user that confirmed it. */
    private final Map<String, String> qrCodes = new HashMap<>();

    /** Starts on a free port of 127.0.0.1; keyEncrypt is the key of encrypted requests. */
    public AuthServer(String keyEncrypt) throws IOException {
        this.keyEncrypt = keyEncrypt;
        random.nextBytes(jwtSecret);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/epass-api/api/", this::handle);
        http.start();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    public synchronized User addUser(String userId, String userName, String password, String gesture,
                                     String mobile, String face, String voice) {
        User user = new User(userId, userName, password, gesture, mobile, face, voice, randomHex(8));
        users.put(userId, user);
        return user;
    }

    /** The last SMS code sent to this number, as the phone would show it. */
    public synchronized String smsSentTo(String mobile) {
        return smsCodes.get(mobile);
    }

    public synchronized String issueQrCode() {
        String code = randomHex(16);
        qrCodes.put(code, "");
        return code;
    }

    /** The user that confirmed this QR login, "" while unconfirmed, null if never issued. */
    public synchronized String qrLoginOf(String code) {
        return qrCodes.get(code);
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        String out;
        try {
            JSONObject body = JSON.parseObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            boolean encrypted = body.size() == 1 && body.get("data") instanceof String;
            if (encrypted) {
                body = JSON.parseObject(crypt(Cipher.DECRYPT_MODE, body.getString("data")));
            }
            JSONObject answer;
            synchronized (this) {
                answer = route(exchange.getRequestURI().getPath(), body);
            }
            if (answer == null) {
                status = 404;
                out = "not found";
            } else {
                out = answer.toJSONString();
                if (encrypted) {
                    out = new JSONObject().fluentPut("data", crypt(Cipher.ENCRYPT_MODE, out)).toJSONString();
                }
            }
        } catch (GeneralSecurityException | RuntimeException e) {
            status = 400;
            out = "bad request: " + e;
        }
        byte[] bytes = out.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(bytes);
        }
    }

    private JSONObject route(String path, JSONObject body) {
        switch (path) {
            case "/epass-api/api/login/sendSMS":
                return sendSms(body.getString("phoneNum"));
            case "/epass-api/api/auth/doauth":
                return doAuth(body);
            case "/epass-api/api/auth/commonAuth":
                User user = findUser(body.getJSONObject("authInfo"), null);
                if (user == null) return error("user.not.found", "用户不存在", null);
                return passes(body.getString("bizType"), body.getJSONObject("authInfo"), user)
                        ? ok(new JSONObject()) : error("auth.failed", "认证失败", null);
            default:
                return null;
        }
    }

    private JSONObject sendSms(String mobile) {
        for (User user : users.values()) {
            if (mobile != null && !mobile.isEmpty() && mobile.equals(user.mobile)) {
                smsCodes.put(mobile, String.format("%06d", random.nextInt(1000000)));
                return ok(new JSONObject().fluentPut("phoneNum", mobile));
            }
        }
        return error("sms.mobile.unknown", "手机号未注册", null);
    }

    private JSONObject doAuth(JSONObject body) {
        String type = body.getString("bizType");
        JSONObject info = body.getJSONObject("authInfo");
        if ("qr".equals(type)) {
            String code = info.getString("cont");
            JSONObject userInfo = info.getJSONObject("userInfo");
            if (!"".equals(qrCodes.get(code)) || userInfo == null || !users.containsKey(userInfo.getString("userId"))) {
                return error("qr.invalid", "二维码无效或已使用", null);
            }
            qrCodes.put(code, userInfo.getString("userId"));
            return ok(new JSONObject().fluentPut("nextAuthType", "none"));
        }
        Session session = sessions.get(body.getString("sessionId"));
        User user = findUser(info, session);
        if (user == null) return error("user.not.found", "用户不存在", null);
        if (session != null && session.user != user) return error("session.user.mismatch", "会话与用户不符", null);
        if (!passes(type, info, user)) return error("auth.failed", "认证失败", null);
        String deviceId = body.getString("deviceId");
        if ("3".equals(body.getString("checkCommon")) && "sms".equals(type)) {
            user.devices.add(deviceId);
        }
        if (session == null) {
            session = new Session(user);
            sessions.put(session.id, session);
            session.authed.add(type);
            // a signed-in user's step (user info from the JWT) from a device it hasn't bound needs the SMS check
            if (info.getJSONObject("userInfo") == null || user.devices.contains(deviceId)) return ok(sessionData(session));
        }
        if (!session.authed.contains(type)) session.authed.add(type);
        if (!user.devices.contains(deviceId)) {
            JSONObject data = new JSONObject().fluentPut("epsessionId", session.id)
                    .fluentPut("devBindExpectAuthType", "sms")
                    .fluentPut("addtionalInfo", new JSONObject().fluentPut("mobileNum", user.mobile));
            return error("not.common.device.need.check", "非常用设备，需要短信验证", data);
        }
        sessions.remove(session.id);
        return ok(sessionData(session).fluentPut("jwt", jwt(user)).fluentPut("optkey", user.otpKey));
    }

    private JSONObject sessionData(Session session) {
        List<String> next = session.user.authTypes();
        next.removeAll(session.authed);
        return new JSONObject().fluentPut("epsessionId", session.id)
                .fluentPut("nextAuthType", next.isEmpty() ? "none" : next.get(0))
                .fluentPut("authList", JSON.toJSONString(session.user.authTypes()))
                .fluentPut("authedList", JSON.toJSONString(session.authed));
    }

    /** The user that the request names: user info, the session, user name, mobile, then face or voice. */
    private User findUser(JSONObject info, Session session) {
        JSONObject userInfo = info.getJSONObject("userInfo");
        if (userInfo != null) return users.get(userInfo.getString("userId"));
        if (session != null) return session.user;
        for (User user : users.values()) {
            if (same(user.userName, info.getString("userName")) || same(user.mobile, info.getString("mobilePhone"))) return user;
        }
        for (User user : users.values()) {
            if (same(user.face, info.getString("documentData")) || same(user.voice, info.getString("voicePrint"))) return user;
        }
        return null;
    }

    /** Checks the secret of the auth type; a right SMS code is used up. */
    private boolean passes(String type, JSONObject info, User user) {
        switch (String.valueOf(type)) {
            case "pwd":
                return same(user.userName, info.getString("userName")) && same(user.password, info.getString("userPsw"));
            case "gesture":
                return same(user.gesture, info.getString("geNeralPassword"));
            case "sms":
                return same(smsCodes.get(user.mobile), info.getString("smsCode")) && smsCodes.remove(user.mobile) != null;
            case "face":
                return same(user.face, info.getString("documentData"));
            case "voice":
                return same(user.voice, info.getString("voicePrint"));
            case "fr":
                return true;
            default:
                return false;
        }
    }

    private static boolean same(String expected, String given) {
        return given != null && !given.isEmpty() && given.equals(expected);
    }

    private String jwt(User user) {
        Base64.Encoder b64 = Base64.getEncoder();
        String unsigned = b64.encodeToString("{\"alg\":\"HS256\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8)) + "."
                + b64.encodeToString(new JSONObject().fluentPut("userid", user.userId).toJSONString().getBytes(StandardCharsets.UTF_8));
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(jwtSecret, "HmacSHA256"));
            return unsigned + "." + b64.encodeToString(mac.doFinal(unsigned.getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private String crypt(int mode, String text) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(keyEncrypt.getBytes(StandardCharsets.UTF_8), "AES"));
        if (mode == Cipher.ENCRYPT_MODE) {
            return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        }
        return new String(cipher.doFinal(Base64.getDecoder().decode(text)), StandardCharsets.UTF_8);
    }

    private String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02X", x));
        return sb.toString();
    }

    private static JSONObject ok(JSONObject data) {
        return new JSONObject().fluentPut("code", "0").fluentPut("message", "成功").fluentPut("data", data);
    }

    private static JSONObject error(String code, String message, JSONObject data) {
        return new JSONObject().fluentPut("code", code).fluentPut("message", message).fluentPut("data", data);
    }
}
