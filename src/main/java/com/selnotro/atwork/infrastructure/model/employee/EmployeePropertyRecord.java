package com.selnotro.atwork.infrastructure.model.employee;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * An employee's value of one of the org's own properties.
 */
public class EmployeePropertyRecord implements Serializable {

    @SerializedName("property")
    public String mProperty;

    @SerializedName("value")
    public String mValue;
}
