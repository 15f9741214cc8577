/*
 * Builds the question list URL under the shenlun API base.
 */
package unnamed;

public class QuestionListUrls {

    public static String questionListUrl() {
        return String.format("%s/question-list", ShenlunBaseUrls.shenlunUrl);
    }
}
