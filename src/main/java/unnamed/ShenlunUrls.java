package unnamed;

/**
 * Builds endpoint paths from a shared base URL. The prefix is one path segment, e.g. prefix
 * "shenlun" and paperId 12 give base/shenlun/solution/papers/12.
 */
public class ShenlunUrls {
    /**
     * 试卷解析
     */
    public static String paperUrl(String prefix, long paperId) {
        return String.format("%s/%s/solution/papers/%s", ShenlunUrls2.baseUrl, prefix, paperId);
    }

    /**
     * 指定题目解析
     */
    public static String questionUrl(String prefix, long id) {
        return String.format("%s/%s/solution/questions/%s", ShenlunUrls2.baseUrl, prefix, id);
    }

    /**
     * 题目解析
     */
    public static String questionsUrl(String prefix) {
        return String.format("%s/%s/solution/questions", ShenlunUrls2.baseUrl, prefix);
    }

    /**
     * 纯净版解析
     */
    public static String pureSolutionsUrl(String prefix) {
        return String.format("%s/%s/pure/solutions", ShenlunUrls2.baseUrl, prefix);
    }

    // 答题相关接口
    public static String exercisesUrl(String prefix) {
        return String.format("%s/%s/exercises", ShenlunUrls2.baseUrl, prefix);
    }

    public static String exerciseUrl(String prefix, long exerciseId) {
        return String.format("%s/%s/exercises/%s", ShenlunUrls2.baseUrl, prefix, exerciseId);
    }

    /**
     * 做题接口
     */
    public static String shenlunExerciseUrl() {
        // Uses shenlunUrl rather than baseUrl and takes no prefix.
        return String.format("%s/shenlunExercise", ShenlunUrls2.shenlunUrl);
    }
}
