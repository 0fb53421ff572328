/*
 * Part of the stand-in for the app's REST server, which cannot be had: the wallet. No real payment:
 * each user's wallet holds the balance (cents) it was seeded with. It keeps the SMS codes it "sends"
 * (a test reads them with ServerStandIn.smsCodeFor), binds and changes the wallet's mobile, sets,
 * checks, changes and resets the pay password, and gives red envelopes charged to the balance,
 * split equally or at random into shares that the receivers grab into their balances; what is not
 * grabbed within 24 hours goes back to the giver, with a refund notice in the chat it was given in.
 */
package server;

import static server.Call.text;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

final class WalletHandler {

    static final int WRONG_CODE = 207001;
    static final int NOT_ENOUGH_BALANCE = 207002;
    static final int NO_PAY_PASSWORD = 207003;
    static final int MOBILE_NOT_BOUND = 207004;
    static final int NOT_A_RECEIVER = 207005;
    static final int WRONG_PAY_PASSWORD = 207006;
    static final long ENVELOPE_LIFE_MS = 24 * 60 * 60 * 1000L;

    private final Store store;
    private final Random random = new Random();
    /** The last code sent to a mobile, with the user who asked: mobile -> {code, userId}. */
    private final Map<String, String[]> codes = new HashMap<>();
    /** Tokens of verified codes: token -> {userId, mobile}. */
    private final Map<String, String[]> tokens = new HashMap<>();
    private final Map<String, JsonObject> envelopes = new HashMap<>();
    /** The shares of each envelope not grabbed yet, in cents. */
    private final Map<String, List<Long>> shares = new HashMap<>();

    private final ServerStandIn server;

    WalletHandler(ServerStandIn server) {
        this.server = server;
        store = server.store;
        server.route("GET", "/v1/wallet", c -> info(wallet(c.userId())));
        server.route("POST", "/v1/wallet/secure-codes", this::sendCode);
        server.route("POST", "/v1/wallet/secure-codes/verify", this::verifyCode);
        server.route("POST", "/v1/wallet/pay-password", this::setPassword);
        server.route("POST", "/v1/wallet/pay-password/find", this::findPassword);
        server.route("POST", "/v1/wallet/pay-password/verify", c -> {
            checkPayPassword(wallet(c.userId()), c.field("password"));
            return null;
        });
        server.route("POST", "/v1/wallet/pay-password/change", this::changePassword);
        server.route("POST", "/v1/wallet/mobile", this::changeMobile);
        server.route("POST", "/v1/wallet/red-envelopes", this::give);
        server.route("POST", "/v1/wallet/red-envelopes/{id}/grab", this::grab);
        server.route("GET", "/v1/wallet/red-envelopes/{id}", this::detail);
    }

    String codeFor(String mobile) {
        String[] code = codes.get(mobile);
        return code == null ? null : code[0];
    }

    private JsonObject wallet(String userId) {
        JsonObject wallet = store.find("wallets", "user_id", userId);
        if (wallet == null) throw new Call.Fail(Call.NOT_FOUND, "No wallet");
        return wallet;
    }

    private static JsonObject info(JsonObject wallet) {
        JsonObject result = new JsonObject();
        result.add("mobile", wallet.get("mobile"));
        result.add("balance", wallet.get("balance"));
        result.add("bonus_point", wallet.get("bonus_point"));
        return result;
    }

    /** POST /v1/wallet/secure-codes {"mobile"}: "sends" a 6-digit code to the mobile. */
    private Object sendCode(Call c) {
        String userId = c.userId();
        String mobile = c.field("mobile");
        if (!mobile.matches("1\\d{10}")) throw new Call.Fail(Call.BAD_REQUEST, "Not a mobile number");
        codes.put(mobile, new String[]{String.format("%06d", random.nextInt(1000000)), userId});
        return null;
    }

    /** Uses up the code sent to the mobile at this user's asking; fails when it is not that code. */
    private void useCode(String userId, String mobile, String code) {
        String[] sent = codes.get(mobile);
        if (sent == null || !sent[0].equals(code) || !sent[1].equals(userId)) {
            throw new Call.Fail(WRONG_CODE, "Wrong SMS code");
        }
        codes.remove(mobile);
    }

