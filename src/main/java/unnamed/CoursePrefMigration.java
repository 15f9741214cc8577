/*
 * Reads the course preference store's version and writes 1 when it is below 1; a version of 1 or
 * more returns early with nothing written.
 */
package unnamed;

import android.content.Context;

/**
 * Migrates the course preference store up to version 1.
 */
public class CoursePrefMigration {
    public static void migrate(Context platformContext) {
        migrateVersion(platformContext);
    }

    private static void migrateVersion(Context platformContext) {
        Integer version = PreferenceUtils.getValue("module.course.pref", "version", 0);
        if (version >= 1) {
            return;
        }
        switch(version) {
            default:
                break;
        }
        PreferenceUtils.putValue("module.course.pref", "version", 1);
    }
}
