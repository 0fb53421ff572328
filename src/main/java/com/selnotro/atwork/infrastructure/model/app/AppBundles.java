package com.selnotro.atwork.infrastructure.model.app;

import java.io.Serializable;

/**
 * Where a light app lives: the page it opens and the URL of its notices.
 */
public class AppBundles implements Serializable {

    public String url;

    public String lightNoticeUrl;
}
