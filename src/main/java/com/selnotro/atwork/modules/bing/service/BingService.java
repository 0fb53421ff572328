/*
 * Fetches pages of the login user's bings from the server. `queryBings` builds a URL with the
 * before-time, a fixed limit of 20 and the access token, then calls it asynchronously. For each
 * returned bing it records a BingPost (id and delivery time) in the result and also parses the
 * whole JSON into a BingModel that BingDataManager stores. After a successful response the
 * callback gets the filled page. When the call fails it gets an empty page with `hasMore` false.
 */
package com.selnotro.atwork.modules.bing.service;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.selnotro.atwork.AtworkApplication;
import com.selnotro.atwork.api.sdk.AppServerConfig;
import com.selnotro.atwork.api.sdk.net.ApiResponse;
import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingPost;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.manager.BingDataManager;
import com.selnotro.atwork.modules.bing.model.BingModel;

import java.util.LinkedHashMap;
import java.util.Map;

/** Pages the login user's bings from the server: a page of those sent before a time, kept by BingDataManager. */
public class BingService {

    /**
     * A single shared instance, reached through `getInstance`.
     */
    private static final BingService INSTANCE = new BingService();
    /**
     * One Gson instance parses the full bing JSON of every page.
     */
    private static final Gson GSON = new Gson();

    public interface BingQueryCallback {
        void onResult(BingQueryResult result);
    }

    /** A page of bings as posts by bing id, and whether older ones remain. */
    public static class BingQueryResult {
        /**
         * Stays false unless a successful page says `has_more`.
         */
        public boolean hasMore;
        /**
         * A LinkedHashMap keeps the server's order. A repeated `bing_id` replaces the earlier post
         * but keeps its place.
         */
        public Map<String, BingPost> bingPosts = new LinkedHashMap<>();
    }

    public static BingService getInstance() {
        return INSTANCE;
    }

    /**
     * `beforeTime` goes into the query unchanged as `before`. The token is read when the call is
     * made, not when the service is created.
     */
    public void queryBings(long beforeTime, BingQueryCallback callback) {
        String url = AppServerConfig.getInstance().getApiUrl("bings/page?before=" + beforeTime + "&limit=20&access_token="
                + LoginUserInfo.getInstance().getLoginToken(AtworkApplication.baseContext).accessToken);
        ApiResponse.getAsync(url, response -> {
            BingQueryResult result = new BingQueryResult();
            if (response.isSuccess()) {
                JsonObject page = response.result.getAsJsonObject();
                result.hasMore = page.get("has_more").getAsBoolean();
                for (JsonElement e : page.getAsJsonArray("bings")) {
                    BingPost post = new BingPost();
                    post.mBingId = e.getAsJsonObject().get("bing_id").getAsString();
                    post.deliveryTime = e.getAsJsonObject().get("delivery_time").getAsLong();
                    result.bingPosts.put(post.mBingId, post);
                    // Each bing is read twice: partly for the post in the result, and fully as a
                    // BingModel for the data manager.
                    BingDataManager.getInstance().addBing(GSON.fromJson(e, BingModel.class));
                }
            }
            callback.onResult(result);
        });
    }
}
