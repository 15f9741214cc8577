package com.vallenix.android.network.api2.data;

import java.util.List;

/**
 * The envelope whose data is a list, under "datas".
 */
public class ListResponse<T> extends Response {
    private List<T> datas;

    public List<T> getDatas() {
        return datas;
    }
}
