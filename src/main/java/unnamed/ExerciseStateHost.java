package unnamed;

public interface ExerciseStateHost extends ExerciseHost {
    /**
     * Source of per-question answers, solutions and analyses.
     */
    AnswerProvider getAnswerProvider();
}
