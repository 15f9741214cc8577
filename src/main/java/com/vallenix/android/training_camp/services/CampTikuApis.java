package com.vallenix.android.training_camp.services;

import com.vallenix.android.training_camp.checkin.CheckInData;
import com.vallenix.android.training_camp.checkin.CheckInResult;
import com.vallenix.android.training_camp.checkin.CheckInStatus;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import unnamed.ApiHosts;
import unnamed.ApiServiceFactory;
import unnamed.ApiUrls;

/**
 * The training camp's question-bank API: paths are relative to {@link #getBaseUrl()} and start
 * with the course prefix, as kaoyan's CampApis paths sit under a course's API base.
 * Guesses (no file names these paths): a camp note's image is {@code images/{imageId}} on the
 * course's API base; check-in data, check-in and the check-in status are
 * {@code {tiCourse}/camp/userClockInfo}, {@code {tiCourse}/camp/clock} (POST), as kaoyan's
 * CampApis names its check-in paths, and {@code {tiCourse}/camp/clockStatus}.
 */
public interface CampTikuApis {

    static String getImageUrl(String prefix, String imageId) {
        return ApiUrls.build(prefix) + "images/" + imageId;
    }

    static String getBaseUrl() {
        return ApiHosts.getHost() + "/android/";
    }

    static CampTikuApis getInstance() {
        return ApiServiceFactory.getInstance().createService(getBaseUrl(), CampTikuApis.class);
    }

    @GET("{tiCourse}/camp/userClockInfo")
    Observable<CheckInData> getCheckInData(@Path("tiCourse") String tiCourse,
                                           @Query("product_id") int productId);

    @POST("{tiCourse}/camp/clock")
    Observable<CheckInResult> checkIn(@Path("tiCourse") String tiCourse,
                                      @Query("product_id") int productId,
                                      @Query("day") int day,
                                      @Query("type") int checkInType);

    @GET("{tiCourse}/camp/clockStatus")
    Observable<CheckInStatus> getCheckInStatus(@Path("tiCourse") String tiCourse,
                                               @Query("product_id") int productId);
}
