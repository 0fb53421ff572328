package com.selnotro.atwork.infrastructure.model.app;

/**
 * An app that talks to the user in a chat session.
 */
public class ServiceApp extends App {
}
