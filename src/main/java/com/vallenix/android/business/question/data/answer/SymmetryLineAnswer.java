/*
 * Holds the symmetry lines a learner drew, plus three grading lists: matched, missed and wrong.
 * isDone needs at least one drawn line. isCorrect needs the missed and wrong lists to be empty.
 * equals compares all four lists through the private helper, which ignores order and uses Line
 * equality on the four endpoint coordinates.
 */
package com.vallenix.android.business.question.data.answer;

import com.vallenix.android.common.data.BaseData;

import java.util.List;

import unnamed.CollectionUtils2;

// 画对称线
public class SymmetryLineAnswer extends Answer {

    private List<Line> lines;
    /**
     * Of the three grading lists, only missed has a setter in this class; matched and wrong are
     * read through getters only.
     */
    private List<Line> matched;
    private List<Line> missed;
    private List<Line> wrong;

    public void setLines(List<Line> lines) {
        this.lines = lines;
    }

    public List<Line> getLines() {
        return lines;
    }

    public List<Line> getMatched() {
        return matched;
    }

    public void setMissed(List<Line> missed) {
        this.missed = missed;
    }

    public List<Line> getMissed() {
        return missed;
    }

    public List<Line> getWrong() {
        return wrong;
    }

    @Override
    public boolean isDone() {
        if (CollectionUtils2.isNotEmpty(lines)) {
            return true;
        }
        return false;
    }

    @Override
    public boolean isCorrect(Answer correctAnswer) {
        // The argument is checked only for its type, and a null argument fails that check; the
        // verdict itself comes from this object's own missed and wrong lists.
        if (!(correctAnswer instanceof SymmetryLineAnswer)) {
            return false;
        }
        if (CollectionUtils2.isEmpty(missed) && CollectionUtils2.isEmpty(wrong)) {
            return true;
        }
        return false;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof SymmetryLineAnswer)) {
            return false;
        }
        SymmetryLineAnswer symmetryLineAnswer = (SymmetryLineAnswer) obj;
        return equals(lines, symmetryLineAnswer.lines) && equals(matched, symmetryLineAnswer.matched)
                && equals(missed, symmetryLineAnswer.missed) && equals(wrong, symmetryLineAnswer.wrong);
    }

    /**
     * Compares two lists without regard to order: null and empty are equal, the sizes must match,
     * and every line in self must appear in other. For example, [(0,0,1,1),(2,2,3,3)] and the same
     * two lines in reverse order are equal.
     */
    private static boolean equals(List<Line> self, List<Line> other) {
        if (CollectionUtils2.isEmpty(self) && CollectionUtils2.isEmpty(other)) {
            return true;
        } else if (CollectionUtils2.isEmpty(self) && CollectionUtils2.isNotEmpty(other)) {
            return false;
        } else if (CollectionUtils2.isNotEmpty(self) && CollectionUtils2.isEmpty(other)) {
            return false;
        } else if (self.size() != other.size()) {
            return false;
        } else {
            for (Line line : self) {
                if (!other.contains(line)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * A segment with integer start and end points. Equality needs the same start and the same end,
     * so (0,0,5,5) and (5,5,0,0) are different lines.
     */
    public static class Line extends BaseData {
        // line start x
        public int x1;
        // line start y
        public int y1;
        // line end x
        public int x2;
        // line end y
        public int y2;

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof Line)) {
                return false;
            }
            Line line = (Line) o;
            return line.x1 == x1 && line.y1 == y1 && line.x2 == x2 && line.y2 == y2;
        }
    }
}
