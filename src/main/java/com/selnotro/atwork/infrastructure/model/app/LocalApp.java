package com.selnotro.atwork.infrastructure.model.app;

/**
 * An app that lives in the program itself, such as the mail client.
 */
public class LocalApp extends App {
}
