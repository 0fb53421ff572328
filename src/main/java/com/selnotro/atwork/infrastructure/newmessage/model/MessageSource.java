package com.selnotro.atwork.infrastructure.newmessage.model;

/**
 * Where a message belongs: a one-to-one chat, a discussion, an app or a Bing.
 */
public enum MessageSource {
    User, Discussion, App, Bing
}
