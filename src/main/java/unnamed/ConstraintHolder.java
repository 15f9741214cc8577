/*
 * Abstract base for objects that load attributes, collect referenced ids and apply themselves to a
 * map of widget states, with an optional regex tag pattern for selecting them.
 */
package unnamed;

import android.content.Context;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintAttribute;

import java.util.HashMap;
import java.util.HashSet;

    public abstract class ConstraintHolder {
        public static int unsetValue = -1;
        protected int layoutId;
        String tagPattern = null;
        int baseValue;
        HashMap<String, ConstraintAttribute> customAttributes;
        /**
         * Sets both baseValue and currentValue to unsetValue (-1 unless changed) at construction;
         * unsetValue is not final, so a changed value applies to instances created afterwards.
         */
        int currentValue = baseValue = unsetValue;

        // 以 tagPattern 作为正则匹配 tag
        boolean matchesTag(String tag) {
            // A null pattern or tag never matches; otherwise the whole tag must match, e.g.
            // "btn_.*" matches "btn_ok" but not "my_btn_ok".
            if (tagPattern == null || tag == null) {
                return false;
            }
            return tag.matches(tagPattern);
        }

        abstract void loadAttributes(Context context, AttributeSet attrs);

        abstract void collectReferences(HashSet<String> ids);

        public abstract void applyTo(HashMap<String, ConstraintWidgetState> widgetsState);

        public void applyIntValues(HashMap<String, Integer> values) {

        }
    }
