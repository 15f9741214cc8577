package unnamed;

import com.vallenix.android.question.common.data.shenlun.report.InputAnalysis;
import com.vallenix.android.question.common.data.shenlun.report.QuestionAnalysis;
import com.vallenix.android.question.common.data.shenlun.report.ScoreAnalysis;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's essay answer as UBB: one paragraph per top-level part of the input analysis, each
 * analysed piece followed by the diagnose icons of the score items it refers to.
 */
public class AnswerUbbBuilder {

    private final String prefix;
    private final QuestionAnalysis analysis;

    public AnswerUbbBuilder(String prefix, QuestionAnalysis analysis) {
        this.prefix = prefix;
        this.analysis = analysis;
    }

    public String buildUbb() {
        StringBuilder builder = new StringBuilder(prefix == null ? "" : prefix);
        InputAnalysis input = analysis == null ? null : analysis.getInputAnalysis();
        if (input == null) {
            return builder.toString();
        }
        if (CollectionUtils.isEmpty(input.getChildren())) {
            builder.append("[p]");
            appendPiece(builder, input);
            builder.append("[/p]");
            return builder.toString();
        }
        for (InputAnalysis part : input.getChildren()) {
            builder.append("[p]");
            appendPiece(builder, part);
            builder.append("[/p]");
        }
        return builder.toString();
    }

    private void appendPiece(StringBuilder builder, InputAnalysis piece) {
        if (piece == null) {
            return;
        }
        if (CollectionUtils.isEmpty(piece.getChildren())) {
            builder.append(escape(piece.getContent()));
        } else {
            for (InputAnalysis child : piece.getChildren()) {
                appendPiece(builder, child);
            }
        }
        builder.append(DiagnoseHelper.buildDiagnoseMarkup(
                DiagnoseHelper.extractDiagnoses(findByRefIds(piece.getRefIds())), piece.getRefIds()));
    }

    /** The score items (at any depth) whose id is one of refIds, in tree order. */
    public List<ScoreAnalysis> findByRefIds(int[] refIds) {
        List<ScoreAnalysis> found = new ArrayList<>();
        if (refIds == null || analysis == null) {
            return found;
        }
        collect(analysis.getScoreAnalysis(), refIds, found);
        return found;
    }

    private static void collect(ScoreAnalysis item, int[] refIds, List<ScoreAnalysis> found) {
        if (item == null) {
            return;
        }
        for (int refId : refIds) {
            if (item.getId() == refId) {
                found.add(item);
                break;
            }
        }
        if (item.getChildren() != null) {
            for (ScoreAnalysis child : item.getChildren()) {
                collect(child, refIds, found);
            }
        }
    }

    /** Square brackets would open UBB tags, so they are written as their full-width forms. */
    private static String escape(String text) {
        if (text == null) {
            return "";
        }
        return text.replace("[", "［").replace("]", "］");
    }
}
