package com.selnotro.atwork.infrastructure.model.app;

/**
 * An app that is a web page, opened in the in-app web view.
 */
public class LightApp extends App {
}
