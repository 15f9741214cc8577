package com.vallenix.android.kyzz.constant;

/**
 * Addresses of the older app's APIs of one course, under the selected course set's api root.
 */
public class CourseUrl {

    private static String course(long courseId) {
        return CourseSetUrl.prefix() + "/courses/" + courseId;
    }

    /** The user's latest unfinished exercise of the course (guess: no file names it). */
    public static String briefExerciseUrl(long courseId) {
        return course(courseId) + "/exercises/latest/brief";
    }

    public static String createExerciseUrl(long courseId) {
        return course(courseId) + "/exercises";
    }

    public static String deleteErrorQuestionUrl(long courseId, long questionId) {
        return course(courseId) + "/errors/" + questionId;
    }

    public static String deleteNoteUrl(long courseId, long noteId) {
        return course(courseId) + "/notes/" + noteId;
    }

    public static String editNoteUrl(long courseId, long noteId) {
        return course(courseId) + "/notes/" + noteId;
    }

    public static String getExerciseQuestionCountUrl(long courseId, long exerciseKey) {
        return course(courseId) + "/exercises/" + exerciseKey + "/questions/count";
    }

    public static String getExerciseQuestionTypeUrl(long courseId, long exerciseId) {
        return course(courseId) + "/exercises/" + exerciseId + "/questions/types";
    }

    public static String getExerciseReportUrl(long courseId, long exerciseId) {
        return course(courseId) + "/exercises/" + exerciseId + "/report";
    }

    /** Renders a formula as an image. */
    public static String getFormulaUrl(long courseId) {
        return course(courseId) + "/formulas";
    }

    public static String getHistoryUrl(long courseId) {
        return course(courseId) + "/exercises/history";
    }

    public static String getImageUrl(long courseId, String name) {
        return course(courseId) + "/images/" + name;
    }

    public static String getKeypointDetailUrl(long courseId, long keypointId) {
        return course(courseId) + "/keypoints/" + keypointId;
    }

    public static String getNoteImageUrl(long courseId, String imageId) {
        return course(courseId) + "/notes/images/" + imageId;
    }

    public static String getOneExerciseUrl(long courseId, long exerciseId) {
        return course(courseId) + "/exercises/" + exerciseId;
    }

    public static String getPaperCountUrl(long courseId) {
        return course(courseId) + "/papers/count";
    }

    public static String getPaperUrl(long courseId, long paperId) {
        return course(courseId) + "/papers/" + paperId;
    }

    public static String getShareInfoUrl(long courseId) {
        return course(courseId) + "/share/info";
    }

    public static String getShareReportImageUrl(long courseId, String sharedId) {
        return course(courseId) + "/share/" + sharedId + "/image";
    }

    public static String getSimpleUserReportMetaUrl(long courseId, long sheetId) {
        return course(courseId) + "/sheets/" + sheetId + "/report/meta";
    }

    public static String getSimpleUserReportUrl(long courseId, long sheetId) {
        return course(courseId) + "/sheets/" + sheetId + "/report";
    }

    public static String getSprintUrl(long courseId) {
        return course(courseId) + "/sprint";
    }

    /** The trend chart drawn at the given size. */
    public static String getTrendUrl(long courseId, String trendId, int width, int height) {
        return course(courseId) + "/trends/" + trendId + "?width=" + width + "&height=" + height;
    }

    /** Saves the changed answers of an exercise that is still being done. */
    public static String incrUpdateExerciseUrl(long courseId, long exerciseId) {
        return course(courseId) + "/exercises/" + exerciseId + "/answers";
    }

    public static String incrSubmitExerciseUrl(long courseId, long exerciseKey) {
        return course(courseId) + "/exercises/" + exerciseKey + "/incr";
    }

    /** The user's exercises of the course, newest first, a page at a time. */
    public static String listExerciseUrl(long courseId) {
        return course(courseId) + "/exercises";
    }

    /** The textbooks (keypoint trees) a course can use, and the one set for the user. */
    public static String keypointTreesUrl(long courseId) {
        return course(courseId) + "/keypoint-trees";
    }

    public static String chuzhongKeypointTreesUrl(long courseId) {
        return course(courseId) + "/chuzhong/keypoint-trees";
    }

    /** Whether the course shows for the user. */
    public static String courseSwitchUrl(long courseId) {
        return course(courseId) + "/switch";
    }

    /** How well the user knows the keypoints of one category. */
    public static String categoryReportUrl(long courseId, long categoryId) {
        return course(courseId) + "/categories/" + categoryId + "/report";
    }

    /** The collected questions of a category, with the user's answers. */
    public static String listCollectQuestionIdWithAnswerUrl(long courseId) {
        return course(courseId) + "/collects/questions";
    }

    /** The wrong questions of a category, with the user's answers. */
    public static String listErrorQuestionIdWithAnswerUrl(long courseId) {
        return course(courseId) + "/errors/questions";
    }

    /** The giant questions of a category. */
    public static String listGiantQuestionIdUrl(long courseId) {
        return course(courseId) + "/giants/questions";
    }

    /** The user's notes of some questions. */
    public static String listNoteUrl(long courseId) {
        return course(courseId) + "/notes";
    }

    public static String getTagUrl(long courseId, long tagId) {
        return course(courseId) + "/tags/" + tagId;
    }

    /** The keypoints extending a keypoint (or an exercise's keypoints), as a list or a tree. */
    public static String listKeypointExtensionUrl(long courseId) {
        return course(courseId) + "/keypoints/extensions";
    }

    /** The course's keypoint tree, whole or filtered. */
    public static String listCategoriesUrl(long courseId) {
        return course(courseId) + "/categories";
    }

    public static String listNoteQuestionIdWithAnswerUrl(long courseId) {
        return course(courseId) + "/notes/questions";
    }

    public static String listOutRangeQuestionUrl(long courseId) {
        return course(courseId) + "/questions/outrange";
    }

    public static String listPaperMetaUrl(long courseId) {
        return course(courseId) + "/papers/meta";
    }

    public static String listPaperUrl(long courseId) {
        return course(courseId) + "/papers";
    }

    public static String listQuestionMetaUrl(long courseId) {
        return course(courseId) + "/questions/meta";
    }

    public static String listQuestionUrl(long courseId) {
        return course(courseId) + "/questions";
    }

    public static String listSolutionUrl(long courseId) {
        return course(courseId) + "/solutions";
    }

    public static String listSprintKeypointUrl(long courseId) {
        return course(courseId) + "/sprint/keypoints";
    }

    public static String listSprintPaperUrl(long courseId) {
        return course(courseId) + "/sprint/papers";
    }

    public static String homeMenuUrl(long courseId) {
        return course(courseId) + "/menu";
    }

    public static String lotteryGiveupUrl(long courseId) {
        return course(courseId) + "/lottery/giveup";
    }

    public static String syncNoteUrl(long courseId) {
        return course(courseId) + "/notes/sync";
    }

    public static String uncollectQuestionUrl(long courseId, long questionId) {
        return course(courseId) + "/collects/" + questionId;
    }

    public static String uploadNoteImageUrl(long courseId) {
        return course(courseId) + "/notes/images";
    }
}
