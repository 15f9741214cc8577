/*
 * Performs a GET on the course set's home data version URL with an empty form and maps the JSON
 * reply with Gson into HomeDataVersion. WeekReportTask uses the first latestWeek entry and
 * weekReportVersion both to load the week report and to build the stored key that decides the
 * title bar tip.
 */
package com.vallenix.android.uni.api.portal;

import com.vallenix.android.common.constant.FbEmptyConst;
import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.common.network.api.AbsGetJsonApi;
import com.vallenix.android.kyzz.constant.CourseSetUrl;
import com.vallenix.android.network.exception.DecodeResponseException;

import java.util.List;

import org.json.JSONObject;

import unnamed.GsonProvider;

/**
 * The versions of the home's data of the selected course set: the banner version and the weeks
 * that have a report, newest first, with the week report version.
 */
public class HomeDataVersionApi extends AbsGetJsonApi<FbEmptyConst.EMPTY_FORM, HomeDataVersionApi.HomeDataVersion> {

    public HomeDataVersionApi() {
        super(CourseSetUrl.homeDataVersionUrl(), FbEmptyConst.EMPTY_FORM_INSTANCE);
    }

    @Override
    protected HomeDataVersion decodeJson(JSONObject json) throws DecodeResponseException {
        // The JSON object is turned back into a string for Gson, so reply keys must match the
        // field names of HomeDataVersion.
        return GsonProvider.getGson().fromJson(json.toString(), HomeDataVersion.class);
    }

    @Override
    protected String apiName() {
        // The simple class name serves as this API's name.
        return HomeDataVersionApi.class.getSimpleName();
    }

    public static class HomeDataVersion extends BaseData {
        private int bannerVersion;
        /**
         * WeekReportTask reads index 0, so the reply must hold at least one week here.
         */
        private List<String> latestWeek;
        /**
         * Appended to the first week to form the stored report key: week "w" with version "3"
         * gives the key "w3".
         */
        private String weekReportVersion;

        public int getBannerVersion() {
            return bannerVersion;
        }

        public List<String> getLatestWeek() {
            return latestWeek;
        }

        public String getWeekReportVersion() {
            return weekReportVersion;
        }
    }
}
