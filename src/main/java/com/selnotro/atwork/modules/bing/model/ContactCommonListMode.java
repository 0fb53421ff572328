package com.selnotro.atwork.modules.bing.model;

/** The receivers list shows a bing's people (SHOW) or picks some of them for an @ (SELECT). */
public enum ContactCommonListMode {
    SHOW, SELECT
}
