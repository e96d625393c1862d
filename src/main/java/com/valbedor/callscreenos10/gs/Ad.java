/*
 * Gson model for the ads response: a count, a success value and the adsdata list, with each entry
 * an AdData. AdData carries the server's fields as strings. It also has three fields without a
 * SerializedName annotation, which Gson matches by their own names. MainTwoFragment builds entries
 * by hand with only RIcon, title and link set, and reads server entries through the getters.
 */
package com.valbedor.callscreenos10.gs;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Ad {
    @SerializedName("count")
    private int count;
    /**
     * Null when the response has no adsdata key, which MainTwoFragment checks before use. The
     * getter hands back this same list rather than a copy.
     */
    @SerializedName("adsdata")
    private List<AdData> data;
    @SerializedName("success")
    private int success;


    public int getCount() {
        return count;
    }

    public List<AdData> getData() {
        return data;
    }

    public int getSuccess() {
        return success;
    }

    /**
     * Static, so entries can be made with new Ad.AdData() without an enclosing Ad, as
     * MainTwoFragment does for its built-in entries.
     */
    public static class AdData {
        @SerializedName("AdBanner")
        private String AdBanner;
        @SerializedName("AdBigBanner")
        private String AdBigBanner;
        @SerializedName("AdClick")
        private String AdClick;
        @SerializedName("AdDesc")
        private String AdDesc;
        /**
         * Download count and star rating are kept as text and passed on to InterstitialActivity
         * unchanged.
         */
        @SerializedName("AdDownload")
        private String AdDownload;
        @SerializedName("AdIcon")
        private String AdIcon;
        @SerializedName("AdLink")
        private String AdLink;
        @SerializedName("AdOrder")
        private String AdOrder;
        @SerializedName("AdStar")
        private String AdStar;
        @SerializedName("AdTitle")
        private String AdTitle;
        /**
         * Null for the built-in entries. MainTwoFragment uses this to choose between
         * InterstitialActivity and the store link.
         */
        @SerializedName("AdTypeID")
        private String AdTypeID;
        @SerializedName("Enable")
        private String Enable;
        /**
         * Held as text, but MainTwoFragment passes it through Integer.parseInt, so a null or
         * non-numeric value there throws NumberFormatException.
         */
        @SerializedName("ID")
        private String ID;
        @SerializedName("ViewFlag")
        private String ViewFlag;

        /**
         * These three fields have no SerializedName, so Gson reads them from JSON keys spelled
         * exactly IconType, RIcon and Background.
         */
        private String IconType;
        /**
         * A drawable resource id for built-in entries. Being an Integer, it stays null for entries
         * that do not set it.
         */
        private Integer RIcon;
        private Integer Background;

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

        public String getIconType() {
            return IconType;
        }

        public Integer getRIcon() {
            return RIcon;
        }

        public Integer getBackground() {
            return Background;
        }

        /**
         * Setters store the value as given, with no checks, so any field can end up null.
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

        public void setIconType(String iconType) {
            IconType = iconType;
        }

        public void setRIcon(Integer RIcon) {
            this.RIcon = RIcon;
        }

        public void setBackground(Integer background) {
            Background = background;
        }
    }
}
