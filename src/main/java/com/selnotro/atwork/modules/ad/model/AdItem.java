/*
 * Gson model of one ad or boot image, ordered by its sort number.
 */
package com.selnotro.atwork.modules.ad.model;

import com.google.gson.annotations.SerializedName;

public class AdItem implements Comparable {

    /**
     * 图片路径
     */
    @SerializedName("path")
    public String path;
    /**
     * 排序序号
     */
    @SerializedName("sort")
    public int sort;
    /**
     * 广告链接
     */
    @SerializedName("link_url")
    public String linkUrl;


    @SerializedName("modify_time")
    public long modifyTime;


    /**
     * Returns the difference of the sort values, so sort 2 against sort 5 gives -3 and the lower
     * number comes first.
     */
    @Override
    public int compareTo(Object o) {
        AdItem adItem = (AdItem) o;
        return this.sort - adItem.sort;
    }
}
