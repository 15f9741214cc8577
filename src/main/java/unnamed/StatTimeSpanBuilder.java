/*
 * Turns a count of seconds into hours and minutes and appends each number with its unit to one
 * SpanUtils chain, styling every piece right after it is appended. The Builder's setters only
 * store values; nothing is laid out until build(). Leftover seconds under a minute are dropped.
 * Each unit gets its colour, an optional size and padding before and after it, even after the last
 * unit.
 */
package unnamed;

import android.text.SpannableStringBuilder;

import com.blankj.utilcode.util.SpanUtils;

/**
 * A study duration as styled text: "2小时5分钟", or "5分钟" under an hour. The numbers take the
 * number size and weight; the units take the unit colour, with the given space (dp) on each side.
 */
public class StatTimeSpanBuilder {

    public static class Builder {
        private long seconds;
        private int numberSize;
        private boolean numberBold;
        private int unitColor;
        private int unitSize;
        private float unitLeftSpace;
        private float unitRightSpace;

        public Builder setSeconds(long seconds) {
            this.seconds = seconds;
            return this;
        }

        public Builder setNumberSize(int numberSize) {
            this.numberSize = numberSize;
            return this;
        }

        public Builder setNumberBold(boolean numberBold) {
            this.numberBold = numberBold;
            return this;
        }

        public Builder setUnitColor(int unitColor) {
            this.unitColor = unitColor;
            return this;
        }

        public Builder setUnitSize(int unitSize) {
            this.unitSize = unitSize;
            return this;
        }

        public Builder setUnitLeftSpace(float unitLeftSpace) {
            this.unitLeftSpace = unitLeftSpace;
            return this;
        }

        public Builder setUnitRightSpace(float unitRightSpace) {
            this.unitRightSpace = unitRightSpace;
            return this;
        }

        /**
         * The minutes part is always appended, so 30 seconds gives "0分钟" and exactly 3600 gives
         * "1小时0分钟".
         */
        public SpannableStringBuilder build() {
            SpanUtils span = new SpanUtils();
            long hours = seconds / 3600;
            long minutes = seconds % 3600 / 60;
            if (hours > 0) {
                appendPart(span, hours, "小时");
            }
            appendPart(span, minutes, "分钟");
            return span.create();
        }

        private void appendPart(SpanUtils span, long number, String unit) {
            // SpanUtils styles the piece appended last, so each setter must follow its append;
            // true makes the size sp rather than px.
            span.append(String.valueOf(number)).setFontSize(numberSize, true);
            if (numberBold) {
                span.setBold();
            }
            // appendSpace takes pixels, which is why the dp fields go through dpToPx first.
            span.appendSpace(DensityUtils.dpToPx(unitLeftSpace))
                    .append(unit).setForegroundColor(unitColor);
            // With unitSize 0 or less the unit keeps the default text size, not the number size.
            if (unitSize > 0) {
                span.setFontSize(unitSize, true);
            }
            span.appendSpace(DensityUtils.dpToPx(unitRightSpace));
        }
    }
}
