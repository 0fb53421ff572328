package com.selnotro.atwork.infrastructure.support;

/**
 * The app's build switches for the contact screens.
 */
public class FeatureSwitch {

    /** The contacts tab offers the org's service accounts. */
    public static boolean SHOW_SERVICE_APP = true;

    /** The user picker offers the user's orgs. */
    public static boolean SHOW_ORG_IN_SELECT = true;

    /** The contacts tab offers the user's orgs. */
    public static boolean SHOW_ORG_IN_CONTACT = true;
}
