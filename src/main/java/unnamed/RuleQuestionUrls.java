/*
 * Builds the rule-question categories URL from the host that ApiHosts returns for "zhyynl".
 */
package unnamed;

public class RuleQuestionUrls {

    public static String categoriesUrl() {
        return String.format("%s/etRuleQuestion/categories", ApiHosts.getHost("zhyynl"));
    }
}
