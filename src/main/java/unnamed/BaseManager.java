package unnamed;

/**
 * Base of the app's singleton managers (quiz, course, course set, tree state).
 */
public abstract class BaseManager {
}
