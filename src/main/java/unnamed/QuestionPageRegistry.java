package unnamed;

import java.util.Set;

/**
 * The screens of the question flow (questions, solutions, reports), built once by the older
 * BaseActivity on first use.
 */
public class QuestionPageRegistry {
    public static QuestionPageRegistry instance;

    public Set<Class<?>> activities;
}
