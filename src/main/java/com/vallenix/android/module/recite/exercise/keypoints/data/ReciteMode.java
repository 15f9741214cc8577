/*
 * Lists the recite screen states and converts modes to and from the server's integer recite model.
 */
package com.vallenix.android.module.recite.exercise.keypoints.data;

public enum ReciteMode {
    loading,
    testing,
    noted,
    forgot,
    memorize;

    /**
     * Only memorize maps to 0; loading, testing, noted and forgot all map to 1.
     */
    public int toServerModel() {
        switch (this) {
            case memorize:
                return 0;
            default:
                return 1;
        }
    }

    /**
     * Only 1 gives testing; 0 or any other value gives memorize.
     */
    public static ReciteMode of(int defaultReciteModel) {
        if (defaultReciteModel == 1) {
            return testing;
        }
        return memorize;
    }
}
