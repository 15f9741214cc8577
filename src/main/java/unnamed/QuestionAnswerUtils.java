/*
 * Answer and text helpers for question content: building a multi-step option tree filled with
 * saved selections, comparing blank-filling answers, and locating words in a material. A mark is
 * tied to a word as an (occurrence, word) pair. getArgumentBlank reads such a pair from an answer,
 * and createMarkForText turns it into a range in the material's plain text. findOccurrence turns a
 * range back into a pair. Both sides count non-overlapping matches, so the conversion round-trips.
 */
package unnamed;

import android.text.TextUtils;
import android.util.Pair;

import com.vallenix.android.business.question.data.Material;
import com.vallenix.android.business.question.data.accessory.MultiStepNestQuestionAccessory;
import com.vallenix.android.business.question.data.answer.Answer;
import com.vallenix.android.business.question.data.answer.ArgumentAnswer;
import com.vallenix.android.business.question.data.answer.BlankFillingAnswer;
import com.vallenix.android.question.common.view.yanyu.StepQuestionView;
import com.vallenix.android.ubb.MarkInfo;
import com.vallenix.android.ubb.UbbView;
import com.vallenix.android.ubb.render.inputrenders.BlankStyle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import io.reactivex.Observable;

public class QuestionAnswerUtils {
    /**
     * Builds the option tree first. The main answer's blanks are then assigned down the
     * getNextStep chain and the alternate answer's blanks down the getAlternateStep chain, one
     * blank per step. Each walk stops when either the chain or the blank list ends. For example,
     * main blanks "0" and "1,2" give the root [0] and the next step [1,2].
     */
    public static StepQuestionView.Step buildStepTree(MultiStepNestQuestionAccessory.Step s, Answer mainAnswer, Answer alterAnswer) {
        StepQuestionView.Step rootStep = buildStep(s.getStepType(), s.getStepContent(), s.getOptionType(), s.getOptions());

        int idx = 0;
        List<List<Integer>> mainAnswers = parseBlankAnswers(mainAnswer);
        for (StepQuestionView.Step step = rootStep; step != null && idx < mainAnswers.size(); step = step.getNextStep(), idx += 1) {
            step.selected = mainAnswers.get(idx);
        }
        idx = 0;
        List<List<Integer>> alterAnswers = parseBlankAnswers(alterAnswer);
        for (StepQuestionView.Step step = rootStep; step != null && idx < alterAnswers.size(); step = step.getAlternateStep(), idx += 1) {
            step.alternate = alterAnswers.get(idx);
        }
        return rootStep;
    }

    private static StepQuestionView.Step buildStep(int type, String text, int optionType, List<MultiStepNestQuestionAccessory.Option> options) {
        // A type of 0 or an empty option list means there is no step, which ends the recursion and
        // leaves that option's nextStep null.
        if (type == 0 || CollectionUtils.isEmpty(options)) {
            return null;
        }
        List<StepQuestionView.Option> stepOptions = new ArrayList<>();
        for (int i = 0; i < options.size(); i++) {
            MultiStepNestQuestionAccessory.Option option = options.get(i);
            StepQuestionView.Option stepOption = new StepQuestionView.Option();
            stepOption.type = type;
            // Options of step type 1008 get letter prefixes. For example, the third option becomes
            // "C. " plus its name.
            stepOption.text = type == 1008 ? indexLabel(i) + option.getName() : option.getName();
            stepOption.nextStep = buildStep(option.getType(), option.getDesc(), option.getOptionType(), option.getOptions());
            stepOptions.add(stepOption);
        }
        StepQuestionView.Step step = new StepQuestionView.Step();
        step.title = text;
        step.options = stepOptions;
        step.type = optionType;
        return step;
    }

    /**
     * Returns true when the original is not a BlankFillingAnswer or has zero blanks. Otherwise,
     * returns false when the new answer is not blank-filling or has zero blanks. Differing blank
     * counts return true; equal counts compare blank strings in order. For example, ["a","b"]
     * against ["a","c"] counts as changed.
     */
    public static boolean isAnswerChanged(Answer originAnswer, Answer answer) {
        if (!(originAnswer instanceof BlankFillingAnswer)) {
            return true;
        }
        BlankFillingAnswer origin = (BlankFillingAnswer) originAnswer;
        if (origin.getBlankCount() == 0) {
            return true;
        }
        if (!(answer instanceof BlankFillingAnswer)) {
            return false;
        }
        BlankFillingAnswer target = (BlankFillingAnswer) answer;
        if (origin.getBlankCount() == 0 || target.getBlankCount() == 0) {
            return false;
        }

        if (origin.getBlankCount() != target.getBlankCount()) {
            return true;
        }
        String[] originBlanks = origin.getBlanks();
        String[] blanks = target.getBlanks();
        for (int i = 0; i < originBlanks.length; i++) {
            if (!originBlanks[i].equals(blanks[i])) {
                return true;
            }
        }
        return false;
    }

