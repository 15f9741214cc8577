/*
 * Retrofit endpoint fetching a course's menu configuration, with tiCourse filling the path.
 */
package com.vallenix.android.module.home.menu;

import retrofit2.http.GET;
import retrofit2.http.Path;

import io.reactivex.Observable;

public interface MenuApis {

    @GET("/android/{tiCourse}/course/module/config/v2")
    Observable<MenuInfo> getMenuInfo(@Path("tiCourse") String tiCourse);
}
