package com.selnotro.atwork.modules.bing.model;

/** The bing list's tabs: every bing, the ones I have not confirmed yet, the starred ones. */
public enum BingTab {
    ALL, NEW, STAR
}
