package com.selnotro.atwork.manager.query;

/**
 * How a screen asks for employees: whether it picks them, and whether senior members are to be
 * left out (null: the org's own rule).
 */
public class EmployeeQuery {

    private boolean mSelectable;

    private Boolean mMandatorySenior;

    public static EmployeeQuery newQuery() {
        return new EmployeeQuery();
    }

    public EmployeeQuery setSelectable(boolean selectable) {
        mSelectable = selectable;
        return this;
    }

    public EmployeeQuery setMandatorySenior(Boolean mandatorySenior) {
        mMandatorySenior = mandatorySenior;
        return this;
    }

    /**
     * Senior members are left out when the caller asks so, or, for a picker, when the org keeps
     * its senior members' details to itself.
     */
    public boolean filterSenior(boolean seniorShowLimited) {
        if (null != mMandatorySenior) {
            return mMandatorySenior;
        }
        return mSelectable && seniorShowLimited;
    }
}
