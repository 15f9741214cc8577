package com.vallenix.android.training_camp.home;

import com.vallenix.android.common.data.BaseData;

import java.util.List;

/**
 * The camp home of one product: its levels, the camp community and the user's hell-camp choice.
 * The view model sets the camp, course prefix and course id it was loaded for.
 */
public class CampHomeStatus extends BaseData {
    private int productId;
    private String title;
    private int campCommunityId;
    private UserHellStatus userHellStatus;
    private List<CampExercise> campExercises;
    private transient CampItem campItem;
    private transient String coursePrefix;
    private transient int courseId;

    public int getProductId() {
        return productId;
    }

    public String getTitle() {
        return title;
    }

    public int getCampCommunityId() {
        return campCommunityId;
    }

    /** Null when the product offers no hell camp. */
    public UserHellStatus getUserHellStatus() {
        return userHellStatus;
    }

    public List<CampExercise> getCampExercises() {
        return campExercises;
    }

    public CampItem getCampItem() {
        return campItem;
    }

    public String getCoursePrefix() {
        return coursePrefix;
    }

    public int getCourseId() {
        return courseId;
    }

    public void setInfo(CampItem campItem, String coursePrefix, int courseId) {
        this.campItem = campItem;
        this.coursePrefix = coursePrefix;
        this.courseId = courseId;
    }

    /** status: 1 joined the hell camp, 2 not chosen yet, 3 declined. */
    public static class UserHellStatus extends BaseData {
        private int status;

        public int getStatus() {
            return status;
        }
    }
}
