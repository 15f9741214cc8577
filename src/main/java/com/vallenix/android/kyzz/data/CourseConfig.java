/*
 * Summarises a course into feature flags derived from its exercise module type strings, plus a
 * hidden flag. The four-argument builder either derives the flags from older course data or starts
 * with all flags false, and it sets hidden in both cases.
 */
package com.vallenix.android.kyzz.data;

import com.vallenix.android.common.data.BaseData;

public class CourseConfig extends BaseData {

    private String name;
    private int id;
    private boolean hasSmart;
    private boolean hasGiant;
    private boolean hasQuick;
    private boolean hasSprint;
    private boolean hidden;

    public CourseConfig(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public int getId() {
        return id;
    }

    public boolean hasSmart() {
        return hasSmart;
    }

    public boolean hasGiant() {
        return hasGiant;
    }

    public boolean hasQuick() {
        return hasQuick;
    }

    public boolean hasSprint() {
        return hasSprint;
    }

    public boolean getHidden() {
        return hidden;
    }

    /**
     * The config of a course of CourseManager's list (id, name, hidden flag): the modules come
     * from the older course data where it holds the course (older may be null).
     */
    public static CourseConfig buildConfig(int id, String name, boolean hidden, CourseWithConfig older) {
        // When older is used, id and name come from older and the id and name arguments are
        // ignored; only hidden is always taken from the arguments.
        CourseConfig config = older != null && older.getModules() != null
                ? buildConfig(older) : new CourseConfig(id, name);
        config.hidden = hidden;
        return config;
    }

    /**
     * course.getModules() must be non-null because the loop iterates it directly. Example: module
     * types "smart" and "instant" set hasSmart and hasQuick, an unknown type string changes
     * nothing, and repeated types are harmless.
     */
    public static CourseConfig buildConfig(CourseWithConfig course) {
        ExerciseModule[] modules = course.getModules();
        CourseConfig config = new CourseConfig(course.getId(), course.getName());

        for (ExerciseModule module : modules) {
            if (module.getType().equals("smart")) {
                config.hasSmart = true;
            } else if (module.getType().equals("instant")) {
                config.hasQuick = true;
            } else if (module.getType().equals("giant")) {
                config.hasGiant = true;
            } else if (module.getType().equals("sprint")) {
                config.hasSprint = true;
            }
        }
        return config;
    }
}
