/*
 * toUbbText strips the tags from the material so offsets of marks and highlighted sentences match
 * the shown text. Mark answers move between the view's MarkInfo and the (start, text) pair stored
 * in the blanks of a BlankFillingAnswer. hideSentences walks the element tree depth first with one
 * sentence counter shared through the recursion, so numbering runs on across text elements and
 * containers. createStepData builds the option tree recursively and then writes the user's and the
 * alternate path's selections into it, one answer entry for each level.
 */
package unnamed;

import android.util.Pair;

import com.vallenix.android.business.question.data.Material;
import com.vallenix.android.business.question.data.accessory.MultiStepNestQuestionAccessory;
import com.vallenix.android.business.question.data.answer.Answer;
import com.vallenix.android.business.question.data.answer.ArgumentAnswer;
import com.vallenix.android.business.question.data.answer.BlankFillingAnswer;
import com.vallenix.android.question.common.view.yanyu.StepQuestionView;
import com.vallenix.android.ubb.MarkInfo;
import com.vallenix.android.ubb.UbbView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Multi-step reading questions: the material as plain text with sentence marks, sentences hidden
 * as blanks, and the step options as StepQuestionView data.
 *
 * A sentence ends after one of 。！？!? ; sentences are counted from 0 over the whole material.
 * A mark answer is stored as the pair (start offset in the plain material text, marked text).
 */
public class StepQuestionHelper {

    /**
     * Both full-width and ASCII endings count, so "好!" and "好！" each close a sentence.
     */
    private static final String SENTENCE_ENDS = "。！？!?";
    private static final int HIGHLIGHT_COLOR = 0x333C7CFC;

    /** The material text without UBB tags, so offsets of marks match what is shown. */
    public static String toUbbText(String content) {
        if (content == null) {
            return "";
        }
        // Removes any bracketed token that starts with a letter, optionally after a slash:
        // "[p]ab[/p]" and "[color=x]ab[/color]" both give "ab", while "[1]" stays.
        return content.replaceAll("\\[/?[a-zA-Z][^\\]]*\\]", "");
    }

