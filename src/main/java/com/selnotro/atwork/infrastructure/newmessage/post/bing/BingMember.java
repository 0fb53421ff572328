/*
 * Describes one receiver of a Bing as Gson decodes it, and adapts it to ShowListItem so that lists
 * can show and select it.
 */
package com.selnotro.atwork.infrastructure.newmessage.post.bing;

import com.google.gson.annotations.SerializedName;
import com.selnotro.atwork.infrastructure.model.ShowListItem;

/** A receiver of a Bing and whether they confirmed it. */
public class BingMember implements ShowListItem {

    @SerializedName("user_id")
    public String mUserId;

    @SerializedName("domain_id")
    public String mDomainId;

    @SerializedName("name")
    public String mName;

    @SerializedName("avatar")
    public String mAvatar;

    @SerializedName("confirmed")
    public boolean mConfirmed;

    /**
     * Because the field is transient, Gson skips it, so a decoded member starts unselected and its
     * selection lives only in memory.
     */
    private transient boolean mSelect;

    @Override
    public String getId() {
        return mUserId;
    }

    @Override
    public String getTitle() {
        return mName;
    }

    @Override
    public String getTitlePinyin() {
        // The raw name stands in for its pinyin, so anything sorting or searching by pinyin sees
        // the name as it is.
        return mName;
    }

    @Override
    public String getInfo() {
        // An empty string, so no second line is shown for a member.
        return "";
    }

    @Override
    public String getAvatar() {
        return mAvatar;
    }

    @Override
    public String getDomainId() {
        return mDomainId;
    }

    @Override
    public void select(boolean select) {
        mSelect = select;
    }

    @Override
    public boolean isSelect() {
        return mSelect;
    }
}
