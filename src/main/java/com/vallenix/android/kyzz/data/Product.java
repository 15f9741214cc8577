package com.vallenix.android.kyzz.data;

import com.vallenix.android.common.data.BaseData;

/**
 * A paid plan the older app sells: its id, its name, its price and how long it lasts.
 */
public class Product extends BaseData {

    private int id;
    private String name;
    private double price;
    private int duration;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public double getPrice() {
        return price;
    }

    /** How long the plan lasts once paid, in days. */
    public int getDuration() {
        return duration;
    }
}
