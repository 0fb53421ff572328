/*
 * Stand-in for the app's REST server, which cannot be had: a small HTTP server on the JDK's
 * com.sun.net.httpserver, bound to 127.0.0.1 on a free port, holding its state in memory (Store),
 * seeded from stubs/server/seed.json. The wire format and endpoints are those of PROTOCOL.md.
 * Each area registers its routes from its own handler class (LoginHandler, ...).
 */
package server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public final class ServerStandIn {

    /** One endpoint's work: returns the "result" of an ok answer, or a Call.Raw, or throws Call.Fail. */
    public interface Handler {
        Object handle(Call call) throws Exception;
    }

    private static final Gson GSON = new Gson();

    final Store store;
    ChatHandler chat;
    private final HttpServer http;
    private final List<String[]> patterns = new ArrayList<>();
    private final List<Handler> handlers = new ArrayList<>();

    MeHandler me;
    WalletHandler wallet;
    VoipHandler voip;
    BingHandler bing;

    /** The feedback the users sent, oldest first. */
    public com.google.gson.JsonArray feedbacks() {
        return me.feedbacks;
    }

    private ServerStandIn(Store store, HttpServer http) {
        this.store = store;
        this.http = http;
    }

    /** Reads the seed file, binds 127.0.0.1 on a free port and starts serving. */
    public static ServerStandIn start(String seedPath) throws IOException {
        System.setProperty("java.awt.headless", "true");
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        ServerStandIn server = new ServerStandIn(Store.load(seedPath), http);
        new LoginHandler(server);
        new AdHandler(server);
        new AuthHandler(server);
        new ContactHandler(server);
        server.chat = new ChatHandler(server);
        new AppHandler(server);
        server.me = new MeHandler(server);
        server.wallet = new WalletHandler(server);
        new QrcodeHandler(server);
        new DropboxHandler(server);
        new DiscussionHandler(server, server.chat);
        server.bing = new BingHandler(server);
        new PreviewHandler(server);
        new AppUpgradeHandler(server);
        server.voip = new VoipHandler(server);
        http.createContext("/", server::dispatch);
        http.start();
        return server;
    }

    /** The base URL, "http://127.0.0.1:port/"; the app's api_url setting takes it. */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    /** The code the captcha image last drawn for this username shows, or null. */
    public String captchaFor(String username) {
        synchronized (store) {
            return store.captchas.get(Store.key(username));
        }
    }

    /** The SMS code the wallet last sent to this mobile, or null. */
    public String smsCodeFor(String mobile) {
        synchronized (store) {
            return wallet.codeFor(mobile);
        }
    }

    /**
     * Gives a red envelope as a user, as that user's app would (to a "User" or a "Discussion", rule
     * "EQUIVALENT" or "RANDOM", money the total in cents); returns its id.
     */
    public String giveRedEnvelope(String fromUserId, String sourceType, String sourceId, String rule, long money, int count,
                                  String payPassword) {
        JsonObject body = new JsonObject();
        body.addProperty("source_type", sourceType);
        body.addProperty("source_id", sourceId);
        body.addProperty("rule", rule);
        body.addProperty("money", money);
        body.addProperty("count", count);
        body.addProperty("pay_password", payPassword);
        synchronized (store) {
            return wallet.give(fromUserId, body).get("envelope_id").getAsString();
        }
    }

    /** Calls a user, as the caller's app places a call from their chat ("VOICE" or "VIDEO"); returns the meeting's id. */
    public String callUser(String fromUserId, String toUserId, String voipType) {
        JsonObject body = new JsonObject();
        body.addProperty("type", "USER");
        body.addProperty("id", toUserId);
        body.addProperty("voip_type", voipType);
        com.google.gson.JsonArray members = new com.google.gson.JsonArray();
        members.add(toUserId);
        body.add("members", members);
        return voipAs(fromUserId, "create", null, body).get("meeting_id").getAsString();
    }

    /** As if that time had passed: what falls due by then is done (red envelopes not grabbed within 24 hours go back to their givers). */
    public void passTime(java.time.Duration time) {
        synchronized (store) {
            wallet.refundExpired(System.currentTimeMillis() + time.toMillis());
        }
    }

    /** Sends a text message as a user, as that user's app would, to a "User" or a "Discussion". */
    public void postMessage(String fromUserId, String to, String toType, String text) {
        JsonObject body = new JsonObject();
        body.addProperty("to", to);
        body.addProperty("to_type", toType);
        body.addProperty("body_type", "Text");
        body.addProperty("content", text);
        synchronized (store) {
            chat.send(fromUserId, body);
        }
    }

    /** Sends a message of any body type (its fields as the app writes them) as a user, as that user's app would. */
    public void postMessage(String fromUserId, String to, String toType, String bodyType, JsonObject fields) {
        JsonObject body = fields.deepCopy();
        body.addProperty("to", to);
        body.addProperty("to_type", toType);
        body.addProperty("body_type", bodyType);
        synchronized (store) {
            chat.send(fromUserId, body);
        }
    }

    /** Sends a bing as a user, as that user's app would (a body as POST /v1/bings takes it); returns the bing. */
    public JsonObject sendBing(String fromUserId, JsonObject body) {
        synchronized (store) {
            return bing.send(fromUserId, body).deepCopy();
        }
    }

    /** The last message any user sent, as the relay keeps it, or null. */
    public JsonObject lastMessage() {
        synchronized (store) {
            return chat.lastMessage();
        }
    }

    /** The id of the last message any user sent. */
    public String lastMessageId() {
        return lastMessage().get("id").getAsString();
    }

    /** Keeps bytes as an uploaded medium, as a user's app would upload them; returns the media id. */
    public String putMedia(byte[] bytes) {
        return me.put(bytes);
    }

    /** The bytes uploaded under a media id, or null. */
    public byte[] media(String mediaId) {
        return me.get(mediaId);
    }

    /** Sends a bing as a user, as that user's app would (participants, content, attachments...); returns its id. */
    public String bingAs(String userId, JsonObject body) {
        synchronized (store) {
            return bing.send(userId, body).get("bing_id").getAsString();
        }
    }

    /** Acts on a voice/video meeting as a user's app would ("create" with meetingId null, "status", "join", "reject", "leave", "invite"). */
    public JsonObject voipAs(String userId, String action, String meetingId, JsonObject body) {
        synchronized (store) {
            return voip.act(userId, action, meetingId, body).deepCopy();
        }
    }

    /** Registers a handler for a method and a path such as "/v1/users/{id}/orgs". */
    void route(String method, String path, Handler handler) {
        patterns.add((method + path).split("/"));
        handlers.add(handler);
    }

    private void dispatch(HttpExchange exchange) throws IOException {
        try {
            Call call = new Call(exchange, this);
            Object result;
            synchronized (store) {
                result = find(call).handle(call);
            }
            if (result instanceof Call.Raw) {
                Call.Raw raw = (Call.Raw) result;
                send(exchange, 200, raw.contentType, raw.bytes);
            } else {
                sendJson(exchange, 200, 0, "ok", result);
            }
        } catch (Call.Fail fail) {
            sendJson(exchange, fail.http, fail.status, fail.getMessage(), fail.result);
        } catch (Exception e) {
            e.printStackTrace();
            sendJson(exchange, 500, -1, "Server fault: " + e, null);
        } finally {
            exchange.close();
        }
    }

    private Handler find(Call call) {
        String[] got = (call.method + call.path).split("/");
        for (int i = 0; i < patterns.size(); i++) {
            String[] want = patterns.get(i);
            if (want.length != got.length) continue;
            boolean match = true;
            call.pathVars.clear();
            for (int j = 0; j < want.length && match; j++) {
                if (want[j].startsWith("{")) {
                    call.pathVars.put(want[j].substring(1, want[j].length() - 1), got[j]);
                } else {
                    match = want[j].equals(got[j]);
                }
            }
            if (match) return handlers.get(i);
        }
        throw Call.Fail.missing("No such endpoint: " + call.method + " " + call.path);
    }

    private static void sendJson(HttpExchange exchange, int code, int status, String message, Object result)
            throws IOException {
        JsonObject body = new JsonObject();
        body.addProperty("status", status);
        body.addProperty("message", message);
        if (result != null) body.add("result", GSON.toJsonTree(result));
        send(exchange, code, "application/json; charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
