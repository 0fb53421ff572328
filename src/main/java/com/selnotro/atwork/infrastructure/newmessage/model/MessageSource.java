package com.selnotro.atwork.infrastructure.newmessage.model;

/**
 * Who sends or receives a message, and so where it belongs: a user (one-to-one chat), a discussion,
 * an app or a Bing.
 */
public enum MessageSource {
    User, Discussion, App, Bing
}
