package com.valbedor.callscreenos10.gs;

import com.google.a.a.c_2;

import java.util.List;

/**
 * Response body listing ad types: a count, a success value and the TypeID, TypeName and TypeOrder
 * entries.
 */
public class AdType {
    @c_2(a = "count")
    private int count;
    @c_2(a = "adstypedata")
    private List<AdTypeData> data;
    @c_2(a = "success")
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
     * Non-static inner class, so each instance belongs to an enclosing AdType and cannot be
     * created without one.
     */
    public class AdTypeData {
        @c_2(a = "TypeID")
        private String TypeID;
        @c_2(a = "TypeName")
        private String TypeName;
        @c_2(a = "TypeOrder")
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
