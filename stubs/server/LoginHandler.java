/*
 * Part of the stand-in for the app's REST server, which cannot be had: the login area. Issues
 * access tokens for username and password, counts failed attempts and then asks for a captcha it
 * draws itself, serves the user's profile and orgs, and keeps the user-agreement flag.
 */
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import javax.imageio.ImageIO;

final class LoginHandler {

    /** Failed attempts for a username after which its logins need a captcha. */
    static final int MAX_FAILURES = 3;
    private static final String[] ORG = {"org_code", "name", "logo", "domain_id", "owner", "settings"};
    private static final String AGREEMENT_PAGE = "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
            + "<title>User Agreement</title></head><body><h1>User Agreement</h1>"
            + "<p>This workspace is for the business of your organization. Keep its messages and files "
            + "confidential, use them for work only, and follow your organization's policies.</p>"
            + "</body></html>";

    private final Store store;
    private final Random random = new Random();

    LoginHandler(ServerStandIn server) {
        store = server.store;
        server.route("POST", "/v1/token", this::token);
        server.route("GET", "/v1/captcha", this::captcha);
        server.route("GET", "/v1/users/{id}", this::user);
        server.route("GET", "/v1/users/{id}/orgs", this::orgs);
        server.route("GET", "/v1/agreement", c -> agreement(c, server.url()));
        server.route("POST", "/v1/agreement/sign", this::sign);
        server.route("GET", "/agreement.html",
                c -> new Call.Raw("text/html; charset=utf-8", AGREEMENT_PAGE.getBytes(StandardCharsets.UTF_8)));
    }

    private Object token(Call c) {
        if (!"password".equals(c.field("grant_type"))) {
            throw new Call.Fail(Call.BAD_REQUEST, "Unsupported grant_type, expected password");
        }
        String name = Store.key(c.field("client_id"));
        if (name.isEmpty()) throw new Call.Fail(Call.BAD_REQUEST, "The username (client_id) is missing");
        Integer failed = store.failures.get(name);
        failed = failed == null ? 0 : failed;
        if (failed >= MAX_FAILURES) {
            String given = c.field("captcha").trim();
            if (given.isEmpty() || !given.equals(store.captchas.get(name))) {
                throw new Call.Fail(Call.NEED_CAPTCHA,
                        given.isEmpty() ? "Please enter the captcha" : "The captcha is wrong",
                        Collections.singletonMap("need_captcha", true));
            }
        }
        JsonObject user = store.userByName(name);
        if (user == null || !user.get("password").getAsString().equals(c.field("client_secret"))) {
            store.failures.put(name, failed + 1);
            throw new Call.Fail(Call.WRONG_LOGIN, "Wrong username or password");
        }
        store.failures.remove(name);
        store.captchas.remove(name);
        Store.Session session = store.login(user.get("user_id").getAsString());
        JsonObject result = new JsonObject();
        result.addProperty("access_token", session.token);
        result.addProperty("refresh_token", session.refreshToken);
        result.addProperty("expire_time", session.expire);
        result.addProperty("client_id", session.userId);
        result.add("domain_id", user.get("domain_id"));
        result.addProperty("need_sign_agreement", needsAgreement(user));
        return result;
    }

    private Object captcha(Call c) throws IOException {
        String name = Store.key(c.query("username"));
        if (name.isEmpty()) throw new Call.Fail(Call.BAD_REQUEST, "The username is missing");
        String code = String.format(Locale.ROOT, "%04d", random.nextInt(10000));
        store.captchas.put(name, code);
        BufferedImage image = new BufferedImage(100, 40, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.setColor(new Color(0xF2F4F8));
        g.fillRect(0, 0, 100, 40);
        g.setColor(new Color(0xB0B8C8));
        for (int i = 0; i < 5; i++) g.drawLine(random.nextInt(100), random.nextInt(40), random.nextInt(100), random.nextInt(40));
        g.setColor(new Color(0x1F3A93));
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 26));
        for (int i = 0; i < code.length(); i++) g.drawString(code.substring(i, i + 1), 10 + i * 22, 28 + random.nextInt(7) - 3);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return new Call.Raw("image/png", png.toByteArray());
    }

    private Object user(Call c) {
        c.userId();
        return ContactHandler.profile(existingUser(c.var("id")));
    }

    private Object orgs(Call c) {
        c.userId();
        String userId = existingUser(c.var("id")).get("user_id").getAsString();
        List<JsonObject> orgs = new ArrayList<>();
        for (JsonElement e : store.list("orgs")) {
            JsonObject org = e.getAsJsonObject();
            for (JsonElement member : org.getAsJsonArray("employees")) {
                if (userId.equals(member.getAsJsonObject().get("user_id").getAsString())) {
                    orgs.add(pick(org, ORG));
                    break;
                }
            }
        }
        return orgs;
    }

    private Object agreement(Call c, String baseUrl) {
        JsonObject result = new JsonObject();
        result.addProperty("url", baseUrl + "agreement.html");
        result.addProperty("signed", !needsAgreement(store.user(c.userId())));
        return result;
    }

    private Object sign(Call c) {
        store.user(c.userId()).addProperty("need_sign_agreement", false);
        return null;
    }

    private JsonObject existingUser(String userId) {
        JsonObject user = store.user(userId);
        if (user == null) throw new Call.Fail(Call.NOT_FOUND, "No user " + userId);
        return user;
    }

    private static boolean needsAgreement(JsonObject user) {
        return user.has("need_sign_agreement") && user.get("need_sign_agreement").getAsBoolean();
    }

    private static JsonObject pick(JsonObject from, String[] fields) {
        JsonObject out = new JsonObject();
        for (String f : fields) {
            if (from.has(f)) out.add(f, from.get(f));
        }
        return out;
    }
}
