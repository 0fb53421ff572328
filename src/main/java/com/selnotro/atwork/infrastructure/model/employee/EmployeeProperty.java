package com.selnotro.atwork.infrastructure.model.employee;

import com.google.gson.annotations.SerializedName;

/**
 * A property an org shows on its members' profiles: its key, its label and its type (a phone
 * number, an email address, a date...).
 */
public class EmployeeProperty {

    @SerializedName("property")
    public String mProperty;

    @SerializedName("name")
    public String mName;

    @SerializedName("type")
    public String type;

    public EmployeeProperty() {
    }

    public EmployeeProperty(String property, String name, String type) {
        mProperty = property;
        mName = name;
        this.type = type;
    }
}
