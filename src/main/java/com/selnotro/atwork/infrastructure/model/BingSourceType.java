package com.selnotro.atwork.infrastructure.model;

/**
 * Where a Bing or a red envelope is sent from: a one-to-one chat or a discussion.
 */
public enum BingSourceType {
    USER, DISCUSSION
}