    /** POST /v1/wallet/secure-codes/verify {"mobile", "secure_code"}: {"token"} to set the pay password. */
    private Object verifyCode(Call c) {
        String userId = c.userId();
        useCode(userId, c.field("mobile"), c.field("secure_code"));
        String token = UUID.randomUUID().toString();
        tokens.put(token, new String[]{userId, c.field("mobile")});
        JsonObject result = new JsonObject();
        result.addProperty("token", token);
        return result;
    }

    private static void checkNewPassword(String password) {
        if (!password.matches("\\d{6}")) throw new Call.Fail(Call.BAD_REQUEST, "The pay password must be 6 digits");
    }

    private static void checkPayPassword(JsonObject wallet, String password) {
        String set = wallet.get("pay_password").getAsString();
        if (set.isEmpty()) throw new Call.Fail(NO_PAY_PASSWORD, "No pay password set");
        if (!set.equals(password)) throw new Call.Fail(WRONG_PAY_PASSWORD, "Wrong pay password");
    }

    /** POST /v1/wallet/pay-password {"verify_token", "password"}: binds the token's mobile and sets the password. */
    private Object setPassword(Call c) {
        String userId = c.userId();
        String[] token = tokens.get(c.field("verify_token"));
        if (token == null || !token[0].equals(userId)) throw new Call.Fail(Call.BAD_REQUEST, "Invalid verify token");
        checkNewPassword(c.field("password"));
        tokens.remove(c.field("verify_token"));
        JsonObject wallet = wallet(userId);
        wallet.addProperty("mobile", token[1]);
        wallet.addProperty("pay_password", c.field("password"));
        return null;
    }

    /** POST /v1/wallet/pay-password/find {"mobile", "secure_code", "password"}: a new password, proved by the bound mobile. */
    private Object findPassword(Call c) {
        String userId = c.userId();
        JsonObject wallet = wallet(userId);
        if (!wallet.get("mobile").getAsString().equals(c.field("mobile"))) {
            throw new Call.Fail(MOBILE_NOT_BOUND, "This mobile is not bound to your wallet");
        }
        checkNewPassword(c.field("password"));
        useCode(userId, c.field("mobile"), c.field("secure_code"));
        wallet.addProperty("pay_password", c.field("password"));
        return null;
    }

    /** POST /v1/wallet/pay-password/change {"old_password", "password"}. */
    private Object changePassword(Call c) {
        JsonObject wallet = wallet(c.userId());
        checkPayPassword(wallet, c.field("old_password"));
        checkNewPassword(c.field("password"));
        wallet.addProperty("pay_password", c.field("password"));
        return null;
    }

    /** POST /v1/wallet/mobile {"pay_password", "secure_code"}: moves the wallet to the mobile the code was sent to. */
    private Object changeMobile(Call c) {
        String userId = c.userId();
        JsonObject wallet = wallet(userId);
        checkPayPassword(wallet, c.field("pay_password"));
        for (Map.Entry<String, String[]> sent : codes.entrySet()) {
            if (sent.getValue()[0].equals(c.field("secure_code")) && sent.getValue()[1].equals(userId)) {
                String mobile = sent.getKey();
                codes.remove(mobile);
                wallet.addProperty("mobile", mobile);
                return null;
            }
        }
        throw new Call.Fail(WRONG_CODE, "Wrong SMS code");
    }

    /** The ids of the users who may grab: the peer of a one-to-one chat, or the members of a discussion. */
    private List<String> receivers(String from, String sourceType, String sourceId) {
        List<String> receivers = new ArrayList<>();
        if ("User".equals(sourceType)) {
            if (store.user(sourceId) == null) throw new Call.Fail(Call.NOT_FOUND, "No such user");
            receivers.add(sourceId);
        } else if ("Discussion".equals(sourceType)) {
            JsonObject discussion = store.find("discussions", "discussion_id", sourceId);
            if (discussion == null) throw new Call.Fail(Call.NOT_FOUND, "No such discussion");
            for (JsonElement member : discussion.getAsJsonArray("members")) {
                receivers.add(member.getAsString());
            }
            if (!receivers.contains(from)) throw new Call.Fail(Call.BAD_REQUEST, "You are not a member of this discussion");
        } else {
            throw new Call.Fail(Call.BAD_REQUEST, "Unknown source type: " + sourceType);
        }
        return receivers;
    }

