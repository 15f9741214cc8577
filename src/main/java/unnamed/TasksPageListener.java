package unnamed;

/**
 * What a coaching class's task list page asks of the screen hosting it: set up the status bar,
 * go back, and follow the title bar as it turns from transparent (light icons) to white (dark).
 */
public interface TasksPageListener {
    void initStatusBar();

    void back();

    void onTitleBarCollapsed(boolean dark);
}