    /**
     * Each blank holds comma-separated integers with spaces trimmed. Parsing a blank stops at its
     * first non-number but keeps the numbers before it, so "1, x, 3" gives [1] and an empty blank
     * gives []. An answer that is not blank-filling gives an empty list.
     */
    private static List<List<Integer>> parseBlankAnswers(Answer answer) {
        List<List<Integer>> answers = new ArrayList<>();
        if (answer instanceof BlankFillingAnswer) {
            BlankFillingAnswer blankFillingAnswer = (BlankFillingAnswer) answer;
            for (String a : blankFillingAnswer.getBlanks()) {
                List<Integer> idx = new ArrayList<>();
                try {
                    String[] nums = a.split(",");
                    for (String n : nums) {
                        idx.add(Integer.parseInt(n.trim()));
                    }
                } catch (NumberFormatException e) {
                    // 非数字内容忽略，保留已解析部分
                }
                answers.add(idx);
            }
        }
        return answers;
    }


    /**
     * Reads blank number blankIndex of an ArgumentAnswer as an (occurrence, word) pair. The inner
     * answer must be blank-filling with exactly two blanks, the first parsed as an integer; for
     * example, ["1","word"] gives (1,"word"). Any other shape returns null.
     */
    public static Pair<Integer, String> getArgumentBlank(Answer answer, int blankIndex) {
        if (!(answer instanceof ArgumentAnswer)) {
            return null;
        }
        ArgumentAnswer argumentAnswer = (ArgumentAnswer) answer;
        if (blankIndex >= argumentAnswer.getAnswers().size()) {
            return null;
        }

        Answer blankAnswer = argumentAnswer.getAnswers().get(blankIndex);
        if (!(blankAnswer instanceof BlankFillingAnswer)) {
            return null;
        }

        BlankFillingAnswer blankFillingAnswer = (BlankFillingAnswer) blankAnswer;
        final String[] answers = blankFillingAnswer.getBlanks();
        if (answers == null || answers.length != 2) {
            return null;
        }
        return new Pair<>(Integer.parseInt(answers[0]), answers[1]);
    }

    /**
     * Concatenates every TextElement in document order, descending into containers; other elements
     * add nothing. The MarkInfo offsets used below index into this string.
     */
    public static String toPlainText(String materialContent) {
        ElementTree tree = new UbbParser().parse(materialContent);
        StringBuilder sb = new StringBuilder();
        for (UbbElement e : tree.getElements()) {
            List<TextElement> elements = collectTexts(e);
            for (TextElement textElement : elements) {
                sb.append(textElement.getText());
            }
        }
        return sb.toString();
    }

    private static List<TextElement> collectTexts(UbbElement element) {
        if (element instanceof TextElement) {
            return Collections.singletonList((TextElement) element);
        }
        if (element instanceof ContainerElement) {
            List<TextElement> texts = new ArrayList<>();
            for (UbbElement e : ((ContainerElement) element).getChildren()) {
                texts.addAll(collectTexts(e));
            }
            return texts;
        }
        return new ArrayList<>();
    }

    /**
     * Returns the tree untouched when it is null or no indexes are given. Indexes are compared in
     * decimal form, so 3 matches the blank id "3" but not "03".
     */
    public static ElementTree filterBlanks(ElementTree tree, List<Integer> targetIndexes) {
        if (tree == null || CollectionUtils.isEmpty(targetIndexes)) {
            return tree;
        }

        ElementTree filtered = new ElementTree();
        List<String> targetIds = Observable.fromIterable(targetIndexes).map(String::valueOf).toList().blockingGet();
        filtered.getElements().addAll(removeBlanks(tree.getElements(), targetIds));
        return filtered;
    }

    /**
     * Matching blanks are dropped at any depth. Containers are kept, and their own children lists
     * are replaced in place, so the input tree's containers lose the same blanks as the result.
     */
    private static List<UbbElement> removeBlanks(List<UbbElement> source, List<String> targetIds) {
        if (CollectionUtils.isEmpty(source)) {
            return new ArrayList<>();
        }
        if (CollectionUtils.isEmpty(targetIds)) {
            return source;
        }

        List<UbbElement> elements = new ArrayList<>();
        for (UbbElement e : source) {
            if (e instanceof FillBlankElement) {
                FillBlankElement blank = (FillBlankElement) e;
                if (targetIds.contains(blank.getBlankAttributes().getId())) {
                    continue;
                }
            }
            if (e instanceof ContainerElement) {
                ContainerElement containerElement = (ContainerElement) e;
                List<UbbElement> children = removeBlanks(containerElement.getChildren(), targetIds);
                containerElement.getChildren().clear();
                containerElement.getChildren().addAll(children);
            }
            elements.add(e);
        }
        return elements;
    }

