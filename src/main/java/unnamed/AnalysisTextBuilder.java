/*
 * Turns a question's answer analysis into bracket-tag markup text. The constructor flattens the
 * input-analysis tree and the score-analysis tree to their leaves. It then walks the input leaves
 * in order, wrapping referenced spans in highlight and wave-underline tags and adding score tags
 * found by rule id among the score leaves. Scores that carry a comment are collected as their
 * popup tags are written, in text order. getText falls back to the question text, or a fixed
 * message, only when the analysis was null.
 */
package unnamed;

import com.vallenix.android.question.common.data.shenlun.report.InputAnalysis;
import com.vallenix.android.question.common.data.shenlun.report.QuestionAnalysis;
import com.vallenix.android.question.common.data.shenlun.report.ScoreAnalysis;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class AnalysisTextBuilder extends BaseViewModel {
    /**
     * Stays empty only when the constructor got a null analysis; otherwise it is wrapped in
     * paragraph tags and is never empty.
     */
    private String renderedText = "";
    private List<InputAnalysis> inputAnalyses = new ArrayList<>();
    private List<ScoreAnalysis> scoreAnalyses = new ArrayList<>();
    /**
     * Filled by appendScoreTag while the markup is built, once per popup tag, so the same score
     * can appear more than once if several spans reference it.
     */
    private List<ScoreAnalysis> commentedScores = new ArrayList<>();
    private String questionText;

    /**
     * With a null analysis all lists stay empty and getText returns the question text or its fixed
     * fallback.
     */
    public AnalysisTextBuilder(String questionText, QuestionAnalysis analysis) {
        this.questionText = questionText;
        if (analysis == null) {
            return;
        }
        InputAnalysis rootInputAnalysis = analysis.getInputAnalysis();
        ScoreAnalysis rootScoreAnalysis = analysis.getScoreAnalysis();
        collectAnalyses(rootInputAnalysis, rootScoreAnalysis);
    }

    public String getText() {
        if (!StringUtils.isEmpty(this.renderedText)) {
            return this.renderedText;
        }
        // Reached only when no markup was built; an empty or null question text gives the fixed
        // message instead.
        return StringUtils.isEmpty(this.questionText) ? "你没有作答本题" : this.questionText;
    }

    public List<ScoreAnalysis> getCommentedScores() {
        return this.commentedScores;
    }

    /**
     * Scores must be flattened before the markup is built, because every rule-type lookup in
     * buildMarkup searches scoreAnalyses.
     */
    private void collectAnalyses(InputAnalysis rootInputAnalysis, ScoreAnalysis rootScoreAnalysis) {
        flattenInputs(this.inputAnalyses, rootInputAnalysis);
        flattenScores(this.scoreAnalyses, rootScoreAnalysis);
        this.renderedText = buildMarkup(this.inputAnalyses);
        // Even an empty body becomes "[p][/p]", so once an analysis was given getText never falls
        // back.
        this.renderedText = "[p]" + this.renderedText + "[/p]";
    }

    /**
     * Leaves with no refIds are appended raw. A run of consecutive leaves with a mark rule shares
     * one highlight: the opening tag goes before the first leaf, and the closing tag plus score
     * tag after the last. For example, leaves A, B, C all marked give "[em=background:manual]A" +
     * "B" + "C[/em]" followed by C's score tag.
     */
    private String buildMarkup(List<InputAnalysis> inputs) {
        StringBuilder sb = new StringBuilder();
        if (CollectionUtils.isEmpty(inputs)) {
            return sb.toString();
        }
        // 1 when the next single wave-rule segment opens an underline, 0 when it closes one
        int nextWaveCount = 1;
        int i = 0;
        InputAnalysis prev = null;
        while (i < inputs.size()) {
            int inputIndex = i + 1;
            InputAnalysis input = inputs.get(i);
            i = inputIndex;
            // Lookahead to the following leaf; null at the end, and since hasMarkRule(null) is
            // false the last leaf of the list always closes its highlight.
            InputAnalysis next = i <= inputs.size() - 1 ? inputs.get(i) : null;
            String text = input.getContent();
            if (CollectionUtils.isEmpty(input.getRefIds())) {
                sb.append(text);
            } else {
                StringBuilder builder = new StringBuilder();
                if (hasMarkRule(input)) {
                    if (hasMarkRule(prev)) {
                        builder.append(text);
                    } else {
                        builder.append("[em=background:manual]");
                        builder.append(text);
                    }
                    if (!hasMarkRule(next)) {
                        builder.append("[/em]");
                        // The score tag uses the rule id of the run's last leaf, not the first.
                        appendScoreMarkup(builder, input, findMarkRuleId(input));
                    }
                } else {
                    builder.append(text);
                }
                // Wave tags wrap the whole builder, so an underline sits outside any highlight
                // tags of the same leaf.
                if (hasWaveRule(input)) {
                    // Two or more wave-type refs wrap this leaf alone in open and close tags and
                    // leave the toggle untouched. With a single wave ref the toggle alternates:
                    // leaves X, Y, Z each with one wave ref give X opening, Y closing with its
                    // score tag, and Z opening again.
                    if (hasDoubleWaveRule(input)) {
                        builder.insert(0, "[u=underline-style:random_wave,underline-color:#FF430F]");
                        // Inserting at the current length is an append.
                        builder.insert(builder.toString().length(), "[/u]");
                        appendScoreMarkup(builder, input, findWaveRuleId(input));
                    } else if (nextWaveCount != 0) {
                        builder.insert(0, "[u=underline-style:random_wave,underline-color:#FF430F]");
                        nextWaveCount = 0;
                    } else {
                        builder.insert(builder.toString().length(), "[/u]");
                        appendScoreMarkup(builder, input, findWaveRuleId(input));
                        nextWaveCount = 1;
                    }
                }
                sb.append((CharSequence) builder);
            }
            // prev is updated for every leaf, including unreferenced ones, so a leaf without refs
            // between two marked leaves splits them into two highlights.
            prev = input;
        }
        return sb.toString();
    }

    private void appendScoreMarkup(StringBuilder builder, InputAnalysis input, int ruleId) {
        // -1 means no ref of the wanted type; an id without a matching score leaf makes
        // appendScoreTag return without writing.
        if (ruleId == -1) {
            return;
        }
        ScoreAnalysis score = findScoreById(ruleId);
        appendScoreTag(builder, input, score);
    }

    /**
     * The label is the formatted score plus a suffix character, or a fixed annotation label when
     * the leaf has a rule of type 15 or 16. Without such a rule, scores of zero or below write
     * nothing. For a score 3.5 with id 42 and a comment the result is
     * "[float_=extra_:42,style_:popup]3.5分[/float_]"; without a comment the tag carries only a
     * colour.
     */
    private void appendScoreTag(StringBuilder builder, InputAnalysis input, ScoreAnalysis score) {
        if (builder == null || input == null || score == null) {
            return;
        }
        if (!hasFullScoreRule(input) && score.getScore() <= 0.0d) {
            return;
        }
        String markup = "float_";
        if (!StringUtils.isEmpty(score.getComment())) {
            String markup2 = String.format("[%s=%s:%s,%s:%s]%s[/%s]", markup, "extra_", Long.valueOf(score.getId()), "style_", "popup", !hasFullScoreRule(input) ? formatScore(score.getScore()) + "分" : "批注", markup);
            builder.insert(builder.toString().length(), markup2);
            this.commentedScores.add(score);
            return;
        }
        String markup3 = String.format("[%s=%s:%s]%s[/%s]", markup, "color_", "#FF430F", !hasFullScoreRule(input) ? formatScore(score.getScore()) + "分" : "批注", markup);
        builder.insert(builder.toString().length(), markup3);
    }

    private boolean hasMarkRule(InputAnalysis input) {
        return findMarkRuleId(input) != -1;
    }

    /**
     * Returns the first ref id, in array order, whose rule type is 14 or 16, or -1 when none
     * matches or the input is null.
     */
    private int findMarkRuleId(InputAnalysis input) {
        if (input != null && !CollectionUtils.isEmpty(input.getRefIds())) {
            int[] refIds = input.getRefIds();
            for (int id : refIds) {
                int type = getRuleType(id);
                if (type == 14 || type == 16) {
                    return id;
                }
            }
        }
        return -1;
    }

    private boolean hasWaveRule(InputAnalysis input) {
        return findWaveRuleId(input) != -1;
    }

    /**
     * Same search as findMarkRuleId but for types 13 and 15.
     */
    private int findWaveRuleId(InputAnalysis input) {
        if (input != null && !CollectionUtils.isEmpty(input.getRefIds())) {
            int[] refIds = input.getRefIds();
            for (int id : refIds) {
                int type = getRuleType(id);
                if (type == 13 || type == 15) {
                    return id;
                }
            }
        }
        return -1;
    }

    /**
     * Counts every ref of type 13 or 15; a count of at least two marks the leaf for a
     * self-contained underline.
     */
    private boolean hasDoubleWaveRule(InputAnalysis input) {
        boolean hasWaveRule = false;
        if (input != null && !CollectionUtils.isEmpty(input.getRefIds())) {
            int count = 0;
            int[] refIds = input.getRefIds();
            for (int id : refIds) {
                int type = getRuleType(id);
                if (type == 13 || type == 15) {
                    count++;
                }
            }
            if (count >= 2) {
                hasWaveRule = true;
            }
            return hasWaveRule;
        }
        return false;
    }

    /**
     * Types 15 and 16 switch the score tag to the fixed annotation label and let it through even
     * when the score is zero or below.
     */
    private boolean hasFullScoreRule(InputAnalysis input) {
        if (input == null || CollectionUtils.isEmpty(input.getRefIds())) {
            return false;
        }
        int[] refIds = input.getRefIds();
        for (int id : refIds) {
            int type = getRuleType(id);
            if (type == 15 || type == 16) {
                return true;
            }
        }
        return false;
    }

    /**
     * Ids with no matching score leaf map to type 0, which none of the type checks accept.
     */
    private int getRuleType(int id) {
        ScoreAnalysis.Rule rule = getRule(id);
        if (rule != null) {
            return rule.getType();
        }
        return 0;
    }

    /**
     * Only the first rule of a score decides its type; flattenScores keeps just leaves with a
     * non-empty rules array, so index 0 exists for every score found here.
     */
    private ScoreAnalysis.Rule getRule(int id) {
        ScoreAnalysis score = findScoreById(id);
        if (score != null) {
            return score.getRules()[0];
        }
        return null;
    }

    /**
     * Linear search over the flattened leaves; with duplicate ids the first leaf wins.
     */
    private ScoreAnalysis findScoreById(int id) {
        if (CollectionUtils.isEmpty(this.scoreAnalyses)) {
            return null;
        }
        for (ScoreAnalysis score : this.scoreAnalyses) {
            if (score.getId() == id) {
                return score;
            }
        }
        return null;
    }

    /**
     * Depth-first, keeping only leaves in their tree order; the content of inner nodes is never
     * collected.
     */
    private void flattenInputs(List<InputAnalysis> collected, InputAnalysis input) {
        if (input == null) {
            return;
        }
        InputAnalysis[] children = input.getChildren();
        if (!CollectionUtils.isEmpty(children)) {
            for (InputAnalysis child : children) {
                flattenInputs(collected, child);
            }
            return;
        }
        collected.add(input);
    }

    /**
     * Leaves without rules are left out, so refs pointing at them resolve to nothing.
     */
    private void flattenScores(List<ScoreAnalysis> collected, ScoreAnalysis score) {
        if (score == null) {
            return;
        }
        ScoreAnalysis[] children = score.getChildren();
        if (!CollectionUtils.isEmpty(children)) {
            for (ScoreAnalysis child : children) {
                flattenScores(collected, child);
            }
            return;
        }
        if (!CollectionUtils.isEmpty(score.getRules())) {
            collected.add(score);
        }
    }

    /**
     * At most one decimal place: 3.0 gives "3" and 3.46 gives "3.5".
     */
    private String formatScore(double score) {
        DecimalFormat df = new DecimalFormat("#.#");
        return df.format(score);
    }
}
