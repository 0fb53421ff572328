package com.selnotro.atwork.api.sdk.organization.responseModel;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The user's applications to join organizations that are still waiting for an answer.
 */
public class OrgApplyingCheckResponseJson {

    @SerializedName("applyings")
    public List<ApplyingOrg> applyings;

    public static class ApplyingOrg {

        @SerializedName("org_code")
        public String orgCode;

        @SerializedName("name")
        public String name;

        @SerializedName("logo")
        public String logo;

        @SerializedName("apply_time")
        public long applyTime;

        /** The same application: the same org, applied for at the same time. */
        @Override
        public boolean equals(Object o) {
            if (!(o instanceof ApplyingOrg)) {
                return false;
            }
            ApplyingOrg other = (ApplyingOrg) o;
            return applyTime == other.applyTime && (null == orgCode ? null == other.orgCode : orgCode.equals(other.orgCode));
        }

        @Override
        public int hashCode() {
            return (null == orgCode ? 0 : orgCode.hashCode()) * 31 + (int) (applyTime ^ (applyTime >>> 32));
        }
    }
}
