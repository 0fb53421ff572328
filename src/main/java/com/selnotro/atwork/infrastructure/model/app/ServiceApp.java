package com.selnotro.atwork.infrastructure.model.app;

import com.google.gson.annotations.SerializedName;

/**
 * An app that talks to the user in a chat session.
 */
public class ServiceApp extends App {

    /** An entry of the menu that a service app shows under its chat. */
    public static class ServiceMenu implements java.io.Serializable {
        @SerializedName("name")
        public String mName;
        @SerializedName("value")
        public String mValue;
    }
}
