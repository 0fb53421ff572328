/*
 * Stand-in for the app's REST server, which cannot be had (see ServerStandIn): the org's boot page
 * and ad settings, as the seed holds them.
 */
package server;

import com.google.gson.JsonObject;

final class AdHandler {

    AdHandler(ServerStandIn server) {
        server.route("GET", "/v1/orgs/{org}/ad-settings", call -> {
            call.userId();
            JsonObject org = server.store.find("orgs", "org_code", call.var("org"));
            if (null == org) {
                throw new Call.Fail(Call.NOT_FOUND, "No such organization");
            }
            return org.get("ad_config");
        });
    }
}
