package com.selnotro.atwork.modules.search.model;

/**
 * What a search looks through.
 */
public enum SearchCategory {
    SEARCH_USER, SEARCH_DISCUSSION
}
