/*
 * Public entry to LightAppTask's package-private constructor, passing url, scopes and app id
 * unchanged.
 */
package com.selnotro.atwork.modules.common.lightapp;

import java.util.List;

public class LightAppTaskFactory {

    public static LightAppTask create(String url, List<String> scopeIds, String appId) {
        return new LightAppTask(url, scopeIds, appId);
    }
}
