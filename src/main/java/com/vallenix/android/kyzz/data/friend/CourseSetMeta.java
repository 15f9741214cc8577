/*
 * Declares no members of its own, so it behaves exactly like CourseMeta under a separate type.
 */
package com.vallenix.android.kyzz.data.friend;

public class CourseSetMeta extends CourseMeta {

}
