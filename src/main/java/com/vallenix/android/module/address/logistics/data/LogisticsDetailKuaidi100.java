package com.vallenix.android.module.address.logistics.data;

import com.vallenix.android.common.data.BaseData;

import java.util.List;

/**
 * A parcel's tracking as Kuaidi100 reports it: one DataEntity per step, each with its time and text.
 */
public class LogisticsDetailKuaidi100 extends BaseData {

    private List<DataEntity> data;

    public List<DataEntity> getData() {
        return data;
    }

    public static class DataEntity extends BaseData {
        private String time;
        private String context;

        public String getTime() {
            return time;
        }

        public String getContext() {
            return context;
        }
    }
}
