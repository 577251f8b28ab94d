/*
 * Stand-in for the SDK's server and the game's server, which can't be had here: one small HTTP
 * server on 127.0.0.1 that answers every path the app calls. SDK requests come as the form
 * sv / data (Base64 JSON) / sign; it issues uids and auth tokens at login, order numbers for
 * logged-in users, verifies purchases against the orders it created, and checks game logins
 * against the tokens it issued. Each request and answer is printed to standard output.
 */
package standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class ServerStandIn {
    /**
     * Bound to the loopback address on port 0, so the system picks a free port, which baseUrl
     * reads back.
     */
    private final HttpServer server;
    /**
     * Uids start at 10001 and rise by one per new account, so the first account to sign in gets
     * "10001" and the next "10002".
     */
    private final AtomicInteger nextUid = new AtomicInteger(10001);
    /**
     * Appended after the millisecond timestamp, so two orders made in the same millisecond still
     * get different numbers.
     */
    private final AtomicInteger nextOrder = new AtomicInteger(1);
    /**
     * Keyed by "openType:openId", so the same account signing in again keeps its uid while still
     * getting a new auth token.
     */
    private final Map<String, String> uidByAccount = new ConcurrentHashMap<>();
    /**
     * A new login adds a token without removing older ones, so every token issued stays mapped to
     * its uid.
     */
    private final Map<String, String> uidByToken = new ConcurrentHashMap<>();
    /**
     * Each order is the createOrder request data plus its orderNo and, once verified, the
     * purchaseToken that paid it.
     */
    private final Map<String, JsonObject> orders = new ConcurrentHashMap<>();
    /**
     * Keyed by uid; each setGameRoleInfo replaces the whole stored object.
     */
    private final Map<String, JsonObject> roles = new ConcurrentHashMap<>();

    public ServerStandIn() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // A single context at the root sends every path to handle, which picks the answer by path.
        server.createContext("/", this::handle);
        server.start();
    }

    /** The base URL that the app's settings point at. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The role last reported for a uid, or null. */
    public JsonObject role(String uid) {
        return roles.get(uid);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> form = parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        JsonObject answer;
        try {
            // checkToken is matched by suffix under any prefix, while SDK paths must match exactly
            // in sdk's switch; a RuntimeException anywhere in either becomes a refusal rather than
            // an HTTP error.
            answer = path.endsWith("/checkToken.php") ? checkToken(form) : sdk(path, form);
        } catch (RuntimeException e) {
            answer = refuse("bad request: " + e.getMessage());
        }
        System.out.println("[server] " + path + " -> " + answer);
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        // Always status 200; success or refusal travels in the JSON body, whose byte length is
        // known before the headers go out.
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private JsonObject sdk(String path, Map<String, String> form) {
        // A request passes this gate with sv equal to "v2" and any non-empty sign.
        if (!"v2".equals(form.get("sv")) || form.getOrDefault("sign", "").isEmpty()) {
            return refuse("unsigned request");
        }
        // A missing data field makes decode throw a NullPointerException, and non-object JSON
        // makes getAsJsonObject throw; handle answers both as "bad request".
        JsonObject data = JsonParser.parseString(new String(
                Base64.getMimeDecoder().decode(form.get("data")), StandardCharsets.UTF_8)).getAsJsonObject();
        String tokenUid = uidByToken.get(str(data, "authToken"));
        // The authToken must map to a uid equal to the request's uid; a missing authToken reads as
        // "", which never maps, since issued tokens are 32 hex characters.
        boolean loggedIn = tokenUid != null && tokenUid.equals(str(data, "uid"));
        switch (path) {
            case "/v1/system/init":
                JsonObject init = new JsonObject();
                init.addProperty("productCode", str(data, "productCode"));
                init.addProperty("serverTime", System.currentTimeMillis());
                return ok(init);
            case "/v1/user/userLoginByOtherSdk":
                return login(data);
            case "/v1/auth/setGameRoleInfo":
                if (!loggedIn) {
                    return refuse("not logged in");
                }
                roles.put(tokenUid, data);
                return ok(new JsonObject());
            case "/v1/auth/createOrder":
                if (!loggedIn) {
                    return refuse("not logged in");
                }
                // For a timestamp of 1234567890123 and sequence 7 this gives "SO12345678901237".
                String orderNo = "SO" + System.currentTimeMillis() + nextOrder.getAndIncrement();
                data.addProperty("orderNo", orderNo);
                orders.put(orderNo, data);
                JsonObject created = new JsonObject();
                created.addProperty("orderNo", orderNo);
                return ok(created);
            case "/v1/user/postGooglePlayVerify":
                // Verification needs only a known authToken; the request's uid is not compared
                // here.
                return verify(tokenUid, data);
            default:
                return refuse("unknown path " + path);
        }
    }

    private JsonObject login(JsonObject data) {
        String openType = str(data, "openType");
        String openId = str(data, "userOpenId");
        // str yields "" for absent or JSON-null fields, so any of the three missing refuses the
        // sign-in.
        if (openType.isEmpty() || openId.isEmpty() || str(data, "access_token").isEmpty()) {
            return refuse("sign-in not accepted");
        }
        // computeIfAbsent gives a new uid only the first time a key is seen, e.g. "google:42" gets
        // 10001 and keeps it.
        String uid = uidByAccount.computeIfAbsent(openType + ":" + openId, k -> String.valueOf(nextUid.getAndIncrement()));
        String authToken = UUID.randomUUID().toString().replace("-", "");
        uidByToken.put(authToken, uid);
        JsonObject user = new JsonObject();
        user.addProperty("uid", uid);
        user.addProperty("userName", openId);
        user.addProperty("loginType", openType);
        JsonObject token = new JsonObject();
        token.addProperty("authToken", authToken);
        token.add("userData", user);
        return ok(token);
    }

    private JsonObject verify(String tokenUid, JsonObject data) {
        // purchaseData is itself a JSON string inside data; anything that is not a JSON object
        // throws here and becomes a bad request.
        JsonObject purchase = JsonParser.parseString(str(data, "purchaseData")).getAsJsonObject();
        // The purchase names its order in developerPayload; it must also equal orderNum and carry
        // the order's goodsId as productId.
        String orderNo = str(purchase, "developerPayload");
        JsonObject order = orders.get(orderNo);
        if (tokenUid == null || order == null || !orderNo.equals(str(data, "orderNum"))
                || !str(order, "goodsId").equals(str(purchase, "productId"))) {
            return refuse("purchase does not match an order");
        }
        String token = str(purchase, "purchaseToken");
        // The first verification stores the purchase token; repeating it with the same token
        // succeeds again, while a different token is refused.
        if (order.has("purchaseToken") && !token.equals(str(order, "purchaseToken"))) {
            return refuse("order already paid by another purchase");
        }
        order.addProperty("purchaseToken", token);
        JsonObject verified = new JsonObject();
        verified.addProperty("message", "AsyRequestSuccess");
        verified.addProperty("orderNo", orderNo);
        return ok(verified);
    }

    /**
     * Reads uid and token as plain form fields, not Base64 data, and answers with status and
     * gameUrl rather than the result envelope.
     */
    private JsonObject checkToken(Map<String, String> form) {
        JsonObject answer = new JsonObject();
        String uid = form.getOrDefault("uid", "");
        boolean valid = !uid.isEmpty() && uid.equals(uidByToken.get(form.getOrDefault("token", "")));
        answer.addProperty("status", valid);
        answer.addProperty("gameUrl", valid ? baseUrl() + "/game/index.html" : "");
        return answer;
    }

    /**
     * Pairs without "=" or with an empty name are skipped, a repeated name keeps its last value,
     * and URLDecoder turns "+" into a space.
     */
    private static Map<String, String> parseForm(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    /**
     * A number comes back as its text, e.g. 5 as "5", while a nested object or array makes
     * getAsString throw.
     */
    private static String str(JsonObject json, String key) {
        return json.has(key) && !json.get(key).isJsonNull() ? json.get(key).getAsString() : "";
    }

    private static JsonObject ok(JsonObject data) {
        JsonObject answer = new JsonObject();
        answer.addProperty("result", true);
        answer.add("data", data);
        return answer;
    }

    private static JsonObject refuse(String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("result", false);
        answer.addProperty("message", message);
        return answer;
    }
}
