/*
 * Gathers the fields of an urgent-message confirmation through chained setters that return this.
 * It makes no checks and leaves every field public and null until set.
 */
package com.selnotro.atwork.api.sdk.emergency.request;

/** The confirmation of an urgent message: which message, its sender, org and plan. */
public class RequestBuilder {

    /**
     * SERVE_NO is the only value, so setServiceType can take only that or null.
     */
    public enum ServiceType {
        SERVE_NO
    }

    public String deliveryId;
    public String from;
    public String orgId;
    public ServiceType serviceType;
    public String planId;

    public static RequestBuilder newBuilder() {
        return new RequestBuilder();
    }

    public RequestBuilder setDeliveryId(String deliveryId) {
        this.deliveryId = deliveryId;
        return this;
    }

    public RequestBuilder setFrom(String from) {
        this.from = from;
        return this;
    }

    public RequestBuilder setOrgId(String orgId) {
        this.orgId = orgId;
        return this;
    }

    public RequestBuilder setServiceType(ServiceType serviceType) {
        this.serviceType = serviceType;
        return this;
    }

    public RequestBuilder setPlanId(String planId) {
        this.planId = planId;
        return this;
    }
}