    /**
     * POST /v1/wallet/red-envelopes {"rule", "money" (cents, the total), "count", "source_type",
     * "source_id", "domain_id", "congratulations", "pay_password"}: charges the balance and answers
     * the envelope's id.
     */
    private Object give(Call c) {
        return give(c.userId(), c.body());
    }

    JsonObject give(String userId, JsonObject body) {
        long money = body.has("money") ? body.get("money").getAsLong() : 0;
        int count = body.has("count") ? body.get("count").getAsInt() : 0;
        String rule = text(body, "rule");
        if (!"EQUIVALENT".equals(rule) && !"RANDOM".equals(rule)) throw new Call.Fail(Call.BAD_REQUEST, "Unknown rule: " + rule);
        if (count < 1 || money < count) throw new Call.Fail(Call.BAD_REQUEST, "Each share must be at least one cent");
        receivers(userId, text(body, "source_type"), text(body, "source_id"));
        if ("User".equals(text(body, "source_type")) && count != 1) throw new Call.Fail(Call.BAD_REQUEST, "A user gets one share");
        JsonObject wallet = wallet(userId);
        checkPayPassword(wallet, text(body, "pay_password"));
        long balance = wallet.get("balance").getAsLong();
        if (balance < money) throw new Call.Fail(NOT_ENOUGH_BALANCE, "Not enough balance");
        wallet.addProperty("balance", balance - money);

        String id = UUID.randomUUID().toString();
        JsonObject envelope = new JsonObject();
        envelope.addProperty("envelope_id", id);
        envelope.addProperty("from", userId);
        envelope.addProperty("source_type", text(body, "source_type"));
        envelope.addProperty("source_id", text(body, "source_id"));
        envelope.addProperty("rule", rule);
        envelope.addProperty("money", money);
        envelope.addProperty("count", count);
        envelope.addProperty("congratulations", text(body, "congratulations"));
        envelope.add("grabs", new JsonArray());
        envelope.addProperty("given_at", System.currentTimeMillis());
        envelopes.put(id, envelope);
        shares.put(id, "EQUIVALENT".equals(rule) ? equalShares(money, count) : randomShares(money, count));
        // The envelope comes into the chat it was given in, as a message of its giver.
        JsonObject message = new JsonObject();
        message.addProperty("to", text(body, "source_id"));
        message.addProperty("to_type", text(body, "source_type"));
        message.addProperty("body_type", "RedEnvelope");
        message.addProperty("envelope_id", id);
        message.addProperty("rule", rule);
        message.addProperty("congratulations", text(body, "congratulations"));
        server.chat.send(userId, message);
        JsonObject result = new JsonObject();
        result.addProperty("envelope_id", id);
        return result;
    }

