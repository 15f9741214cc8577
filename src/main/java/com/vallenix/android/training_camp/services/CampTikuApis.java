package com.vallenix.android.training_camp.services;

import unnamed.ApiUrls;

/**
 * The training camp's question-bank API on a course's host. Only the member that the build's files
 * call is here.
 * Guess: a camp note's image is {@code images/{imageId}} on the course's API base (the camp paths'
 * host, as kaoyan's CampApis and TasksViewModel build it); no file names the path.
 */
public interface CampTikuApis {

    static String getImageUrl(String prefix, String imageId) {
        return ApiUrls.build(prefix) + "images/" + imageId;
    }
}
