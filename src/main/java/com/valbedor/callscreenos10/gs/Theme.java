/*
 * Gson model for a themes response: a count, a success value and the themesdata list. Each
 * Themesdata entry uses the same JSON keys as Ad.AdData, all read as strings, but has no locally
 * filled fields. Unlike Ad, the outer class also has setters, so a response object can be built or
 * altered in code as well as parsed.
 */
package com.valbedor.callscreenos10.gs;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Theme {

    @SerializedName("count")
    private int count;
    @SerializedName("success")
    private int success;
    /**
     * Null when the response lacks a themesdata key. The getter returns this same list, so changes
     * to it show through the Theme object.
     */
    @SerializedName("themesdata")
    private List<Themesdata> themesdata;

    public int getCount() {
        return count;
    }

    public int getSuccess() {
        return success;
    }

    public List<Themesdata> getThemesdata() {
        return themesdata;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setSuccess(int success) {
        this.success = success;
    }

    /**
     * Replaces the list reference itself; the passed list is stored, not copied.
     */
    public void setThemesdata(List<Themesdata> themesdata) {
        this.themesdata = themesdata;
    }

    /**
     * Non-static inner class, so creating one in code needs a Theme instance, as in theme.new
     * Themesdata().
     */
    public class Themesdata {
        @SerializedName("AdBanner")
        private String AdBanner;
        @SerializedName("AdBigBanner")
        private String AdBigBanner;
        @SerializedName("AdClick")
        private String AdClick;
        @SerializedName("AdDesc")
        private String AdDesc;
        /**
         * Download count and star rating stay as text, so numeric use needs parsing first, for
         * example "120" through Integer.parseInt.
         */
        @SerializedName("AdDownload")
        private String AdDownload;
        @SerializedName("AdIcon")
        private String AdIcon;
        @SerializedName("AdLink")
        private String AdLink;
        /**
         * Order is also text, so sorting on it directly puts "10" before "9".
         */
        @SerializedName("AdOrder")
        private String AdOrder;
        @SerializedName("AdStar")
        private String AdStar;
        @SerializedName("AdTitle")
        private String AdTitle;
        /**
         * Kept as a String; code that treats it as a number must parse it first.
         */
        @SerializedName("AdTypeID")
        private String AdTypeID;
        @SerializedName("Enable")
        private String Enable;
        /**
         * Also text. An integer use needs Integer.parseInt, which throws NumberFormatException on
         * null or on a value like "a1".
         */
        @SerializedName("ID")
        private String ID;
        @SerializedName("ViewFlag")
        private String ViewFlag;

        public String getAdBanner() {
            return AdBanner;
        }

        public String getAdBigBanner() {
            return AdBigBanner;
        }

        public String getAdClick() {
            return AdClick;
        }

        public String getAdDesc() {
            return AdDesc;
        }

        public String getAdDownload() {
            return AdDownload;
        }

        public String getAdIcon() {
            return AdIcon;
        }

        public String getAdLink() {
            return AdLink;
        }

        public String getAdOrder() {
            return AdOrder;
        }

        public String getAdStar() {
            return AdStar;
        }

        public String getAdTitle() {
            return AdTitle;
        }

        public String getAdTypeID() {
            return AdTypeID;
        }

        public String getEnable() {
            return Enable;
        }

        public String getID() {
            return ID;
        }

        public String getViewFlag() {
            return ViewFlag;
        }

        /**
         * Setters assign the argument unchanged, so null is accepted for every field.
         */
        public void setAdBanner(String adBanner) {
            AdBanner = adBanner;
        }

        public void setAdBigBanner(String adBigBanner) {
            AdBigBanner = adBigBanner;
        }

        public void setAdClick(String adClick) {
            AdClick = adClick;
        }

        public void setAdDesc(String adDesc) {
            AdDesc = adDesc;
        }

        public void setAdDownload(String adDownload) {
            AdDownload = adDownload;
        }

        public void setAdIcon(String adIcon) {
            AdIcon = adIcon;
        }

        public void setAdLink(String adLink) {
            AdLink = adLink;
        }

        public void setAdOrder(String adOrder) {
            AdOrder = adOrder;
        }

        public void setAdStar(String adStar) {
            AdStar = adStar;
        }

        public void setAdTitle(String adTitle) {
            AdTitle = adTitle;
        }

        public void setAdTypeID(String adTypeID) {
            AdTypeID = adTypeID;
        }

        public void setEnable(String enable) {
            Enable = enable;
        }

        public void setID(String ID) {
            this.ID = ID;
        }

        public void setViewFlag(String viewFlag) {
            ViewFlag = viewFlag;
        }
    }
}
