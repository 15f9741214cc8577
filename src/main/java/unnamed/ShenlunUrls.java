/*
 * Builds service URLs from a base URL in ShenlunBaseUrls, a caller-given question-bank prefix and
 * a fixed path. Ids are formatted with %s, so a long appears in plain decimal.
 */
package unnamed;

public class ShenlunUrls {
    /**
     * 试卷解析
     */
    public static String paperUrl(String prefix, long paperId) {
        // For prefix shenlun and id 42 this gives the base URL followed by
        // /shenlun/solution/papers/42.
        return String.format("%s/%s/solution/papers/%s", ShenlunBaseUrls.baseUrl, prefix, paperId);
    }

    /**
     * 指定题目解析
     */
    public static String questionUrl(String prefix, long id) {
        return String.format("%s/%s/solution/questions/%s", ShenlunBaseUrls.baseUrl, prefix, id);
    }

    /**
     * 题目解析
     */
    public static String questionsUrl(String prefix) {
        return String.format("%s/%s/solution/questions", ShenlunBaseUrls.baseUrl, prefix);
    }

    /**
     * 纯净版解析
     */
    public static String pureSolutionsUrl(String prefix) {
        return String.format("%s/%s/pure/solutions", ShenlunBaseUrls.baseUrl, prefix);
    }

    // 答题相关接口
    public static String exercisesUrl(String prefix) {
        return String.format("%s/%s/exercises", ShenlunBaseUrls.baseUrl, prefix);
    }

    public static String exerciseUrl(String prefix, long exerciseId) {
        return String.format("%s/%s/exercises/%s", ShenlunBaseUrls.baseUrl, prefix, exerciseId);
    }

    /**
     * 做题接口
     */
    public static String shenlunExerciseUrl() {
        // Unlike the other builders, this one uses shenlunUrl and takes no prefix.
        return String.format("%s/shenlunExercise", ShenlunBaseUrls.shenlunUrl);
    }
}
