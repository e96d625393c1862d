/*
 * Gson model for an ad-type list response: a count, a success value and the adstypedata list, with
 * each entry holding a type id, name and order as strings.
 */
package com.valbedor.callscreenos10.gs;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AdType {
    @SerializedName("count")
    private int count;
    @SerializedName("adstypedata")
    private List<AdTypeData> data;
    @SerializedName("success")
    private int success;

    public int getCount() {
        return count;
    }

    public List<AdTypeData> getData() {
        return data;
    }

    public int getSuccess() {
        return success;
    }

    /**
     * Not static, so code outside must create it from an AdType instance, as in type.new
     * AdTypeData().
     */
    public class AdTypeData {
        @SerializedName("TypeID")
        private String TypeID;
        @SerializedName("TypeName")
        private String TypeName;
        /**
         * Stored as a string, so ordering by it compares text: "10" sorts before "9".
         */
        @SerializedName("TypeOrder")
        private String TypeOrder;

        public String getTypeID() {
            return TypeID;
        }

        public String getTypeName() {
            return TypeName;
        }

        public String getTypeOrder() {
            return TypeOrder;
        }

        public void setTypeID(String typeID) {
            TypeID = typeID;
        }

        public void setTypeName(String typeName) {
            TypeName = typeName;
        }

        public void setTypeOrder(String typeOrder) {
            TypeOrder = typeOrder;
        }
    }
}
