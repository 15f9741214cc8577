/*
 * Static helpers that format enrolment quiz labels and reconcile lists of quizzes. A quiz is
 * identified by the pair of quiz id and course id. Union-attached quizzes are grouped under a
 * parent found by the pair of lk quiz id and lk course id. applyChanges edits a cloned list.
 * mergeQuizzes, toggleQuiz and markModified change the lists or quizzes they are given.
 */
package unnamed;

import android.util.Log;

import com.vallenix.android.module.kaoyan.account.subject.data.EnrollQuiz;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class EnrollQuizUtils {

    /**
     * Reads the "zydm" accessory entry and wraps it as "(code)". When CollectionUtils2 reports the
     * value empty, it is returned as it is.
     */
    public static String getMajorCodeLabel(EnrollQuiz quiz) {
        String zyCode = "";
        if (quiz.getAccessory() != null) {
            zyCode = quiz.getAccessory().get("zydm");
        }
        return CollectionUtils2.isEmpty(zyCode) ? zyCode : String.format("(%s)", zyCode);
    }

    /**
     * Appends a no-content note when the quiz has no paper. It also appends a "bank content same
     * as" note naming the lk quiz when the quiz is union-attached.
     */
    public static String getFullTitle(EnrollQuiz quiz) {
        return String.format("%s%s%s",
                quiz.getName(),
                quiz.isHasPaper() ?  "" : "(暂无内容)",
               quiz.isAttachUnion() ? String.format("(题库内容同%s)", quiz.getLkName()) : "");
    }

    /**
     * Builds "school-direction-name" and drops each empty part together with its dash. For
     * example, school A with no direction gives "A-Name".
     */
    public static String getSchoolDirectionName(EnrollQuiz quiz) {
        String school = "";
        String direction = "";
        if (quiz.getAccessory() != null) {
            school = quiz.getAccessory().get("school");
            direction = quiz.getAccessory().get("direction");
        }
        return String.format("%s%s%s",
                CollectionUtils2.isNotEmpty(school) ? school + "-" : "",
                CollectionUtils2.isNotEmpty(direction) ? direction + "-" : "",
                quiz.getName()
        );
    }

    /**
     * True when any child is union-attached but is not the union itself. A quiz without children
     * returns false.
     */
    public static boolean hasUnionChild(EnrollQuiz quiz) {
        if (CollectionUtils2.isEmpty(quiz.getChildren())) return false;
        for (EnrollQuiz child : quiz.getChildren()) {
            if (child.isAttachUnion() && !child.isUnionSelf()) {
                return true;
            }
        }
        return false;
    }

    public static Boolean isSameQuiz(EnrollQuiz q1, EnrollQuiz q2) {
        return q1.getQuizId() == q2.getQuizId() && q1.getCourseId() == q2.getCourseId();
    }

    /**
     * Matches on the lk id pair, which is how a union-attached quiz finds its group. Returns the
     * first match, or null when none matches.
     */
    public static EnrollQuiz findMatchingQuiz(List<EnrollQuiz> quizs, EnrollQuiz quiz) {
        for (EnrollQuiz q : quizs) {
            if (q.getLkQuizId() == quiz.getLkQuizId()
                    && q.getLkCourseId() == quiz.getLkCourseId()) {
                return q;
            }
        }
        return null;
    }

    /**
     * Replaces each union-attached quiz by its children and keeps the others as they are, so the
     * result is one flat level. A union quiz without children contributes nothing.
     */
    public static List<EnrollQuiz> flattenUnions(List<EnrollQuiz> quizs) {
        List<EnrollQuiz> totalQuiz = new ArrayList<>();
        if (CollectionUtils2.isEmpty(quizs)) return totalQuiz;
        for (EnrollQuiz quiz : quizs) {
            if (quiz.isAttachUnion()) {
                if (!CollectionUtils2.isEmpty(quiz.getChildren())) {
                    totalQuiz.addAll(quiz.getChildren());
                }
            } else {
                totalQuiz.add(quiz);
            }
        }
        return totalQuiz;
    }

    /**
     * Works as a toggle for each item: a quiz already present by ids is removed, and an absent one
     * is added after clearLocalInfo. For example, [A,B] with [B,C] gives [A,C]. A non-empty quizs
     * list is changed in place and returned.
     */
    public static ArrayList<EnrollQuiz> mergeQuizzes(ArrayList<EnrollQuiz> quizs, ArrayList<EnrollQuiz> quizsToAdd) {
        if (CollectionUtils2.isEmpty(quizs)) {
            quizs = new ArrayList<>();
        }
        if (CollectionUtils2.isEmpty(quizsToAdd)) return quizs;
        for (EnrollQuiz toAdd : quizsToAdd) {
            boolean mathAdded = false;
            for (EnrollQuiz q : quizs) {
                if (EnrollQuizUtils.isSameQuiz(q, toAdd)) {
                    quizs.remove(q);
                    mathAdded = true;
                    break;
                }
            }
            if (!mathAdded) {
                quizs.add(toAdd.clearLocalInfo());
            }
        }
        return quizs;
    }

    /**
     * Toggles each change into or out of a cloned copy of origins, then orders the result by
     * orders. A plain change removes a matching non-union origin, or is appended if none matches.
     * A union change removes the matching child from its lk group, or is added to that group.
     */
    public static List<EnrollQuiz> applyChanges(
            List<EnrollQuiz> origins,
            List<EnrollQuiz> orders,
            List<EnrollQuiz> changes) {
        if (CollectionUtils2.isEmpty(origins)) {
            origins = new ArrayList<>();
        }
        if (CollectionUtils2.isEmpty(orders)) {
            orders = new ArrayList<>();
        }
        // Cloning first keeps the removals and additions below off the origins list itself.
        List<EnrollQuiz> tempOrigins = cloneList(origins);
        for (EnrollQuiz change : changes) {
            boolean applied = false;
            if (!change.isAttachUnion()) {
                for (EnrollQuiz origin : tempOrigins) {
                    if (!origin.isAttachUnion() && isSameQuiz(change, origin)) {
                        tempOrigins.remove(origin);
                        applied = true;
                        break;
                    }
                }
            } else {
                final EnrollQuiz quiz = findMatchingQuiz(tempOrigins, change);
                if (CollectionUtils2.isNotEmpty(quiz)) {
                    for (EnrollQuiz q : quiz.getChildren()) {
                        if (isSameQuiz(change, q)) {
                            quiz.getChildren().remove(q);
                            applied = true;
                            break;
                        }
                    }
                    // A group whose last child was just removed is dropped, so no empty union
                    // group stays behind.
                    if (applied && CollectionUtils2.isEmpty(quiz.getChildren())) {
                        tempOrigins.remove(quiz);
                    }
                }
            }
            // If a union change reaches here, either no lk group exists, so one is created from
            // the change, or the group lacked this child, so the change is appended to it.
            if (!applied) {
                if (change.isAttachUnion()) {
                    EnrollQuiz q = findMatchingQuiz(tempOrigins, change);
                    if (CollectionUtils2.isEmpty(q)) {
                        tempOrigins.add(EnrollQuiz.createLkGroup(change));
                    } else {
                        q.getChildren().add(change);
                    }
                } else {
                    tempOrigins.add(change);
                }
            }
        }
        // Entries matching orders come first, in the sequence of orders, and each order claims at
        // most one entry. The leftovers follow. For example, orders [C,A] over [A,B,C] gives
        // [C,A,B].
        List<EnrollQuiz> returnQuizs = new ArrayList<>();
        for (EnrollQuiz order : orders) {
            for (EnrollQuiz quiz : tempOrigins) {
                if (isSameQuiz(order, quiz)) {
                    returnQuizs.add(quiz);
                    tempOrigins.remove(quiz);
                    break;
                }
            }
        }
        if (CollectionUtils2.isNotEmpty(tempOrigins)) {
            returnQuizs.addAll(tempOrigins);
        }
        return returnQuizs;
    }

    /**
     * An entry whose clone throws is logged and left out, so the copy can be shorter than origins.
     */
    public static ArrayList<EnrollQuiz> cloneList(List<EnrollQuiz> origins) {
        ArrayList<EnrollQuiz> copy = new ArrayList<>();
        for (EnrollQuiz origin : origins) {
            try {
                copy.add(origin.clone());
            } catch (CloneNotSupportedException e) {
                Log.e("Kaoyan EnrollQuiz List", "Unexpected clone error", e);
            }
        }
        return copy;
    }

    /**
     * Common-bank quizzes come first, followed by area groups in the order their area first
     * appears. Quizzes with an empty "area" accessory are dropped.
     */
    public static List<EnrollQuiz> groupByArea(List<EnrollQuiz> quizs) {
        List<EnrollQuiz> areaQuizs = new ArrayList<>();
        List<EnrollQuiz> commonQuizs = new ArrayList<>();
        for (EnrollQuiz quiz : quizs) {
            if (quiz.isCommonTiku()) {
                commonQuizs.add(quiz);
                continue;
            }
            String area = quiz.getAccessory().get("area");
            if (CollectionUtils2.isEmpty(area)) continue;
            EnrollQuiz areaQuiz = findByName(areaQuizs, area);
            if (CollectionUtils2.isEmpty(areaQuiz)) {
                areaQuizs.add(EnrollQuiz.createAreaEnrollQuiz(area, quiz));
            } else {
                areaQuiz.getChildren().add(quiz);
            }
        }
        // with paper sort first
        for (EnrollQuiz areaQuiz : areaQuizs) {
            List<EnrollQuiz> withPaper = new ArrayList<>();
            List<EnrollQuiz> withOutPaper = new ArrayList<>();
            // Sends each child to the with-paper or without-paper list according to its paper
            // flag.
            ValueMapper<Boolean, List<EnrollQuiz>> chooseFn = hasPaper -> hasPaper ? withPaper : withOutPaper;
            for (EnrollQuiz child : areaQuiz.getChildren()) {
                chooseFn.apply(child.isHasPaper())
                        .add(child);
            }
            Comparator<EnrollQuiz> comparator = (q1, q2) -> compareByName(q1, q2);
            Collections.sort(withPaper, comparator);
            Collections.sort(withOutPaper, comparator);
            withPaper.addAll(withOutPaper);
            // Children with a paper come first, and each part is sorted by name. For example, [X
            // no paper, B paper, A paper] becomes [A, B, X].
            areaQuiz.setChildren(withPaper);
        }
        areaQuizs.addAll(0, commonQuizs);
        return areaQuizs;
    }

    /**
     * Uses Chinese-locale collation, so names follow that locale's ordering rather than raw
     * character values.
     */
    private static int compareByName(EnrollQuiz q1, EnrollQuiz q2) {
        return Collator.getInstance(Locale.CHINA).compare(q1.getName(), q2.getName());
    }

    private static EnrollQuiz findByName(List<EnrollQuiz> quizs, String areaName) {
        for (EnrollQuiz quiz : quizs) {
            if (quiz.getName().equals(areaName)) return quiz;
        }
        return null;
    }

    /**
     * Common-bank quizzes are ignored, so an empty list, or one holding only common banks, counts
     * as all without paper.
     */
    public static boolean isAllWithoutPaper(List<EnrollQuiz> quizs) {
        for (EnrollQuiz quiz : quizs) {
            if (!quiz.isCommonTiku() && quiz.isHasPaper()) return false;
        }
        return true;
    }

    /**
     * Sets modify on each quiz at any depth whose quiz and course ids match an entry in
     * alreadyQuizs; it never clears the flag. Empty quizs gives a new empty list. Empty
     * alreadyQuizs returns quizs untouched.
     */
    public static List<EnrollQuiz> markModified(List<EnrollQuiz> quizs, List<EnrollQuiz> alreadyQuizs) {
        if (CollectionUtils2.isEmpty(quizs)) return new ArrayList<>();
        if (CollectionUtils2.isEmpty(alreadyQuizs)) return quizs;

        for (EnrollQuiz quiz : quizs) {
            markModifiedRecursive(quiz, alreadyQuizs);
        }

        return quizs;
    }

    /**
     * Children are visited before the quiz itself. The same quiz object is returned.
     */
    private static EnrollQuiz markModifiedRecursive(EnrollQuiz quiz, List<EnrollQuiz> added) {
        if (CollectionUtils2.isNotEmpty(quiz.getChildren())) {
            for (EnrollQuiz child : quiz.getChildren()) {
                markModifiedRecursive(child, added);
            }
        }
        for (EnrollQuiz quiz2 : added) {
            if (quiz.getQuizId() == quiz2.getQuizId() && quiz.getCourseId() == quiz2.getCourseId()) {
                quiz.setModify(true);
            }
        }
        return quiz;
    }

    /**
     * Removes the first quiz that matches by ids, or appends quiz when none does. The given list
     * is changed in place.
     */
    public static void toggleQuiz(List<EnrollQuiz> tempUncertainSchoolQuizs, EnrollQuiz quiz) {
        for (EnrollQuiz q : tempUncertainSchoolQuizs) {
            if (isSameQuiz(quiz, q)) {
                tempUncertainSchoolQuizs.remove(q);
                return;
            }
        }
        tempUncertainSchoolQuizs.add(quiz);
    }
}
