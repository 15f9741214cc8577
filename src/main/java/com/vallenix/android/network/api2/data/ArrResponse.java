package com.vallenix.android.network.api2.data;

/**
 * A list envelope that also carries the total count.
 */
public class ArrResponse extends ListResponse<Object> {
    private int total;

    public int getTotal() {
        return total;
    }
}
