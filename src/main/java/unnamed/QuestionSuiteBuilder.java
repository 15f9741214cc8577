/*
 * Numbers a flat question list, groups consecutive questions that share a material into suites,
 * and then adjusts each suite's material text. Display numbers may be replaced by the indexes of
 * input blanks found in the material. For module type 1, each input tag's size is set from the
 * width of that question's options. The steps run in that order, and suites and questions are
 * changed in place as well as returned.
 */
package unnamed;

import android.graphics.Paint;
import android.util.Pair;

import com.vallenix.android.business.question.data.Material;
import com.vallenix.android.business.question.data.accessory.LabelContentAccessory;
import com.vallenix.android.business.question.data.accessory.OptionAccessory;
import com.vallenix.android.module.kaoyan.english.exercise.base.data.EnglishQuestion;
import com.vallenix.android.module.kaoyan.english.exercise.base.data.QuestionSuite;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class QuestionSuiteBuilder {
    public static List<QuestionSuite> buildSuites(List<EnglishQuestion> questions) {
        return buildSuites(questions, true);
    }

    public static List<QuestionSuite> buildSuites(List<EnglishQuestion> questions, boolean groupByMaterial) {
        List<QuestionSuite> suites = new ArrayList<>();
        QuestionSuite currentSuite = null;
        int index = 0;
        for (EnglishQuestion question : questions) {
            // Order is zero-based and the show index one-based; applyIndexLabels may later
            // overwrite the show index.
            question.setQuestionOrder(index);
            question.setShowIndex(index + 1);
            Material material = question.getMaterial();
            // Only consecutive questions with the same material id share a suite, and a null
            // material always starts a new one: materials A, A, none, A give suites of 2, 1 and 1.
            boolean startNewSuite = material == null ||
                    currentSuite == null ||
                    currentSuite.material == null ||
                    currentSuite.material.getId() != material.getId();
            // With grouping off, every question gets its own suite.
            if (!groupByMaterial || startNewSuite) {
                currentSuite = new QuestionSuite();
                // Read before the add, the current size is the new suite's zero-based position.
                currentSuite.setIndex(suites.size());
                currentSuite.setStartIndexOfTotal(index);
                currentSuite.setMaterial(question.getMaterial());
                suites.add(currentSuite);
            }
            currentSuite.questions.add(question);
            QuestionUtils.normalizeContent(question);
            index++;
        }
        applyMaterialIndexes(suites);
        applyMaterialContent(suites);
        return suites;
    }

    private static void applyMaterialIndexes(List<QuestionSuite> suites) {
        if (CollectionUtils2.isEmpty(suites)) return;
        for (QuestionSuite suite : suites) {
            if (suite.getMaterial() == null ||
                    CollectionUtils2.isEmpty(suite.getMaterial().getContent())) {
                continue;
            }
            applyIndexLabels(suite.getMaterial().getContent(), suite);
            LabelContentAccessory label = AccessoryUtils.findLabelAccessory(
                    suite.getMaterial().getAccessories(), "cltg");
            if (label != null) {
                applyIndexLabels(label.getContent(), suite);
            }
        }
    }

    private static void applyIndexLabels(String content, QuestionSuite suite) {
        ElementTree tree = new UbbParser().parse(content);
        // Blanks are read in the order collected and matched to questions by position.
        if (CollectionUtils2.isEmpty(tree.getElements())) return;
        List<Integer> index = new ArrayList<>();
        for (UbbElement element : ElementTree.collect(tree.getElements(),
                QuestionSuiteBuilder::getNodeRank)) {
            if (!(element instanceof InputBlankElement)) continue;
            index.add(((InputBlankElement) element).getBlankAttributes().getIndex());
        }
        // Numbers are replaced only when blanks and questions match one for one; otherwise the
        // sequential numbers stay.
        if (index.size() == suite.getQuestionCount()) {
            for (int i = 0; i < index.size(); i++) {
                suite.getQuestions().get(i).setShowIndex(index.get(i));
            }
        }
    }

    /**
     * Ranks input blanks 0 and all other elements -1 for ElementTree.collect.
     */
    private static int getNodeRank(UbbElement element) {
        if (element instanceof InputBlankElement) {
            return 0;
        }
        return -1;
    }

    public static void applyMaterialContent(List<QuestionSuite> suites) {
        if (CollectionUtils2.isEmpty(suites)) {
            return;
        }
        for (QuestionSuite suite : suites) {
            // The first question's module type decides for the whole suite; suites without
            // material are skipped.
            if (QuestionUtils.getModuleType(suite.getQuestions().get(0)) != 1 ||
                    suite.getMaterial() == null) {
                continue;
            }
            suite.getMaterial().setContent(replaceInputSizes(
                    suite.getMaterial().getContent(), suite.getQuestions()));
            LabelContentAccessory label = AccessoryUtils.findLabelAccessory(
                    suite.getMaterial().getAccessories(), "clyw");
            if (label != null) {
                label.setContent(replaceInputSizes(label.getContent(), suite.getQuestions()));
            }
        }
    }

    /**
     * Maps a question index across suites to (suite position, index within it): sizes 3 and 2 with
     * index 4 give (1, 1). Indexes past the end give (0, 0).
     */
    public static Pair<Integer, Integer> findSuiteAt(List<QuestionSuite> suites, int index) {
        int offset = 0;
        for (int i = 0; i < suites.size(); i = i + 1) {
            if (index < suites.get(i).getQuestionCount() + offset) {
                return new Pair<>(i, index - offset);
            }
            offset += suites.get(i).getQuestionCount();
        }
        return new Pair<>(0, 0);
    }

    private static String replaceInputSizes(String content, List<EnglishQuestion> questions) {
        if (CollectionUtils2.isEmpty(content) || CollectionUtils2.isEmpty(questions) || QuestionUtils.getModuleType(questions.get(0)) != 1) {
            return content;
        }
        List<Pair<String, String>> items = new ArrayList();
        Paint paint = new Paint();
        // The width of "m" is the unit in which input sizes are measured.
        float charWidth = paint.measureText("m");
        Matcher matcher = Pattern.compile("\\[input=.*?\\]").matcher(content);
        // the inputs are ordered by question index.
        for (int qi = 0; matcher.find() && qi < questions.size(); qi++) {
            // The nth input tag takes the nth question's option width. Scanning stops when either
            // runs out, and tags without a size or with a zero width are left unchanged.
            String input = matcher.group();
            Matcher matcher2 = Pattern.compile("size:\\d+").matcher(input);
            if (matcher2.find()) {
                String size = matcher2.group();
                int optionLength = measureOptionWidth(questions.get(qi), paint, charWidth);
                if (optionLength > 0) {
                    items.add(new Pair<>(input, input.replace(size, "size:" + optionLength)));
                }
            }
        }
        for (Pair<String, String> item : items) {
            content = content.replace(item.first, item.second);
        }
        return content;
    }

    private static int measureOptionWidth(EnglishQuestion question, Paint textPaint, float charWidth) {
        // Accessory type 101 is read as the option list; no options means a width of 0.
        OptionAccessory option = (OptionAccessory) AccessoryUtils.findAccessoryByType(question.getAccessories(), 101);
        if (option == null || CollectionUtils2.isEmpty(option.getOptions())) return 0;
        int maxWidth = 0;
        for (String opt : option.getOptions()) {
            // Width in m units, rounded up, plus 1: a 45-pixel option with a 10-pixel m gives
            // ceil(4.5) + 1 = 6.
            int width = (int) Math.ceil(textPaint.measureText(opt) / charWidth) + 1;
            if (maxWidth < width) {
                maxWidth = width;
            }
        }
        return maxWidth;
    }
}
