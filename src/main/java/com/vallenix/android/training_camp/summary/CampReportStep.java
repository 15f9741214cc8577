package com.vallenix.android.training_camp.summary;

import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.network.exception.ApiException;
import com.vallenix.android.network.exception.RequestAbortedException;
import com.vallenix.android.training_camp.summary.note.CampNote;

import unnamed.JsonUtils3;

/**
 * One step of a camp summary. Its {@code type} ("report", "video", "warm", "extend", "teacher",
 * "news", "note") tells which item its {@code item} object holds; the item is read on first use.
 */
public class CampReportStep extends BaseData {

    public static final int STATUS_LOCKED = 0;

    private String type;
    private String title;
    private int status;
    private JsonElement item;

    private transient StepItem parsedItem;
    private transient int showIndex;
    private transient int stepIndex;

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public boolean isUnLocked() {
        return status != STATUS_LOCKED;
    }

    /** Unlocks a step the user has reached on this screen. */
    public void unlock() {
        if (status == STATUS_LOCKED) {
            status = 1;
        }
    }

    public int getShowIndex() {
        return showIndex;
    }

    public void setShowIndex(int showIndex) {
        this.showIndex = showIndex;
    }

    public int getStepIndex() {
        return stepIndex;
    }

    public void setStepIndex(int stepIndex) {
        this.stepIndex = stepIndex;
    }

    /** The step's item, of the class its type names; null when the answer has none. */
    public StepItem getItem() {
        if (parsedItem == null && item != null && !item.isJsonNull()) {
            parsedItem = JsonUtils3.fromJson(item, itemClass(type));
        }
        return parsedItem;
    }

    private static Class<? extends StepItem> itemClass(String type) {
        if (TextUtils.equals(type, "video")) {
            return VideoStepItem.class;
        } else if (TextUtils.equals(type, "warm")) {
            return WarmUpExerciseStepItem.class;
        } else if (TextUtils.equals(type, "extend")) {
            return ExtendExerciseStepItem.class;
        } else if (TextUtils.equals(type, "teacher")) {
            return TeacherStepItem.class;
        } else if (TextUtils.equals(type, "news")) {
            return FeedStepItem.class;
        } else if (TextUtils.equals(type, "note")) {
            return NoteStepItem.class;
        }
        return StepItem.class;
    }

    /** What a step holds. {@link #complete} fills in what the answer leaves to the summary. */
    public static class StepItem extends BaseData {
        public void complete(CampSummary summary) throws RequestAbortedException, ApiException {
        }
    }

    /** A lesson video: media type 0 is a course episode, opened on the episode page. */
    public static class VideoStepItem extends StepItem {
        private int mediaType;
        private String prefix;
        private long episodeId;

        public int getMediaType() {
            return mediaType;
        }

        public String getPrefix() {
            return prefix;
        }

        public long getEpisodeId() {
            return episodeId;
        }

        /** An episode with no course prefix of its own is one of the camp's course. */
        @Override
        public void complete(CampSummary summary) {
            if (TextUtils.isEmpty(prefix)) {
                prefix = summary.getCoursePrefix();
            }
        }
    }

    /** An exercise step: opened for result until it is finished, then its report. */
    public static class ExerciseStepItem extends StepItem {
        private long exerciseId;
        private boolean exerciseFinished;

        public long getExerciseId() {
            return exerciseId;
        }

        public boolean isExerciseFinished() {
            return exerciseFinished;
        }

        public void setExerciseFinished(boolean exerciseFinished) {
            this.exerciseFinished = exerciseFinished;
        }
    }

    public static class WarmUpExerciseStepItem extends ExerciseStepItem {
    }

    public static class ExtendExerciseStepItem extends ExerciseStepItem {
    }

    /** The teacher's words on the level, shown folded until the next step is open. */
    public static class TeacherStepItem extends StepItem {
        private String content;
        private boolean expand;

        public String getContent() {
            return content;
        }

        public boolean isExpand() {
            return expand;
        }

        public void setExpand(boolean expand) {
            this.expand = expand;
        }
    }

    /** A news article of the camp. */
    public static class FeedStepItem extends StepItem {
        private FeedSummary feedSummary;

        public FeedSummary getFeedSummary() {
            return feedSummary;
        }
    }

    /** The user's note on the level's exercise; an edited note replaces it in place. */
    public static class NoteStepItem extends StepItem {
        private CampNote note;

        public CampNote getNote() {
            return note;
        }

        public void setNote(CampNote note) {
            this.note = note;
        }
    }
}
