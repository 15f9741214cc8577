package com.vallenix.android.common.api;

/**
 * An api that belongs to one course.
 */
public interface ICourseApi {

    int getCourseId();
}
