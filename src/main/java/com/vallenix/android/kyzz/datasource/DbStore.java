/*
 * Keeps one instance of each storage table for the older app's data source, created along with the
 * DbStore. The tables are reached in two ways: a typed getter per table for code that works on one
 * table, and getTables() for code that must visit them all. Both ways return the very same
 * objects, so state a table holds is seen through either. DataSource builds one DbStore, hands it
 * out through getDbStore(), and its getUserDataTable() reads getDataTable() here. A new table
 * needs a field, an entry in the list and a getter; a table left out of the list is missed by any
 * code that walks getTables().
 */
package com.vallenix.android.kyzz.datasource;

import com.vallenix.android.common.dataSource.FbDbStore;
import com.vallenix.android.kyzz.storage.CollectTable;
import com.vallenix.android.kyzz.storage.CourseTable;
import com.vallenix.android.kyzz.storage.DataTable;
import com.vallenix.android.kyzz.storage.ExerciseHistoryListTable;
import com.vallenix.android.kyzz.storage.ExerciseKeypointExtensionListTable;
import com.vallenix.android.kyzz.storage.ExerciseProfileTable;
import com.vallenix.android.kyzz.storage.KeypointDetailTable;
import com.vallenix.android.kyzz.storage.KeypointExtensionListTable;
import com.vallenix.android.kyzz.storage.KeypointQuestionIdListTable;
import com.vallenix.android.kyzz.storage.KeypointTable;
import com.vallenix.android.kyzz.storage.KeypointTreeTable;
import com.vallenix.android.kyzz.storage.LabelListTable;
import com.vallenix.android.kyzz.storage.NoteTable;
import com.vallenix.android.kyzz.storage.OfflineSolutionTable;
import com.vallenix.android.kyzz.storage.PaperCountTable;
import com.vallenix.android.kyzz.storage.PaperListTable;
import com.vallenix.android.kyzz.storage.PaperTable;
import com.vallenix.android.kyzz.storage.QuestionTable;
import com.vallenix.android.kyzz.storage.QuizCourseTable;
import com.vallenix.android.kyzz.storage.SolutionTable;
import com.vallenix.android.kyzz.storage.UniDbTable;
import com.vallenix.android.kyzz.storage.UserReportTable;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The older app's tables in the "yuantiku" database, one instance of each. getTables() lists them
 * all, so that a change (a course, a quiz, the user's notes...) reaches every table it touches.
 */
public class DbStore extends FbDbStore {

    /**
     * Fields are initialized in declaration order, so all of these exist before the tables list
     * below is built. Moving the list above them would fill it with nulls.
     */
    private final CourseTable courseTable = new CourseTable();
    private final QuizCourseTable quizCourseTable = new QuizCourseTable();
    private final QuestionTable questionTable = new QuestionTable();
    private final SolutionTable solutionTable = new SolutionTable();
    private final OfflineSolutionTable offlineSolutionTable = new OfflineSolutionTable();
    private final CollectTable collectTable = new CollectTable();
    private final NoteTable noteTable = new NoteTable();
    private final KeypointTable keypointTable = new KeypointTable();
    private final KeypointDetailTable keypointDetailTable = new KeypointDetailTable();
    private final KeypointTreeTable keypointTreeTable = new KeypointTreeTable();
    private final KeypointExtensionListTable keypointExtensionListTable = new KeypointExtensionListTable();
    private final KeypointQuestionIdListTable keypointQuestionIdListTable = new KeypointQuestionIdListTable();
    private final ExerciseKeypointExtensionListTable exerciseKeypointExtensionListTable = new ExerciseKeypointExtensionListTable();
    private final ExerciseProfileTable exerciseProfileTable = new ExerciseProfileTable();
    private final ExerciseHistoryListTable exerciseHistoryListTable = new ExerciseHistoryListTable();
    private final PaperTable paperTable = new PaperTable();
    private final PaperListTable paperListTable = new PaperListTable();
    private final PaperCountTable paperCountTable = new PaperCountTable();
    private final LabelListTable labelListTable = new LabelListTable();
    private final UserReportTable userReportTable = new UserReportTable();
    private final DataTable dataTable = new DataTable();

    /**
     * Each of the 21 fields appears here exactly once. The explicit UniDbTable type argument lets
     * tables of different classes share one list. The list is unmodifiable, so add, remove or set
     * throw UnsupportedOperationException, and tables can only be added by changing this code.
     */
    private final List<UniDbTable> tables = Collections.unmodifiableList(Arrays.<UniDbTable>asList(
            courseTable, quizCourseTable, questionTable, solutionTable, offlineSolutionTable,
            collectTable, noteTable, keypointTable, keypointDetailTable, keypointTreeTable,
            keypointExtensionListTable, keypointQuestionIdListTable,
            exerciseKeypointExtensionListTable, exerciseProfileTable, exerciseHistoryListTable,
            paperTable, paperListTable, paperCountTable, labelListTable, userReportTable, dataTable));

    /**
     * Returns the same list on every call, in the order it was built above, from courseTable
     * through dataTable. Callers that loop over it reach the tables in that order.
     */
    public List<UniDbTable> getTables() {
        return tables;
    }

    /**
     * Each getter returns the field itself and never builds a new table, so callers share the
     * instance that getTables() also holds.
     */
    public CourseTable getCourseTable() {
        return courseTable;
    }

    public QuizCourseTable getQuizCourseTable() {
        return quizCourseTable;
    }

    public QuestionTable getQuestionTable() {
        return questionTable;
    }

    public SolutionTable getSolutionTable() {
        return solutionTable;
    }

    public OfflineSolutionTable getOfflineSolutionTable() {
        return offlineSolutionTable;
    }

    public CollectTable getCollectTable() {
        return collectTable;
    }

    public NoteTable getNoteTable() {
        return noteTable;
    }

    public KeypointTable getKeypointTable() {
        return keypointTable;
    }

    public KeypointDetailTable getKeypointDetailTable() {
        return keypointDetailTable;
    }

    public KeypointTreeTable getKeypointTreeTable() {
        return keypointTreeTable;
    }

    public KeypointExtensionListTable getKeypointExtensionListTable() {
        return keypointExtensionListTable;
    }

    public KeypointQuestionIdListTable getKeypointQuestionIdListTable() {
        return keypointQuestionIdListTable;
    }

    public ExerciseKeypointExtensionListTable getExerciseKeypointExtensionListTable() {
        return exerciseKeypointExtensionListTable;
    }

    public ExerciseProfileTable getExerciseProfileTable() {
        return exerciseProfileTable;
    }

    public ExerciseHistoryListTable getExerciseHistoryListTable() {
        return exerciseHistoryListTable;
    }

    public PaperTable getPaperTable() {
        return paperTable;
    }

    public PaperListTable getPaperListTable() {
        return paperListTable;
    }

    public PaperCountTable getPaperCountTable() {
        return paperCountTable;
    }

    public LabelListTable getLabelListTable() {
        return labelListTable;
    }

    public UserReportTable getUserReportTable() {
        return userReportTable;
    }

    /**
     * DataSource.getUserDataTable() reaches this table through here. It is also the last entry of
     * getTables(), so code walking the list meets it after every other table.
     */
    public DataTable getDataTable() {
        return dataTable;
    }
}
