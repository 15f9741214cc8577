/*
 * Static helpers for the status bar colour, content drawn under the status bar, the
 * light-status-bar flag, the soft keyboard mode, the full-screen flag and dialog backgrounds. Most
 * public methods are one-line entries into the three private steps below. Each of those steps
 * reads the decor view's current system UI flags and changes only its own bits, so one call does
 * not undo another, except darkContent and lightContent, where the later call wins.
 * setSystemUiFlags instead replaces the whole flag set.
 */
package unnamed;

import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Status bar and window styles. "Light" status bar content means white icons and text, "dark" content means
 * dark icons and text (Android's light-status-bar flag). Content drawn under the status bar keeps the bar's
 * colour, set with {@link #setStatusBarColor(Window, int)}.
 */
public final class WindowUtils {

    /**
     * The class holds only static methods, so no instance is made.
     */
    private WindowUtils() {
    }

    /** Lets the content draw under the status bar, which paints its own colour. */
    private static void drawUnderStatusBar(Window window) {
        // Cleared first because the platform ignores setStatusBarColor while
        // FLAG_TRANSLUCENT_STATUS is set.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // Without this flag the window does not paint the status bar background, so the colour
        // from setStatusBarColor would not show.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        View decor = window.getDecorView();
        // ORs in both layout flags and keeps any bits already set. LAYOUT_FULLSCREEN lays content
        // from the top of the screen, and LAYOUT_STABLE keeps the insets fixed while system bars
        // hide or show.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    private static void darkContent(Window window) {
        View decor = window.getDecorView();
        // Sets only the light-status-bar bit, which the platform draws as dark icons; other flags
        // stay as they were.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    private static void lightContent(Window window) {
        View decor = window.getDecorView();
        // Clears only that bit, giving white icons: flags LAYOUT_FULLSCREEN | LIGHT_STATUS_BAR
        // become LAYOUT_FULLSCREEN.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    public static void setStatusBarColor(Window window, int color) {
        // Adds the bar-background flag itself, so the colour can apply without drawUnderStatusBar;
        // FLAG_TRANSLUCENT_STATUS is left as it is.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }

    /**
     * Sets only the status bar colour; the window background is not changed.
     */
    public static void setWindowColor(Window window, int color) {
        setStatusBarColor(window, color);
    }

    /**
     * Also sets only the status bar colour. The one-argument setupWindow does something else: it
     * draws under the bar.
     */
    public static void setupWindow(Window window, int color) {
        setStatusBarColor(window, color);
    }

    public static void applyStyle(Window window, int color) {
        setStatusBarColor(window, color);
    }

    /**
     * The colour is the only effect; the light-status-bar flag is not touched.
     */
    public static void setStatusBarMode(Window window, int color) {
        setStatusBarColor(window, color);
    }

    /**
     * From here through refreshSystemUi, each method only runs drawUnderStatusBar and sets no
     * colour.
     */
    public static void setTransparentStatusBar(Window window) {
        drawUnderStatusBar(window);
    }

    public static void setTranslucentStatusBar(Window window) {
        drawUnderStatusBar(window);
    }

    /**
     * The status bar stays visible, and content is only laid out under it; applyFullScreen is the
     * method that hides the bar.
     */
    public static void setFullScreen(Window window) {
        drawUnderStatusBar(window);
    }

    public static void setStatusBarTransparent(Window window) {
        drawUnderStatusBar(window);
    }

    public static void setTranslucentStatus(Window window) {
        drawUnderStatusBar(window);
    }

    public static void transparentStatusBar(Window window) {
        drawUnderStatusBar(window);
    }

    public static void applyImmersive(Window window) {
        drawUnderStatusBar(window);
    }

    public static void setupStatusBar(Window window) {
        drawUnderStatusBar(window);
    }

    public static void setImmersive(Window window) {
        drawUnderStatusBar(window);
    }

    public static void translucentStatusBar(Window window) {
        drawUnderStatusBar(window);
    }

    /**
     * Unlike setupWindow(Window, int), this overload takes no colour and draws under the bar
     * instead.
     */
    public static void setupWindow(Window window) {
        drawUnderStatusBar(window);
    }

    public static void enableImmersive(Window window) {
        drawUnderStatusBar(window);
    }

    public static void makeStatusBarTransparent(Window window) {
        drawUnderStatusBar(window);
    }

    public static void immerseStatusBar(Window window) {
        drawUnderStatusBar(window);
    }

    public static void enableImmersiveStatusBar(Window window) {
        drawUnderStatusBar(window);
    }

    public static void makeTranslucent(Window window) {
        drawUnderStatusBar(window);
    }

    public static void immersive(Window window) {
        drawUnderStatusBar(window);
    }

    public static void setStatusBarTranslucent(Window window) {
        drawUnderStatusBar(window);
    }

    public static void setTranslucent(Window window) {
        drawUnderStatusBar(window);
    }

    public static void fullScreen(Window window) {
        drawUnderStatusBar(window);
    }

    public static void prepareStatusBar(Window window) {
        drawUnderStatusBar(window);
    }

    public static void applyTransparentStatusBar(Window window) {
        drawUnderStatusBar(window);
    }

    public static void fitStatusBar(Window window) {
        drawUnderStatusBar(window);
    }

    public static void initStatusBar(Window window) {
        drawUnderStatusBar(window);
    }

    public static void setFullScreenLayout(Window window) {
        drawUnderStatusBar(window);
    }

    public static void extendIntoStatusBar(Window window) {
        drawUnderStatusBar(window);
    }

    public static void setLayoutFullScreen(Window window) {
        drawUnderStatusBar(window);
    }

    public static void setFullscreenLayout(Window window) {
        drawUnderStatusBar(window);
    }

    public static void prepareWindow(Window window) {
        drawUnderStatusBar(window);
    }

    public static void setupImmersive(Window window) {
        drawUnderStatusBar(window);
    }

    public static void setTransparent(Window window) {
        drawUnderStatusBar(window);
    }

    public static void setTransparentStatus(Window window) {
        drawUnderStatusBar(window);
    }

    public static void initWindow(Window window) {
        drawUnderStatusBar(window);
    }

    /**
     * Same as setupWindow(Window): content drawn under the bar.
     */
    public static void prepare(Window window) {
        drawUnderStatusBar(window);
    }

    public static void makeTransparent(Window window) {
        drawUnderStatusBar(window);
    }

    public static void refreshSystemUi(Window window) {
        drawUnderStatusBar(window);
    }

    /**
     * From here through setupStatusBarText, each method sets dark icons through darkContent.
     */
    public static void applyStatusBarStyle(Window window) {
        darkContent(window);
    }

    public static void setDarkStatusBar(Window window) {
        darkContent(window);
    }

    public static void setDarkStatusBarText(Window window) {
        darkContent(window);
    }

    public static void setStatusBarDarkText(Window window) {
        darkContent(window);
    }

    public static void setStatusBarTextDark(Window window) {
        darkContent(window);
    }

    public static void useDarkStatusBarText(Window window) {
        darkContent(window);
    }

    public static void setDarkStatusBarIcons(Window window) {
        darkContent(window);
    }

    public static void useDarkStatusBarIcons(Window window) {
        darkContent(window);
    }

    public static void setStatusBarDarkIcon(Window window) {
        darkContent(window);
    }

    public static void setStatusBarIconsBlack(Window window) {
        darkContent(window);
    }

    public static void darkStatusBarIcons(Window window) {
        darkContent(window);
    }

    public static void setDarkStatusIcons(Window window) {
        darkContent(window);
    }

    public static void darkStatusBarText(Window window) {
        darkContent(window);
    }

    /**
     * setStatusBarLightMode and setLightMode set Android's light-status-bar flag, which means dark
     * icons.
     */
    public static void setStatusBarLightMode(Window window) {
        darkContent(window);
    }

    public static void setLightStatusBarMode(Window window) {
        darkContent(window);
    }

    public static void setLightMode(Window window) {
        darkContent(window);
    }

    public static void applyStatusBarMode(Window window) {
        darkContent(window);
    }

    public static void applyDefaultBarStyle(Window window) {
        darkContent(window);
    }

    public static void applyScrolledStyle(Window window) {
        darkContent(window);
    }

    public static void useScrolledStatusBarStyle(Window window) {
        darkContent(window);
    }

    /**
     * Pairs with onNavTabHidden: a shown tab gets dark icons, and a hidden one gets white icons
     * back.
     */
    public static void onNavTabShown(Window window) {
        darkContent(window);
    }

    public static void applyLadderStyle(Window window) {
        darkContent(window);
    }

    public static void setupStatusBarText(Window window) {
        darkContent(window);
    }

    /**
     * From here through setStatusBarLight, each method gives white icons through lightContent.
     */
    public static void setLightStatusBar(Window window) {
        lightContent(window);
    }

    public static void setLightStatusBarText(Window window) {
        lightContent(window);
    }

    public static void setStatusBarLightText(Window window) {
        lightContent(window);
    }

    public static void setStatusBarLightIcon(Window window) {
        lightContent(window);
    }

    public static void setStatusBarTextLight(Window window) {
        lightContent(window);
    }

    public static void useLightStatusBarText(Window window) {
        lightContent(window);
    }

    public static void setLightStatusBarIcons(Window window) {
        lightContent(window);
    }

    public static void useLightStatusBarIcons(Window window) {
        lightContent(window);
    }

    public static void setStatusBarIconsWhite(Window window) {
        lightContent(window);
    }

    public static void setLightStatusIcons(Window window) {
        lightContent(window);
    }

    public static void lightStatusBarText(Window window) {
        lightContent(window);
    }

    public static void lightStatusBarIcons(Window window) {
        lightContent(window);
    }

    public static void setLightStatusIcon(Window window) {
        lightContent(window);
    }

    /**
     * Clears the same light-status-bar bit that the dark-icon methods set.
     */
    public static void clearLightStatusBar(Window window) {
        lightContent(window);
    }

    public static void useDefaultStatusBarStyle(Window window) {
        lightContent(window);
    }

    public static void applyDefaultStyle(Window window) {
        lightContent(window);
    }

    public static void applyCustomBarStyle(Window window) {
        lightContent(window);
    }

    public static void onNavTabHidden(Window window) {
        lightContent(window);
    }

    public static void applyHeaderStyle(Window window) {
        lightContent(window);
    }

    /**
     * Also belongs to the white-icon group, since it clears the light-status-bar flag.
     */
    public static void setStatusBarDarkMode(Window window) {
        lightContent(window);
    }

    public static void lightStatusBar(Window window) {
        lightContent(window);
    }

    public static void applyLightStatusBar(Window window) {
        lightContent(window);
    }

    public static void setStatusBarLight(Window window) {
        lightContent(window);
    }

    /** The window resizes for the soft keyboard. */
    public static void adjustWindow(Window window) {
        // setSoftInputMode replaces the whole mode, so any keyboard state bits set earlier, such
        // as always-hidden, are dropped.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    /** The window resizes for the soft keyboard. */
    public static void applyEditWindow(Window window) {
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    /** Back to the window's default soft keyboard handling. */
    public static void restoreWindow(Window window) {
        // Unspecified lets the system pick between resizing and panning for the keyboard.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_UNSPECIFIED);
    }

    /** Hides the status bar. */
    public static void applyFullScreen(Window window) {
        // Separate from drawUnderStatusBar, which only lays content under a bar that stays
        // visible.
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /** Shows the status bar again. */
    public static void clearFullScreen(Window window) {
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public static void clearFlags(Window window) {
        // Clears only the translucent-status flag; unlike drawUnderStatusBar, it adds no
        // bar-background flag and no layout bits.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }

    public static void setSystemUiFlags(Window window, int flags) {
        // Replaces every system UI flag with the value given, so bits set by the helpers above are
        // lost unless included; 0 resets them all.
        window.getDecorView().setSystemUiVisibility(flags);
    }

    /** A dialog window with no frame or background of its own. */
    public static void applyDialogStyle(Window window) {
        window.setBackgroundDrawable(new android.graphics.drawable.ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * Same as applyDialogStyle: a transparent window background and nothing else.
     */
    public static void configureWindow(Window window) {
        applyDialogStyle(window);
    }

    public static void hideSoftInput(Window window) {
        // Passes the call to KeyboardUtils; no window flags change here.
        KeyboardUtils.hideSoftInput(window);
    }
}
