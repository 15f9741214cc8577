/*
 * Course data extended with a scannable flag, exercise modules and a Properties bag;
 * CourseConfig.buildConfig turns the modules array into feature flags.
 */
package com.vallenix.android.kyzz.data;

import com.vallenix.android.business.tiku.common.model.Course;

import java.util.Properties;

public class CourseWithConfig extends Course {

    private boolean scannable;
    /**
     * May be null; the four-argument CourseConfig.buildConfig checks for that before using it.
     */
    private ExerciseModule[] modules;

    private Properties properties;

    public boolean isScannable() {
        return scannable;
    }

    public void setScannable(boolean scannable) {
        this.scannable = scannable;
    }

    public ExerciseModule[] getModules() {
        return modules;
    }

    public void setModules(ExerciseModule[] modules) {
        this.modules = modules;
    }

    public Properties getProperties() {
        return properties;
    }

    public void setProperties(Properties properties) {
        this.properties = properties;
    }
}
