/*
 * Builder gathers the value, colours, weight, size and spacing through chained setters. build
 * splits the seconds into hours and minutes and calls appendPart for each part. appendPart styles
 * the number, then adds the spacing and the unit. The setters must come before build, and any
 * field left unset keeps its default of 0 or false.
 */
package unnamed;

import com.blankj.utilcode.util.SpanUtils;

/**
 * A study time in seconds as styled text, "2小时5分钟" or "5分钟": the numbers in the main colour,
 * size (sp) and weight, the units in the secondary colour, with the spacing (dp) before each unit.
 */
public class StyledTextBuilder {

    public static class Builder {
        private long value;
        private int color;
        private int secondaryColor;
        private boolean bold;
        private int size;
        private float spacing;

        public Builder setValue(long value) {
            this.value = value;
            return this;
        }

        public Builder setColor(int color) {
            this.color = color;
            return this;
        }

        public Builder setSecondaryColor(int secondaryColor) {
            this.secondaryColor = secondaryColor;
            return this;
        }

        public Builder setBold(boolean bold) {
            this.bold = bold;
            return this;
        }

        public Builder setSize(int size) {
            this.size = size;
            return this;
        }

        public Builder setSpacing(float spacing) {
            this.spacing = spacing;
            return this;
        }

        public CharSequence build() {
            SpanUtils span = new SpanUtils();
            // Leftover seconds are dropped, e.g. 7530 gives hours 2 and minutes 330 / 60 = 5, so
            // "2小时5分钟", and anything under 60 gives "0分钟".
            long hours = value / 3600;
            long minutes = value % 3600 / 60;
            // The hours part appears only when nonzero, e.g. 3599 gives "59分钟", while minutes
            // always appear.
            if (hours > 0) {
                appendPart(span, hours, "小时");
            }
            appendPart(span, minutes, "分钟");
            return span.create();
        }

        private void appendPart(SpanUtils span, long number, String unit) {
            span.append(String.valueOf(number)).setForegroundColor(color).setFontSize(size, true);
            if (bold) {
                span.setBold();
            }
            // The spacing is converted from dp to pixels. The unit gets only the secondary colour,
            // since the size and bold set above apply to the number's segment.
            span.appendSpace(DensityUtils.dpToPx(spacing))
                    .append(unit).setForegroundColor(secondaryColor);
        }
    }
}
