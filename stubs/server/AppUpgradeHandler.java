/*
 * Stand-in for the app's REST server, which cannot be had (see ServerStandIn): the app's releases,
 * as the seed lists them ("app_releases"), and each release's package.
 */
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;

final class AppUpgradeHandler {

    private final Store store;

    AppUpgradeHandler(ServerStandIn server) {
        store = server.store;
        server.route("GET", "/v1/app/upgrade", c -> upgrade(c, server.url()));
        server.route("GET", "/v1/app/packages/{version}", c -> {
            if (null == release(c.var("version"))) throw new Call.Fail(Call.NOT_FOUND, "No such release");
            return new Call.Raw("application/vnd.android.package-archive", ("release " + c.var("version")).getBytes(StandardCharsets.UTF_8));
        });
    }

    private JsonObject release(String version) {
        return store.find("app_releases", "version", version);
    }

    /** Compares dotted versions part by part: "1.10" is above "1.9". */
    static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? Integer.parseInt(x[i]) : 0, q = i < y.length ? Integer.parseInt(y[i]) : 0;
            if (p != q) return Integer.compare(p, q);
        }
        return 0;
    }

    /**
     * GET ?version=: the newest release above that version, with its package's address; forced when
     * any release between them is; {"new_version": false} when there is none.
     */
    private Object upgrade(Call c, String baseUrl) {
        c.userId();
        String current = c.query("version");
        if (current == null || !current.matches("\\d+(\\.\\d+)*")) throw new Call.Fail(Call.BAD_REQUEST, "A version is needed");
        JsonObject newest = null;
        boolean forced = false;
        for (JsonElement e : store.list("app_releases")) {
            JsonObject release = e.getAsJsonObject();
            if (compare(release.get("version").getAsString(), current) <= 0) continue;
            forced |= release.get("forced").getAsBoolean();
            if (newest == null || compare(release.get("version").getAsString(), newest.get("version").getAsString()) > 0) newest = release;
        }
        JsonObject result = new JsonObject();
        result.addProperty("new_version", newest != null);
        if (newest != null) {
            result.addProperty("version", newest.get("version").getAsString());
            result.addProperty("description", newest.get("description").getAsString());
            result.addProperty("forced", forced);
            result.addProperty("download_url", baseUrl + "v1/app/packages/" + newest.get("version").getAsString());
        }
        return result;
    }
}
