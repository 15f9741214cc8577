package com.vallenix.android.module.home.tiku.dialog.secondfloor;

import com.vallenix.android.common.data.BaseData;

public class SecondFloorMaterial extends BaseData {

    /**
     * Two static images, each in Double and Triple variants.
     */
    private String staticImage1Double;
    private String staticImage1Triple;
    private String staticImage2Double;
    private String staticImage2Triple;

    /**
     * Four dynamic images form a grid of Global/Local by Appear/Cycle.
     */
    private String androidDynamicImageGlobalAppear;
    private String androidDynamicImageGlobalCycle;
    private String androidDynamicImageLocalAppear;
    private String androidDynamicImageLocalCycle;

    /**
     * Two text strings and two color strings; this class never parses or checks the colors.
     */
    private String text1;
    private String text2;
    private String color1;
    private String color2;

    /**
     * Each getter returns its field exactly as stored, which is null when no value was set.
     */
    public String getStaticImage1Double() {
        return staticImage1Double;
    }

    public String getStaticImage1Triple() {
        return staticImage1Triple;
    }

    public String getStaticImage2Double() {
        return staticImage2Double;
    }

    public String getStaticImage2Triple() {
        return staticImage2Triple;
    }

    public String getAndroidDynamicImageGlobalAppear() {
        return androidDynamicImageGlobalAppear;
    }

    public String getAndroidDynamicImageGlobalCycle() {
        return androidDynamicImageGlobalCycle;
    }

    public String getAndroidDynamicImageLocalAppear() {
        return androidDynamicImageLocalAppear;
    }

    public String getAndroidDynamicImageLocalCycle() {
        return androidDynamicImageLocalCycle;
    }

    public String getText1() {
        return text1;
    }

    public String getText2() {
        return text2;
    }

    public String getColor1() {
        return color1;
    }

    public String getColor2() {
        return color2;
    }
}
