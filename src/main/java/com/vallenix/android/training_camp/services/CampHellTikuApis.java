package com.vallenix.android.training_camp.services;

import unnamed.ApiHosts;

/**
 * The hell camp's question-bank API. It answers the same relative paths as the ordinary camp
 * ({@link CampTikuCommonApis}) under its own base.
 * Guess: the base is {@code /android/hell/} on the API host; no file names it.
 */
public interface CampHellTikuApis {

    static String getBaseUrl() {
        return ApiHosts.getHost() + "/android/hell/";
    }
}
