/*
 * Describes one shipment inside a product order: the carrier type, the tracking number, the
 * product sets in that package, and its list of tracking events. Gson maps JSON onto the fields,
 * and the annotations accept two key names for the product list and for the product name. The
 * expand flag is view state only. The nested ProductSet can also travel through a Parcel, field by
 * field in a fixed order; the outer class does not implement Parcelable.
 */
package com.vallenix.android.module.address.logistics.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.vallenix.android.common.data.BaseData;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ProductExpress extends BaseData {
    /**
     * When reading JSON, Gson accepts either "productItems" or "productSetItems" for this list.
     * When writing, it always uses "productItems".
     */
    @SerializedName(value = "productItems",
            alternate = "productSetItems")
    private List<ProductSet> productSetItems;
    private String expressType;
    private String expressNo;
    private List<LogisticsDetailKuaidi100.DataEntity> logisticsTracks;
    // 是否展开
    public transient boolean expand;

    public ProductExpress() {
    }

    /**
     * Keeps the passed list references as given, so later changes to those lists show through the
     * getters.
     */
    public ProductExpress(String expressType, String expressNo,
                          List<ProductSet> productSetItems, List<LogisticsDetailKuaidi100.DataEntity> logisticsTracks) {
        this.expressType = expressType;
        this.expressNo = expressNo;
        this.productSetItems = productSetItems;
        this.logisticsTracks = logisticsTracks;
    }

    public String getExpressType() {
        return expressType;
    }

    public String getExpressNo() {
        return expressNo;
    }

    public List<ProductSet> getProductSetItems() {
        return productSetItems;
    }

    public List<LogisticsDetailKuaidi100.DataEntity> getLogisticsTracks() {
        return logisticsTracks;
    }

    public static class ProductSet extends BaseData implements Parcelable {
        private long productSetId;
        /**
         * Reads the name from "productName" or "productSetName" in JSON.
         */
        @SerializedName(value = "productName",
                alternate = "productSetName")
        private String productSetName;
        private int quantity;

        /**
         * productSetId is left at 0 by this constructor.
         */
        public ProductSet(String productSetName, int quantity) {
            this.productSetName = productSetName;
            this.quantity = quantity;
        }

        public long getProductSetId() {
            return productSetId;
        }

        public String getProductSetName() {
            return productSetName;
        }

        public int getQuantity() {
            return quantity;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Order is long, string, int; the Parcel constructor below reads the same three in the
            // same order.
            dest.writeLong(this.productSetId);
            dest.writeString(this.productSetName);
            dest.writeInt(this.quantity);
        }

        public static final Parcelable.Creator<ProductSet> CREATOR = new Parcelable.Creator<ProductSet>() {
            @Override
            public ProductSet createFromParcel(Parcel source) {
                return new ProductSet(source);
            }

            @Override
            public ProductSet[] newArray(int size) {
                return new ProductSet[size];
            }
        };

        protected ProductSet(Parcel in) {
            this.productSetId = in.readLong();
            this.productSetName = in.readString();
            this.quantity = in.readInt();
        }
    }
}
