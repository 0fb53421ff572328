package com.selnotro.atwork.modules.bing.model;

/** The bing list's filter: every bing, the ones I sent, or the ones I received. */
public enum BingFilter {
    ALL, SEND, RECEIVE
}
