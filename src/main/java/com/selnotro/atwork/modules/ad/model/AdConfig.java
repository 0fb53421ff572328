/*
 * Gson model of the ad configuration, holding boot settings and a list of ads; updateModifyDate
 * folds their modification times into adSettings.adModifyTime and the top-level modifyDate.
 */
package com.selnotro.atwork.modules.ad.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class AdConfig {

    @SerializedName("boot_settings")
    public BootSettings bootSettings;

    @SerializedName("ad_settings")
    public AdSettings adSettings;


    @SerializedName("modifyDate")
    public long modifyDate;


    /**
     * Takes the largest ad modifyTime, then the larger of that and the boot modifyTime, with a
     * missing or empty part counting as -1. Example: ads at 5 and 9 with boot at 7 give
     * adModifyTime 9 and modifyDate 9.
     */
    public void updateModifyDate() {
        long adModifyDate = -1;
        if (null != adSettings && null != adSettings.ads) {
            for(AdItem adItem: adSettings.ads) {
                adModifyDate = adModifyDate < adItem.modifyTime ? adItem.modifyTime: adModifyDate;
            }

            adSettings.adModifyTime = adModifyDate;

        }

        long bootSettingsModify = -1;
        if (null != bootSettings) {
            bootSettingsModify = bootSettings.modifyTime;
        }

        modifyDate = bootSettingsModify < adModifyDate ? adModifyDate : bootSettingsModify;

    }



    public class BootSettings extends AdItem {
    }


    public class AdSettings {

        @SerializedName("adModifyTime")
        public long adModifyTime;

        @SerializedName("ads")
        public ArrayList<AdItem> ads;
    }



}
