package com.selnotro.atwork.infrastructure.model;

/**
 * The account and password that the IES sign-on client hands over.
 */
public class IesLoginInfo {

    public String iesAccountName;

    public String iesPassword;
}