    /**
     * Finds the zero-based target.first-th occurrence of target.second, searching onward from the
     * end of each previous match, and masks that range. For example, in "abab" the pair (1,"ab")
     * finds 0, then 2, and masks the range 2 to 4.
     */
    public static MarkInfo createMarkForText(Material material, final Pair<Integer, String> target, int color) {
        if (material == null || target == null) {
            return null;
        }
        String text = toPlainText(material.getContent());
        if (StringUtils2.isEmpty(text) || StringUtils2.isEmpty(target.second)) {
            return null;
        }
        int start = text.indexOf(target.second);
        int index = 0;
        while (start >= 0 && index < target.first) {
            start = text.indexOf(target.second, start + target.second.length());
            index++;
        }
        return createMask(start, start + target.second.length(), color);
    }

    /**
     * Inverse of createMarkForText: reads the marked word and counts its copies before the start.
     * For example, the range 2 to 4 in "abab" gives (1,"ab").
     */
    public static Pair<Integer, String> findOccurrence(Material material, MarkInfo markInfo) {
        if (material == null || markInfo == null) {
            return null;
        }
        String text = toPlainText(material.getContent());
        // end is exclusive and may equal the text length; an end beyond it gives null.
        if (markInfo.start < 0 || markInfo.end > text.length()) {
            return null;
        }
        String word = text.substring(markInfo.start, markInfo.end);
        int occurrence = countOccurrences(text.substring(0, markInfo.start), word);
        return new Pair<>(occurrence, word);
    }

    /**
     * Cuts the haystack just after the first match and recurses, so matches never overlap: "aaa"
     * holds "aa" once.
     */
    private static int countOccurrences(String haystack, final String needle) {
        if (StringUtils2.isEmpty(haystack) || StringUtils2.isEmpty(needle)) {
            return 0;
        }
        if (!haystack.contains(needle)) {
            return 0;
        }
        haystack = haystack.substring(haystack.indexOf(needle) + needle.length());
        return countOccurrences(haystack, needle) + 1;
    }

    public static MarkInfo createMask(int start, int end, int color) {
        MarkInfo markInfo = new MarkInfo();
        markInfo.style = MarkInfo.Style.MASK;
        // The color is stored in the index field of a MASK mark.
        markInfo.index = color;
        markInfo.start = start;
        markInfo.end = end;
        return markInfo;
    }

    public static String indexLabel(int index) {
        // Only 0 to 25 get a label, so 0 gives "A. " and any other value gives an empty string.
        if (index < 0 || index >= 26) {
            return "";
        }
        return ("ABCDEFGHIJKLMNOPQRSTUVWXYZ").charAt(index) + ". ";
    }

    /**
     * With nothing to mask, the content is set as is. Otherwise every fblank is switched to the
     * NOP style. Blanks whose all-digit id is listed in maskedIndexes are collected and rendered
     * highlighted by BlankElementViewFactory. For example, [2] picks the blank with id "2".
     */
    public static void applyBlankMask(UbbView ubbView, String materialContent, List<Integer> maskedIndexes) {
        if (CollectionUtils2.isEmpty(maskedIndexes)) {
            ubbView.setUbb(materialContent);
            return;
        }

        ElementTree tree = new UbbParser().parse(materialContent);
        List<UbbElement> blanks = tree.findByName("fblank");
        final Set<Object> blankElements = new HashSet<>();
        for (UbbElement e : blanks) {
            FillBlankElement blank = (FillBlankElement) e;
            blank.setBlankStyle(BlankStyle.NOP);
            if (blank.getBlankAttributes() == null || CollectionUtils2.isEmpty(blank.getBlankAttributes().getId())) {
                continue;
            }
            if (!TextUtils.isDigitsOnly(blank.getBlankAttributes().getId())) {
                continue;
            }
            if (maskedIndexes.contains(Integer.parseInt(blank.getBlankAttributes().getId()))) {
                blankElements.add(e);
            }
        }

        ubbView.setUbb(tree, new RenderedDocumentBuilder(ubbView, new BlankElementViewFactory(blankElements)));
    }
}
