/*
 * Bundles two Lecture callbacks, a primary filter and a secondary filter, into an object with
 * final public fields. It can be built directly or through the nested builder.
 */
package unnamed;

import com.vallenix.android.moment.lecture.Lecture;

public class LectureFilter {
    public final Callback2<Lecture, Boolean> primaryFilter;
    public final Callback2<Lecture, Boolean> secondaryFilter;

    public LectureFilter(Callback2<Lecture, Boolean> primaryFilter, Callback2<Lecture, Boolean> secondaryFilter) {
        this.primaryFilter = primaryFilter;
        this.secondaryFilter = secondaryFilter;
    }

    /**
     * Each setter returns the builder for chaining. A filter that is never set reaches
     * LectureFilter as null, and build can be called again to make another instance from the
     * current fields.
     */
    public static class LectureFilterBuilder {
        private Callback2<Lecture, Boolean> primaryFilter;
        private Callback2<Lecture, Boolean> secondaryFilter;

        public LectureFilterBuilder() {
        }

        public LectureFilterBuilder setPrimaryFilter(Callback2<Lecture, Boolean> primaryFilter) {
            this.primaryFilter = primaryFilter;
            return this;
        }

        public LectureFilterBuilder setSecondaryFilter(Callback2<Lecture, Boolean> secondaryFilter) {
            this.secondaryFilter = secondaryFilter;
            return this;
        }

        public LectureFilter build() {
            return new LectureFilter(this.primaryFilter, this.secondaryFilter);
        }
    }
}
