package com.selnotro.atwork.infrastructure.model.app;

/**
 * An app that talks to the user in a chat session.
 */
public class ServiceApp extends App {

    /** An entry of the menu that a service app shows under its chat. */
    public static class ServiceMenu implements java.io.Serializable {
        public String mName;
        public String mValue;
    }
}
