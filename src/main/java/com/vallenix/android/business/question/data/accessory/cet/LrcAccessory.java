/*
 * Holds a list of LrcMeta entries. Each entry carries an int type code, a time kept both as a
 * string and as the int timeMs, a keyTime flag and the lrcLine text. The code here does not
 * convert between the two time forms, and every field is read-only through getters.
 */
package com.vallenix.android.business.question.data.accessory.cet;

import com.vallenix.android.business.question.data.accessory.Accessory;
import com.vallenix.android.common.data.BaseData;

import java.util.List;

public class LrcAccessory extends Accessory {
    private List<LrcMeta> lrcMetas;

    public List<LrcMeta> getLrcMetas() {
        return lrcMetas;
    }

    public static class LrcMeta extends BaseData {
        private int type;
        private String time;
        private boolean keyTime;
        private int timeMs;
        private String lrcLine;

        public int getType() {
            return type;
        }

        public String getTime() {
            return time;
        }

        public int getTimeMs() {
            return timeMs;
        }

        public String getLrcLine() {
            return lrcLine;
        }

        public boolean isKeyTime() {
            return keyTime;
        }
    }
}
