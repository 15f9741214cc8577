/*
 * Helpers for symmetry-line questions. They decide whether a tapped SVG element belongs to an
 * answer blank and read a blank's id. They also convert answer lines between stored coordinates on
 * a 450-unit square and 0 to 1 fractions. Blank lookups climb the element tree by parent index
 * through the document's element list until they reach a group element, whose attributes decide
 * the result.
 */
package unnamed;

import android.text.TextUtils;

import com.vallenix.android.business.question.data.answer.SymmetryLineAnswer;

public class SymmetryLineUtils {


    /**
     * Side length of the stored answer coordinate space. fromAnswerLine divides by it and
     * toAnswerLine multiplies by it.
     */
    public static final float SYMMETRY_LINE_ORIGIN_SIZE = 450;

    /**
     * True when the element itself is marked editable, or when its nearest group ancestor has a
     * blankId or is not marked editable.
     */
    static boolean isEditableBlank(SvgElement target, SvgDocument svgDocument) {
        if (target == null) {
            return false;
        }
        if (isEditable(target)) {
            return true;
        }
        SvgElement parent = null;
        //一直寻找到父节点是svg的元素
        while (target.getParentIndex() > 0) {
            parent = svgDocument.getElements().get(target.getParentIndex());
            if (parent == null || parent instanceof SvgGroupElement) {
                break;
            }
            target = parent;
        }
        return parent instanceof SvgGroupElement
                && CollectionUtils2.isNotEmpty(parent.getAttributes())
                && (!TextUtils.isEmpty(parent.getAttributes().get("blankId"))
                || !Boolean.parseBoolean(parent.getAttributes().get("editable")));
    }

    private static boolean isEditable(SvgElement svgElement) {
        if (CollectionUtils2.isEmpty(svgElement.getAttributes())) {
            return false;
        }
        return Boolean.parseBoolean(svgElement.getAttributes().get("editable"));
    }

    /**
     * 是否是相同编辑区域
     */
    static boolean isSameBlank(SvgElement target, SvgElement prev) {
        if (target == null || prev == null) {
            return false;
        }
        if (target == prev) {
            return true;
        }
        // Distinct elements count as one blank only when they share a parent index above 0, so
        // siblings directly under index 0 do not.
        return target.getParentIndex() == prev.getParentIndex() && target.getParentIndex() > 0;
    }

    public static String findBlankId(SvgElement target, SvgDocument svgDocument) {
        if (target == null) {
            return null;
        }
        // An id on the element itself takes precedence over any ancestor's id.
        String blankId = CollectionUtils2.isNotEmpty(target.getAttributes()) ?
                target.getAttributes().get("blankId") : null;
        if (!TextUtils.isEmpty(blankId)) {
            return blankId;
        }
        SvgElement parent = null;
        //一直寻找到父节点是svg的元素
        while (target.getParentIndex() > 0) {
            parent = svgDocument.getElements().get(target.getParentIndex());
            if (parent == null || parent instanceof SvgGroupElement) {
                break;
            }
            target = parent;
        }
        // Returns null when no group ancestor is found or when that group has no attributes.
        return parent instanceof SvgGroupElement && CollectionUtils2.isNotEmpty(parent.getAttributes())
                ? parent.getAttributes().get("blankId") : null;
    }

    public static SymmetryLine fromAnswerLine(SymmetryLineAnswer.Line line) {
        SymmetryLine symmetryLine = new SymmetryLine();
        symmetryLine.start.set(line.x1 / SYMMETRY_LINE_ORIGIN_SIZE, line.y1 / SYMMETRY_LINE_ORIGIN_SIZE);
        symmetryLine.end.set(line.x2 / SYMMETRY_LINE_ORIGIN_SIZE, line.y2 / SYMMETRY_LINE_ORIGIN_SIZE);
        return symmetryLine;
    }

    public static SymmetryLineAnswer.Line toAnswerLine(SymmetryLine line) {
        SymmetryLineAnswer.Line answerLine = new SymmetryLineAnswer.Line();
        // The int cast truncates, so a round trip can lose up to one unit. For example, 0.5011 ×
        // 450 = 225.495 is stored as 225.
        answerLine.x1 = (int) (line.start.x * SYMMETRY_LINE_ORIGIN_SIZE);
        answerLine.y1 = (int) (line.start.y * SYMMETRY_LINE_ORIGIN_SIZE);
        answerLine.x2 = (int) (line.end.x * SYMMETRY_LINE_ORIGIN_SIZE);
        answerLine.y2 = (int) (line.end.y * SYMMETRY_LINE_ORIGIN_SIZE);
        return answerLine;
    }

    public static boolean isSymmetryType(int questionType) {
        // Only these three type codes count as symmetry questions.
        return questionType == 74 || questionType == 76 || questionType == 75;
    }
}
