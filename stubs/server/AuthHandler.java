/*
 * Part of the stand-in for the app's REST server, which cannot be had: the auth area. Checks the
 * account password of the user an access token belongs to, as the gesture lock's "forgot the
 * gesture" path asks, and changes it from the settings.
 */
package server;

import com.google.gson.JsonObject;

final class AuthHandler {

    private final Store store;

    AuthHandler(ServerStandIn server) {
        store = server.store;
        server.route("POST", "/v1/auth/verify", this::verify);
        server.route("POST", "/v1/auth/password", this::changePassword);
    }

    /** POST /v1/auth/verify?access_token= {"password"}: status 0 when it is the user's, else 10001. */
    private Object verify(Call c) {
        JsonObject user = store.user(c.userId());
        if (!user.get("password").getAsString().equals(c.field("password"))) {
            throw new Call.Fail(Call.WRONG_LOGIN, "Wrong password");
        }
        return null;
    }

    /** POST /v1/auth/password?access_token= {"old_password","new_password"}: 10001 when the old one is wrong. */
    private Object changePassword(Call c) {
        JsonObject user = store.user(c.userId());
        if (!user.get("password").getAsString().equals(c.field("old_password"))) {
            throw new Call.Fail(Call.WRONG_LOGIN, "Wrong password");
        }
        String password = c.field("new_password");
        if (null == password || password.isEmpty()) {
            throw new Call.Fail(Call.BAD_REQUEST, "Password missing");
        }
        user.addProperty("password", password);
        return null;
    }
}