    /** The mark answer saved for step stepIndex of a step answer list, or null. */
    public static Pair<Integer, String> getMarkAnswer(Answer answer, int stepIndex) {
        // Only an ArgumentAnswer holds an answer for each step; any other answer type has no mark
        // to read.
        if (!(answer instanceof ArgumentAnswer)) {
            return null;
        }
        List<Answer> answers = ((ArgumentAnswer) answer).getAnswers();
        if (answers == null || stepIndex < 0 || stepIndex >= answers.size()
                || !(answers.get(stepIndex) instanceof BlankFillingAnswer)) {
            return null;
        }
        String[] blanks = ((BlankFillingAnswer) answers.get(stepIndex)).getBlanks();
        // blanks[0] holds the start offset and blanks[1] the marked text; with either missing
        // there is no mark.
        if (blanks == null || blanks.length < 2 || blanks[0] == null || blanks[1] == null) {
            return null;
        }
        try {
            // The offset is trimmed first, so {" 12", "ab"} gives (12, "ab"); any other unparsable
            // offset gives null.
            return new Pair<>(Integer.parseInt(blanks[0].trim()), blanks[1]);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** A mark over [start, end) drawn in color. */
    public static MarkInfo createMarkInfo(int start, int end, int color) {
        MarkInfo markInfo = new MarkInfo(start, end);
        // The colour goes into the mark's index field, which is what createMarkInfo callers pass
        // it through.
        markInfo.index = color;
        markInfo.style = MarkInfo.Style.MASK;
        return markInfo;
    }

    /** The mark as an answer: its start and the marked text of the material. */
    public static Pair<Integer, String> toMarkAnswer(Material material, MarkInfo markInfo) {
        String text = toUbbText(material.content);
        // Clamps the mark into the text: with 10 characters, a mark from 8 to 15 becomes 8 to 10,
        // and a start past the end gives an empty string.
        int start = Math.max(0, Math.min(markInfo.start, text.length()));
        int end = Math.max(start, Math.min(markInfo.end, text.length()));
        return new Pair<>(start, text.substring(start, end));
    }

    /** The mark of a saved mark answer. */
    public static MarkInfo toMarkInfo(Material material, Pair<Integer, String> markAnswer, int color) {
        // The end is the start plus the stored text's length, so (4, "abc") becomes the mark 4 to
        // 7.
        return createMarkInfo(markAnswer.first, markAnswer.first + markAnswer.second.length(), color);
    }

    /**
     * Replaces the sentences at hiddenIndexes by blanks. The tree is changed in place and
     * returned; with no indexes it is returned as it is.
     */
    public static ElementTree hideSentences(ElementTree tree, List<Integer> hiddenIndexes) {
        if (tree == null || hiddenIndexes == null || hiddenIndexes.isEmpty()) {
            return tree;
        }
        // sentence[0] is the index of the current sentence; sentence[1] becomes 1 once that
        // sentence's blank is placed and goes back to 0 at each ending.
        int[] sentence = {0, 0};
        List<UbbElement> elements = tree.getElements();
        List<UbbElement> replaced = hideIn(elements, null, hiddenIndexes, sentence);
        // The new list replaces the root's contents in the same list object, which is how the tree
        // is changed in place.
        elements.clear();
        elements.addAll(replaced);
        return tree;
    }

    private static List<UbbElement> hideIn(List<UbbElement> elements, ContainerElement parent,
                                           List<Integer> hiddenIndexes, int[] sentence) {
        List<UbbElement> result = new ArrayList<>();
        for (UbbElement element : elements) {
            if (element instanceof TextElement) {
                result.addAll(splitText((TextElement) element, parent, hiddenIndexes, sentence));
            } else if (element instanceof ContainerElement) {
                ContainerElement container = (ContainerElement) element;
                // Iterates a copy because the container's own child list is cleared and refilled
                // with the result just after.
                List<UbbElement> children = hideIn(new ArrayList<>(container.getChildren()), container, hiddenIndexes, sentence);
                container.getChildren().clear();
                container.getChildren().addAll(children);
                result.add(element);
            } else {
                // Elements that are neither text nor containers are kept as they are and never
                // advance the sentence count.
                result.add(element);
            }
        }
        return result;
    }

    private static List<UbbElement> splitText(TextElement element, ContainerElement parent,
                                              List<Integer> hiddenIndexes, int[] sentence) {
        List<UbbElement> result = new ArrayList<>();
        String content = element.getContent();
        // An empty text element is kept and leaves the count unchanged.
        if (content == null || content.isEmpty()) {
            result.add(element);
            return result;
        }
        StringBuilder piece = new StringBuilder();
        for (int i = 0; i < content.length(); i++) {
            char c = content.charAt(i);
            // Checked for every character, so a sentence that starts partway through a text
            // element splits that element.
            boolean hidden = hiddenIndexes.contains(sentence[0]);
            if (!hidden) {
                piece.append(c);
            } else if (piece.length() > 0) {
                result.add(copyText(element, parent, piece.toString()));
                piece.setLength(0);
            }
            // Only one blank goes in for each hidden sentence, even when it spans several text
            // elements, because sentence[1] carries over between calls.
            if (hidden && sentence[1] == 0) {
                result.add(createBlank(parent));
                sentence[1] = 1;
            }
            // The ending belongs to the sentence it closes, so hiding sentence 1 of "A。B。" leaves
            // the text "A。" followed by one blank.
            if (SENTENCE_ENDS.indexOf(c) >= 0) {
                sentence[0]++;
                sentence[1] = 0;
            }
        }
        if (piece.length() > 0) {
            result.add(copyText(element, parent, piece.toString()));
        }
        return result;
    }

    private static TextElement copyText(TextElement source, ContainerElement parent, String text) {
        TextElement copy = new TextElement();
        // Each piece keeps the source's tag and text attributes, so split text is styled as
        // before.
        copy.setTagName(source.getTagName());
        copy.setTextAttributes(source.getTextAttributes());
        copy.appendText(text);
        copy.setParent(parent);
        return copy;
    }

    private static FillBlankElement createBlank(ContainerElement parent) {
        FillBlankElement blank = new FillBlankElement();
        blank.setParent(parent);
        return blank;
    }

    /** Shows the material with the sentences at indexes highlighted. */
    public static void renderWithHiddenSentences(UbbView ubbView, String content, List<Integer> indexes) {
        String text = toUbbText(content);
        // Shown as one paragraph of plain text, so mark offsets are counted in the same stripped
        // text.
        ubbView.setUbb("[p]" + text + "[/p]");
        // Old marks are dropped first, so highlights from an earlier call never stay.
        ubbView.getMarkList().clear();
        if (indexes != null) {
            int start = 0;
            int sentence = 0;
            for (int i = 0; i < text.length(); i++) {
                // The last character closes the final sentence even without an ending: "ab。cd"
                // gives sentence 0 as 0 to 3 and sentence 1 as 3 to 5.
                if (SENTENCE_ENDS.indexOf(text.charAt(i)) >= 0 || i == text.length() - 1) {
                    if (indexes.contains(sentence)) {
                        ubbView.addMark(createMarkInfo(start, i + 1, HIGHLIGHT_COLOR));
                    }
                    sentence++;
                    start = i + 1;
                }
            }
        }
        // Redraws the view so the new marks show.
        ubbView.invalidate();
    }

    /**
     * The options of a step as StepQuestionView data. The answer holds one entry per step along
     * the chosen path ("2", then "0,1"...), as StepQuestionView.getAnswer gives it; alternate,
     * when given, is marked the same way as the alternate (reference) path.
     */
    public static StepQuestionView.Step createStepData(MultiStepNestQuestionAccessory.Step step, Answer answer, Answer alternate) {
        // Two step types get the short option layout; any other type gets the long one, and the
        // choice is passed to every nested level.
        int optionViewType = step.getStepType() == MultiStepNestQuestionAccessory.STEP_SINGLE_CHOICE_SHORT
                || step.getStepType() == MultiStepNestQuestionAccessory.STEP_LIGHT_CHOICE_SHORT_INDEX
                ? MultiStepNestQuestionAccessory.STEP_SINGLE_CHOICE_SHORT
                : MultiStepNestQuestionAccessory.STEP_SINGLE_CHOICE_LONG;
        StepQuestionView.Step root = buildStep(step.getOptionType(), step.getStepContent(), step.getOptions(), optionViewType);
        // The user's path fills the selected lists and the alternate path fills separate alternate
        // lists, so both can show on the same tree.
        applySelections(root, answerTexts(answer), false);
        applySelections(root, answerTexts(alternate), true);
        return root;
    }

    /** Whether the user's step answer differs from the correct one, so both are shown. */
    public static boolean needsComparison(Answer userAnswer, Answer correctAnswer) {
        // Compares the blank lists entry by entry; two answers that aren't BlankFillingAnswers
        // both give empty lists, so no comparison is needed.
        return !answerTexts(userAnswer).equals(answerTexts(correctAnswer));
    }

    private static StepQuestionView.Step buildStep(int optionType, String title,
                                                   List<MultiStepNestQuestionAccessory.Option> options,
                                                   int optionViewType) {
        StepQuestionView.Step data = new StepQuestionView.Step();
        data.type = optionType;
        data.title = title;
        if (options != null) {
            for (MultiStepNestQuestionAccessory.Option option : options) {
                StepQuestionView.Option item = new StepQuestionView.Option();
                item.type = optionViewType;
                item.text = option.getName();
                // A sub-step is built only when the option may have children and has at least one;
                // it takes its title from the option's description.
                if (option.getType() != MultiStepNestQuestionAccessory.Option.TYPE_NO_CHILD
                        && option.getOptions() != null && !option.getOptions().isEmpty()) {
                    item.nextStep = buildStep(option.getOptionType(), option.getDesc(), option.getOptions(), optionViewType);
                }
                data.options.add(item);
            }
        }
        return data;
    }

    private static List<String> answerTexts(Answer answer) {
        if (answer instanceof BlankFillingAnswer && ((BlankFillingAnswer) answer).getBlanks() != null) {
            List<String> texts = new ArrayList<>();
            Collections.addAll(texts, ((BlankFillingAnswer) answer).getBlanks());
            return texts;
        }
        // Gives an empty list for any other answer or null blanks, so applySelections then changes
        // nothing.
        return Collections.emptyList();
    }

    private static void applySelections(StepQuestionView.Step root, List<String> texts, boolean alternate) {
        StepQuestionView.Step current = root;
        for (String text : texts) {
            // A path longer than the tree stops at the first level without a step.
            if (current == null) {
                return;
            }
            List<Integer> indexes = alternate ? current.alternate : current.selected;
            // The level's earlier indexes are cleared, so each call replaces the selection rather
            // than adding to it.
            indexes.clear();
            if (text != null) {
                // "0,1" gives [0, 1]; a part that isn't a number is skipped, so "0,x" gives [0].
                for (String part : text.split(",")) {
                    try {
                        indexes.add(Integer.parseInt(part.trim()));
                    } catch (NumberFormatException ignored) {
                    }
                }
            }
            // Goes down one level for each answer entry, by getAlternateStep for the alternate
            // path and getNextStep otherwise.
            current = alternate ? current.getAlternateStep() : current.getNextStep();
        }
    }
}
