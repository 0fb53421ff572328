package com.selnotro.atwork.infrastructure.model;

import java.io.Serializable;

/**
 * A mail account of the bundled mail client, by its id there.
 */
public class EmailAccount implements Serializable {

    public String accountuuid;

    public EmailAccount(String accountuuid) {
        this.accountuuid = accountuuid;
    }
}
