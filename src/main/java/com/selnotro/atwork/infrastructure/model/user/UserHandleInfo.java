/*
 * Names a user inside a message by id, domain and display name, which Gson maps to user_id,
 * domain_id and name. toUserIdList returns one id per entry, in order.
 */
package com.selnotro.atwork.infrastructure.model.user;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A user as a message names them, e.g. one it mentions with "@".
 */
public class UserHandleInfo implements Serializable {

    @SerializedName("user_id")
    public String mUserId;

    @SerializedName("domain_id")
    public String mDomainId;

    @SerializedName("name")
    public String mShowName;

    public static List<String> toUserIdList(List<UserHandleInfo> users) {
        List<String> ids = new ArrayList<>();
        for (UserHandleInfo user : users) {
            ids.add(user.mUserId);
        }
        return ids;
    }
}
