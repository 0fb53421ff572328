package com.selnotro.atwork.infrastructure.newmessage.post.chat;

import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;

import java.io.Serializable;
import java.util.List;

/**
 * A service app's card in a chat: a colour strip, the app's name and avatar, a title, rows of
 * contents and actions. Contents and actions name the card's data as "{{key}}".
 */
public class TemplateMessage extends ChatPostMessage {

    public String mTopColor;

    public String mTopTitle;

    public String mTopAvatar;

    public String mTitle;

    /** The rows of the card, each one or more columns. */
    public List<List<TemplateContent>> mTemplateContents;

    public List<TemplateData> mDataList;

    public List<TemplateAction> mTemplateActions;

    /** A column of a row: its label and its value. */
    public static class TemplateContent implements Serializable {

        public String mLabel;

        public String mValue;
    }

    /** A value of the card, named by its key. */
    public static class TemplateData implements Serializable {

        public String mKey;

        public String mValue;
    }

    /** A button of the card: its name and the link it opens. */
    public static class TemplateAction implements Serializable {

        public String mName;

        public String mUrl;
    }

    /** The text with each "{{key}}" replaced by the value of that key. */
    public static String fill(String text, List<TemplateData> dataList) {
        if (null == text || null == dataList) {
            return text;
        }
        for (TemplateData data : dataList) {
            text = text.replace("{{" + data.mKey + "}}", null == data.mValue ? "" : data.mValue);
        }
        return text;
    }
}
