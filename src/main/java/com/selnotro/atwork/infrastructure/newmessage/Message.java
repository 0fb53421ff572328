package com.selnotro.atwork.infrastructure.newmessage;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Anything the relay carries, known by its delivery id: two copies of one message (one came
 * through a broadcast) are equal.
 */
public class Message implements Serializable {

    @SerializedName("id")
    public String deliveryId;

    @SerializedName("time")
    public long deliveryTime;

    @Override
    public boolean equals(Object o) {
        return o instanceof Message && null != deliveryId && deliveryId.equals(((Message) o).deliveryId);
    }

    @Override
    public int hashCode() {
        return null == deliveryId ? 0 : deliveryId.hashCode();
    }
}
