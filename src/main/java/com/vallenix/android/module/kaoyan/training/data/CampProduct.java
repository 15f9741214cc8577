/*
 * Describes a camp product for sale: banner, brief, sale window, prices, purchase and start state,
 * headcount, media lists, H5 link, activity type, a forecast-test setup, the user and the linked
 * CampItem. Most fields are read-only; only the forecast-test id, popForecastTest and userVO have
 * setters.
 */
package com.vallenix.android.module.kaoyan.training.data;

import com.vallenix.android.common.data.BaseData;

import java.util.List;

public class CampProduct extends BaseData {

    /**
     * Codes for activityType; getActivityType returns the raw int, and any value outside 1 to 3
     * matches none of them.
     */
    public static final int ACTICITY_TYPE_BIG_CAMP = 2;
    public static final int ACTICITY_TYPE_NOMARL_CAMP = 1;
    public static final int ACTICITY_TYPE_SPRINT_CAMP = 3;

    /**
     * HAS_BUY is the hasBuy value for a purchased product; the STATUS_ codes run 0 not started, 1
     * on sale, 2 ended.
     */
    public static final int HAS_BUY = 1;
    public static final int STATUS_ON_SALE = 1;
    public static final int STATUS_SALE_END = 2;
    public static final int STATUS_SALE_NOT_START = 0;
    private String banner;
    private String brief;
    /**
     * Sale window bounds as longs; no unit conversion or ordering check happens here.
     */
    private long beginSaleTime;
    private long endSaleTime;
    private int productId;
    private int productType;
    /**
     * price and payPrice are independent doubles; no discount is computed from them.
     */
    private double price;
    private double payPrice;
    private String productStatus;
    private int hasBuy;
    private int hasStart;
    private int peopleCnt;
    private String title;
    private String h5Url;
    private int activityType;
    /**
     * popForecastTest can be changed after construction through its setter, while popAddress
     * cannot.
     */
    private boolean popAddress;
    private boolean popForecastTest;
    private long forecastTestExerciseId;
    private List<String> imgs;
    private List<String> videos;
    private int courseId;
    private CampUser userVO;

    public long getForecastTestExerciseId() {
        return forecastTestExerciseId;
    }

    public void setForecastTestExerciseId(long forecastTestExerciseId) {
        this.forecastTestExerciseId = forecastTestExerciseId;
    }

    public CampUser getUserVO() {
        return userVO;
    }

    public void setUserVO(CampUser userVO) {
        this.userVO = userVO;
    }

    public int getCourseId() {
        return courseId;
    }

    public String getBanner() {
        return banner;
    }

    public String getBrief() {
        return brief;
    }

    public long getBeginSaleTime() {
        return beginSaleTime;
    }

    public long getEndSaleTime() {
        return endSaleTime;
    }

    public int getProductId() {
        return productId;
    }

    public int getProductType() {
        return productType;
    }

    public double getPrice() {
        return price;
    }

    public double getPayPrice() {
        return payPrice;
    }

    public String getProductStatus() {
        return productStatus;
    }

    public int getHasBuy() {
        return hasBuy;
    }

    public int getHasStart() {
        return hasStart;
    }

    public int getPeopleCnt() {
        return peopleCnt;
    }

    public List<String> getImgs() {
        return imgs;
    }

    public String getTitle() {
        return title;
    }

    public List<String> getVideos() {
        return videos;
    }

    public String getH5Url() {
        return h5Url;
    }

    public int getActivityType() {
        return activityType;
    }

    public boolean isPopAddress() {
        return popAddress;
    }

    public boolean isPopForecastTest() {
        return popForecastTest;
    }

    public void setPopForecastTest(boolean popForecastTest) {
        this.popForecastTest = popForecastTest;
    }

    /**
     * Camp entry linked to this product, declared apart from the other fields and exposed
     * read-only.
     */
    private CampItem camp;
    public CampItem getCamp() {
        return camp;
    }

}
