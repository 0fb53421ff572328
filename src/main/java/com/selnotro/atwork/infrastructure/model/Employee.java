package com.selnotro.atwork.infrastructure.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.selnotro.atwork.infrastructure.model.employee.EmployeePropertyRecord;

import java.io.Serializable;
import java.util.List;

/**
 * A user's place in one organization: the org's own name, phone numbers and positions for him.
 */
public class Employee implements ShowListItem, Serializable, Comparable<Employee> {

    /** The types of an employee's contact properties. */
    public static class Type {
        public static final String DATE = "date";
        public static final String MOBILE_PHONE = "mobile_phone";
        public static final String TEL_PHONE = "tel_phone";
        public static final String EMAIL = "email";
    }

    /** A position: the department path and the job title held there. */
    public static class Position implements Serializable {
        @SerializedName("path")
        public String path;

        @SerializedName("job_title")
        public String jobTitle;
    }

    /** The organization an employee record belongs to, as shown on the profile tabs. */
    public static class OrgInfo implements Serializable {
        public String orgName;
        public String orgLogo;
        public int sortOrder;
    }

    @SerializedName("user_id")
    public String userId;

    @SerializedName("domain_id")
    public String domainId;

    @SerializedName("org_code")
    public String orgCode;

    @SerializedName("username")
    public String username;

    @SerializedName("name")
    public String name;

    @SerializedName("pinyin")
    public String pinyin;

    @SerializedName("avatar")
    public String avatar;

    @SerializedName("mobile")
    public String mobile;

    @SerializedName("tel")
    public String tel;

    @SerializedName("email")
    public String email;

    @SerializedName("gender")
    public String gender;

    @SerializedName("positions")
    public List<Position> positions;

    /** The values of the org's own properties. */
    @SerializedName("records")
    public List<EmployeePropertyRecord> records;

    /** A senior member, whose details the org may hide. */
    @SerializedName("senior")
    public boolean senior;

    public transient boolean mSelect;

    public transient OrgInfo orgInfo;

    public void setOrgInfo(String orgName, String orgLogo) {
        orgInfo = new OrgInfo();
        orgInfo.orgName = orgName;
        orgInfo.orgLogo = orgLogo;
    }

    public void setOrgInfo(String orgName, int sortOrder) {
        orgInfo = new OrgInfo();
        orgInfo.orgName = orgName;
        orgInfo.sortOrder = sortOrder;
    }

    public String getShowName() {
        return TextUtils.isEmpty(name) ? username : name;
    }

    /** The first three positions, one a line, each "department path/job title". */
    public String getPositionThreeShowStr() {
        StringBuilder builder = new StringBuilder();
        if (null == positions) {
            return "";
        }
        for (int i = 0; i < positions.size() && i < 3; i++) {
            Position position = positions.get(i);
            if (0 < builder.length()) {
                builder.append("\n");
            }
            if (!TextUtils.isEmpty(position.path)) {
                builder.append(position.path).append("/");
            }
            builder.append(TextUtils.isEmpty(position.jobTitle) ? "" : position.jobTitle);
        }
        return builder.toString();
    }

    public void select() {
        mSelect = !mSelect;
    }

    @Override
    public String getId() {
        return userId;
    }

    @Override
    public String getTitle() {
        return getShowName();
    }

    @Override
    public String getTitlePinyin() {
        return pinyin;
    }

    @Override
    public String getInfo() {
        return null == positions || positions.isEmpty() ? "" : positions.get(0).jobTitle;
    }

    @Override
    public String getAvatar() {
        return avatar;
    }

    @Override
    public String getDomainId() {
        return domainId;
    }

    @Override
    public void select(boolean select) {
        mSelect = select;
    }

    @Override
    public boolean isSelect() {
        return mSelect;
    }

    /** By the organizations' order, then their names. */
    @Override
    public int compareTo(Employee other) {
        int thisOrder = null == orgInfo ? 0 : orgInfo.sortOrder;
        int otherOrder = null == other.orgInfo ? 0 : other.orgInfo.sortOrder;
        if (thisOrder != otherOrder) {
            return thisOrder < otherOrder ? -1 : 1;
        }
        String thisName = null == orgInfo || null == orgInfo.orgName ? "" : orgInfo.orgName;
        String otherName = null == other.orgInfo || null == other.orgInfo.orgName ? "" : other.orgInfo.orgName;
        return thisName.compareTo(otherName);
    }
}
