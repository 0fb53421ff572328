package com.selnotro.atwork.infrastructure.model.employee;

/**
 * A contact detail shown on a profile: its type (Employee.Type), its label, and whether it offers
 * actions.
 */
public class ContactInfoItem {

    public String type;

    public boolean mOpsable;

    public String mAlias;
}
