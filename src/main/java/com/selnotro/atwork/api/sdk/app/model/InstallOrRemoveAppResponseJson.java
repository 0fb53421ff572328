package com.selnotro.atwork.api.sdk.app.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The server's answer to installing or removing apps: the ids it changed.
 */
public class InstallOrRemoveAppResponseJson {

    @SerializedName("app_ids")
    public List<String> appIds;
}
