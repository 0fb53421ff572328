package com.selnotro.atwork.modules.chat.model;

/** An entry of the chat's "more" panel: what it does, its icon and its title. */
public class ChatMoreAction {

    public enum ActionType {
        PHOTO, CAMERA, FILE, MICRO_VIDEO, CARD, VOIP, Meeting, DROPBOX, BING, RED_ENVELOPE
    }

    public ActionType mType;

    public int mIcon;

    public String mTitle;

    public static ChatMoreAction newAction() {
        return new ChatMoreAction();
    }

    public ChatMoreAction setType(ActionType type) {
        mType = type;
        return this;
    }

    public ChatMoreAction setIcon(int icon) {
        mIcon = icon;
        return this;
    }

    public ChatMoreAction setTitle(String title) {
        mTitle = title;
        return this;
    }
}
