/*
 * Stand-in for the app's REST server, which cannot be had (see ServerStandIn): the QR codes.
 * Resolves a scanned code to the user or group chat it stands for, makes the join codes of group
 * chats (a key that lives for its ttl), and runs the PC login by QR code: the PC asks for a login
 * id, the phone that scans it reports the scan, then confirms or cancels, and the PC reads the state.
 */
package server;

import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.Base64;
import javax.imageio.ImageIO;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

final class QrcodeHandler {

    private static final int JOIN_TTL_SECONDS = 600;

    private final Store store;

    /** Join key -> {discussion_id, from, expires}. */
    private final Map<String, JsonObject> joinKeys = new HashMap<>();

    /** PC login id -> {state: waiting|scanned|confirmed|cancelled, user_id}. */
    private final Map<String, JsonObject> pcLogins = new HashMap<>();

    QrcodeHandler(ServerStandIn server) {
        store = server.store;
        server.route("GET", "/v1/qrcodes/{id}/join-info", this::joinInfo);
        server.route("GET", "/v1/discussions/{id}/join-qrcode", this::joinQrcode);
        server.route("POST", "/v1/discussions/{id}/join", this::join);
        server.route("POST", "/v1/qr-logins", this::newPcLogin);
        server.route("GET", "/v1/qr-logins/{id}", this::pcLoginState);
        server.route("POST", "/v1/qr-logins/{id}", this::pcLogin);
    }

    /** GET ?from=: {info}, the user (the id of a card is the user's id) or group chat of the code. */
    private synchronized Object joinInfo(Call c) {
        c.userId();
        JsonObject info = new JsonObject();
        JsonObject user = store.user(c.var("id"));
        JsonObject key = joinKeys.get(c.var("id"));
        if (user != null) {
            info.add("user_id", user.get("user_id"));
            info.add("domain_id", user.get("domain_id"));
            info.add("name", user.get("name"));
            info.add("avatar", user.get("avatar"));
        } else if (key != null && key.get("expires").getAsLong() > System.currentTimeMillis()) {
            JsonObject discussion = store.find("discussions", "discussion_id", key.get("discussion_id").getAsString());
            info.add("discussion_id", discussion.get("discussion_id"));
            info.add("name", discussion.get("name"));
            info.add("avatar", discussion.get("avatar"));
            info.add("domain_id", store.domain().get("domain_id"));
        } else {
            throw new Call.Fail(Call.NOT_FOUND, "This QR code has expired or is not valid");
        }
        JsonObject result = new JsonObject();
        result.add("info", info);
        return result;
    }

    /** GET: {content (a PNG of the code, base64), ttl}: a new join key of a group chat that the caller is in. */
    private synchronized Object joinQrcode(Call c) throws Exception {
        String userId = c.userId();
        JsonObject discussion = store.find("discussions", "discussion_id", c.var("id"));
        if (discussion == null || !discussion.getAsJsonArray("members").toString().contains("\"" + userId + "\"")) {
            throw new Call.Fail(Call.NOT_FOUND, "No such group chat");
        }
        String key = UUID.randomUUID().toString().replace("-", "");
        JsonObject entry = new JsonObject();
        entry.addProperty("discussion_id", c.var("id"));
        entry.addProperty("from", userId);
        entry.addProperty("expires", System.currentTimeMillis() + JOIN_TTL_SECONDS * 1000L);
        joinKeys.put(key, entry);
        JsonObject result = new JsonObject();
        result.addProperty("content", png(c.server.url() + "#/DISCUSSION?id=" + key + "&from=" + userId));
        result.addProperty("ttl", JOIN_TTL_SECONDS);
        return result;
    }

    /** POST {"key"}: the caller joins the discussion whose valid join key he scanned. */
    private synchronized Object join(Call c) {
        String userId = c.userId();
        JsonObject key = joinKeys.get(c.field("key"));
        if (key == null || key.get("expires").getAsLong() <= System.currentTimeMillis()
                || !c.var("id").equals(key.get("discussion_id").getAsString())) {
            throw new Call.Fail(Call.NOT_FOUND, "This QR code has expired or is not valid");
        }
        com.google.gson.JsonArray members = store.find("discussions", "discussion_id", c.var("id")).getAsJsonArray("members");
        if (!members.toString().contains("\"" + userId + "\"")) members.add(userId);
        return new JsonObject();
    }

    /** POST, by the PC, no token: {id, content}, a login waiting for a phone to scan it. */
    private synchronized Object newPcLogin(Call c) {
        String id = UUID.randomUUID().toString().replace("-", "");
        JsonObject state = new JsonObject();
        state.addProperty("state", "waiting");
        pcLogins.put(id, state);
        JsonObject result = new JsonObject();
        result.addProperty("id", id);
        result.addProperty("content", c.server.url() + "#/qr-login?id=" + id + "&from=pc");
        return result;
    }

    /** GET, by the PC: {state, user_id}. */
    private synchronized Object pcLoginState(Call c) {
        return pcLogin(c.var("id"));
    }

    /** POST {"action": ""|"confirm"|"cancel"}: the phone scanned the login, or confirms or cancels it. */
    private synchronized Object pcLogin(Call c) {
        String userId = c.userId();
        JsonObject state = pcLogin(c.var("id"));
        String action = c.body().has("action") ? c.field("action") : "";
        String now = state.get("state").getAsString();
        if ("".equals(action) && "waiting".equals(now)) {
            state.addProperty("state", "scanned");
            state.addProperty("user_id", userId);
        } else if (("confirm".equals(action) || "cancel".equals(action)) && "scanned".equals(now)
                && userId.equals(state.get("user_id").getAsString())) {
            state.addProperty("state", "confirm".equals(action) ? "confirmed" : "cancelled");
        } else {
            throw new Call.Fail(Call.BAD_REQUEST, "This login QR code has already been used");
        }
        return state;
    }

    /** The text as a QR code, a base64 PNG. */
    static String png(String text) throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < matrix.getWidth(); x++) {
            for (int y = 0; y < matrix.getHeight(); y++) {
                image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return Base64.getEncoder().encodeToString(out.toByteArray());
    }

    private JsonObject pcLogin(String id) {
        JsonObject state = pcLogins.get(id);
        if (state == null) throw new Call.Fail(Call.NOT_FOUND, "This QR code has expired or is not valid");
        return state;
    }
}