    /** The money in count shares differing by at most a cent. */
    private static List<Long> equalShares(long money, int count) {
        List<Long> list = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            list.add(money / count + (i < money % count ? 1 : 0));
        }
        return list;
    }

    /** The money in count shares of at least a cent each, each drawn up to twice the mean of what is left. */
    private List<Long> randomShares(long money, int count) {
        List<Long> list = new ArrayList<>();
        long extra = money - count;
        for (int left = count; left > 1; left--) {
            long take = (long) (random.nextDouble() * Math.min(extra, 2 * extra / left + 1));
            list.add(1 + take);
            extra -= take;
        }
        list.add(1 + extra);
        return list;
    }

    private JsonObject envelope(String id) {
        JsonObject envelope = envelopes.get(id);
        if (envelope == null) throw new Call.Fail(Call.NOT_FOUND, "No such red envelope");
        return envelope;
    }

    /**
     * The envelopes given before now less 24 hours with shares left: the shares go back to the
     * giver's balance, and the giver gets the refund notice in the chat the envelope was given in.
     */
    void refundExpired(long now) {
        for (Map.Entry<String, JsonObject> entry : envelopes.entrySet()) {
            JsonObject envelope = entry.getValue();
            List<Long> left = shares.get(entry.getKey());
            if (left.isEmpty() || now - envelope.get("given_at").getAsLong() < ENVELOPE_LIFE_MS) {
                continue;
            }
            long money = 0;
            for (long share : left) {
                money += share;
            }
            left.clear();
            String from = envelope.get("from").getAsString();
            JsonObject wallet = wallet(from);
            wallet.addProperty("balance", wallet.get("balance").getAsLong() + money);
            String sourceType = envelope.get("source_type").getAsString();
            String sourceId = envelope.get("source_id").getAsString();
            JsonObject notice = new JsonObject();
            notice.addProperty("to", sourceId);
            notice.addProperty("to_type", sourceType);
            notice.addProperty("body_type", "RedEnvelopeRollback");
            notice.addProperty("mTransactionAmount", money);
            notice.addProperty("mConversationType", sourceType);
            notice.addProperty("mConversationId", sourceId);
            if ("User".equals(sourceType)) {
                notice.addProperty("mTransactionUserId", sourceId);
                notice.addProperty("mTransactionDomainId", text(store.user(sourceId), "domain_id"));
            }
            server.chat.sendForUser(from, notice, new ArrayList<>());
        }
    }

    /** POST /v1/wallet/red-envelopes/{id}/grab: {"money"} the user got into the balance, 0 when none was left. */
    private Object grab(Call c) {
        refundExpired(System.currentTimeMillis());
        String userId = c.userId();
        JsonObject envelope = envelope(c.var("id"));
        if (!receivers(envelope.get("from").getAsString(), envelope.get("source_type").getAsString(),
                envelope.get("source_id").getAsString()).contains(userId)) {
            throw new Call.Fail(NOT_A_RECEIVER, "This red envelope is not for you");
        }
        JsonObject result = new JsonObject();
        for (JsonElement e : envelope.getAsJsonArray("grabs")) {
            if (userId.equals(e.getAsJsonObject().get("user_id").getAsString())) {
                result.add("money", e.getAsJsonObject().get("money"));
                return result;
            }
        }
        List<Long> left = shares.get(c.var("id"));
        long money = left.isEmpty() ? 0 : left.remove(left.size() - 1);
        if (money > 0) {
            JsonObject wallet = wallet(userId);
            wallet.addProperty("balance", wallet.get("balance").getAsLong() + money);
            JsonObject grab = new JsonObject();
            grab.addProperty("user_id", userId);
            grab.addProperty("name", store.user(userId).get("name").getAsString());
            grab.addProperty("money", money);
            envelope.getAsJsonArray("grabs").add(grab);
            // The giver hears of it in the chat: the grabber's notice to him.
            String from = envelope.get("from").getAsString();
            if (!from.equals(userId)) {
                JsonObject notice = new JsonObject();
                notice.addProperty("to", from);
                notice.addProperty("to_type", "User");
                notice.addProperty("body_type", "Notice");
                notice.addProperty("envelope_id", c.var("id"));
                notice.addProperty("notice", grab.get("name").getAsString() + " grabbed your red envelope");
                server.chat.send(userId, notice);
            }
        }
        result.addProperty("money", money);
        return result;
    }

    /** GET /v1/wallet/red-envelopes/{id}: the envelope and who grabbed what, for its giver and receivers. */
    private Object detail(Call c) {
        String userId = c.userId();
        JsonObject envelope = envelope(c.var("id"));
        String from = envelope.get("from").getAsString();
        if (!from.equals(userId) && !receivers(from, envelope.get("source_type").getAsString(),
                envelope.get("source_id").getAsString()).contains(userId)) {
            throw new Call.Fail(NOT_A_RECEIVER, "This red envelope is not for you");
        }
        JsonObject result = envelope.deepCopy();
        result.addProperty("from_name", store.user(from).get("name").getAsString());
        return result;
    }
}
