/*
 * Builds the "more" popup menus for solution and question screens. createPopup creates a
 * wrap-content PopupWindow that closes on outside touch and asks a factory for its content,
 * passing in the window. It returns the popup without showing it. The shared binders connect a
 * FontBar to the FontSizeStore singleton and a theme button that flips day/night, saves the
 * choice, logs it and recreates the activity. SolutionMoreMenu offers only those two controls.
 * QuestionMoreMenu adds a favorite row driven by CollectViewModel LiveData and a smartpen entry
 * that pauses the exercise timer and asks before switching mode.
 */
package unnamed;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.lifecycle.MutableLiveData;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.arch.core.util.Function;
import androidx.fragment.app.FragmentActivity;

import com.vallenix.android.app.ui.dialog.AlertDialog;
import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.question.common.R;
import com.vallenix.android.question.common.view.FontBar;
import com.vallenix.android.theme.ThemePlugin;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class ThemedPopupBase {

    protected PopupWindow createPopup(final Activity activity, Function<PopupWindow, View> contentFactory) {
        PopupWindow popupWindow = new PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable is set, which PopupWindow's outside-touch dismissal relies on, and
        // it is transparent so only the inflated layout is visible.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);

        // The content is built before the popup is returned, and it receives the window so it can
        // dismiss it or hook its dismiss listener.
        popupWindow.setContentView(contentFactory.apply(popupWindow));
        return popupWindow;
    }

    protected void bindFontBar(Activity activity, FontBar fontBar) {
        // The bar starts at the stored size, and each change is written back to the same store
        // through applyFontSize.
        fontBar.setDefaultFontSize(FontSizeStore.getInstance().getFontSize());
        fontBar.setDelegate(ThemedPopupBase::applyFontSize);
    }

    private static void applyFontSize(int size) {
        FontSizeStore.getInstance().setFontSize(size);
    }

    protected void bindThemeToggle(Activity activity, ImageView themeImg, PopupWindow popupWindow) {
        themeImg.setOnClickListener(v -> toggleTheme(popupWindow, activity, v));
    }

    private static void toggleTheme(PopupWindow popupWindow, Activity activity, View v) {
        popupWindow.dismiss();
        // DAY becomes NIGHT, and any other current theme becomes DAY.
        ThemePlugin.THEME newTheme = ThemePlugin.getInstance().getCurrentTheme() == ThemePlugin.THEME.DAY
                ? ThemePlugin.THEME.NIGHT : ThemePlugin.THEME.DAY;

        // The popup is dismissed and the new theme is stored before recreate() is called.
        AppPreferences.getInstance().setTheme(newTheme);

        // The event label is "day" or "night", matching the theme just chosen.
        StatLogger.logEvent(10030022, "mode", newTheme == ThemePlugin.THEME.DAY ? "日间" : "夜间");
        activity.recreate();

        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public static class SolutionMoreMenu extends ThemedPopupBase {

        public PopupWindow showMenu(final Activity activity) {
            // The caller gets an unshown popup and must show it itself.
            return createPopup(activity, window -> inflateMenuView(activity, window));
        }

        private View inflateMenuView(Activity activity, PopupWindow popupWindow) {
            View view = LayoutInflater.from(activity).inflate(R.layout.solution_menu, null);
            bindFontBar(activity, view.findViewById(R.id.solution_menu_font));
            bindThemeToggle(activity, view.findViewById(R.id.solution_menu_theme), popupWindow);
            return view;
        }

    }

    public static class QuestionMoreMenu extends ThemedPopupBase {

        public PopupWindow showMenu(final FragmentActivity activity, String scope, long questionId) {
            // In this overload the favorite row is shown whenever the activity is an ExerciseHost.
            return showMenu(activity, scope, questionId, true);
        }

        public PopupWindow showMenu(final FragmentActivity activity, String scope, long questionId, boolean favoriteActive) {
            // The favorite row needs an ExerciseHost. When the activity is not one, host is
            // null and the row is hidden.
            ExerciseHost host = activity instanceof ExerciseHost ? (ExerciseHost) activity : null;
            return createMenu(activity, scope, favoriteActive, questionId, host, false, 0L);
        }

        public PopupWindow showMenu(final FragmentActivity activity, String scope, long questionId, ExerciseHost host) {
            // The caller supplies the host directly; the favorite row is requested and smartpen is
            // off.
            return createMenu(activity, scope, true, questionId, host, false, 0L);
        }

        /**
         * 增加智能笔相关功能
         */
        public PopupWindow showMenu(final FragmentActivity activity, String scope, boolean showFavorite, long questionId, boolean showSmartpen, long smartpenSheetId) {
            // The host is found the same way as in the favoriteActive overload, and the row stays
            // hidden without one.
            ExerciseHost host = activity instanceof ExerciseHost ? (ExerciseHost) activity : null;
            return createMenu(activity, scope, showFavorite, questionId, host, showSmartpen, smartpenSheetId);
        }

        private PopupWindow createMenu(final FragmentActivity activity, String scope, boolean showFavorite, long questionId, ExerciseHost host, boolean showSmartpen, long smartpenSheetId) {
            return createPopup(activity, window -> inflateMenuView(activity, showFavorite, host, scope, questionId, showSmartpen, smartpenSheetId, window));
        }

        private View inflateMenuView(final FragmentActivity activity,
                                     boolean showFavorite,
                                     ExerciseHost host,
                                     String scope,
                                     long questionId,
                                     boolean showSmartpen,
                                     long smartpenSheetId, PopupWindow window) {
            View view = LayoutInflater.from(activity).inflate(R.layout.question_bar_more_menu, null);

            View favorite = view.findViewById(R.id.favorite);
            if (showFavorite && host != null) {
                // The ViewModel is scoped to the activity, so repeated menus share one
                // CollectViewModel and its cached favorite states. The factory gets the scope and
                // the host's question id list.
                CollectViewModel viewModel = ViewModelProviders.of(activity, new CachedDataViewModel.ModelFactory(scope, host.getQuestionIdList())).get(CollectViewModel.class);

                Observer<Boolean> observer = isFavorite -> updateFavorite(favorite, isFavorite);

                MutableLiveData liveData = viewModel.getLiveData(questionId);
                liveData.observe(activity, observer);
                // The observer lives as long as the activity does, so it is removed when this
                // popup closes to stop it updating a dismissed view.
                window.setOnDismissListener(() -> removeFavoriteObserver(liveData, observer));

                // With no cached value, a single fetch is started and the row shows "not
                // favorited" until the observer delivers the result.
                if (viewModel.getValue(questionId) == null) {
                    viewModel.requestOne(questionId);
                    setFavoriteState(favorite, false);
                } else {
                    Boolean isFavorite = viewModel.getValue(questionId);
                    // A null cached value is treated as not favorited.
                    setFavoriteState(favorite, isFavorite == null ? false : isFavorite);
                }

                // The click reads the current value at click time, not the value shown when the
                // menu opened.
                favorite.setOnClickListener(v -> onFavoriteClick(viewModel, questionId, scope, v));
                favorite.setVisibility(View.VISIBLE);
            } else {
                favorite.setVisibility(View.GONE);
            }

            bindFontBar(activity, view.findViewById(R.id.font));
            bindThemeToggle(activity, view.findViewById(R.id.theme), window);
            bindSmartpen(activity, view.findViewById(R.id.smartpen), showSmartpen, scope, smartpenSheetId);
            return view;
        }

        private void updateFavorite(View favorite, Boolean isFavorite) {
            setFavoriteState(favorite, isFavorite);
        }


        private static void removeFavoriteObserver(MutableLiveData liveData, Observer<Boolean> observer) {
            liveData.removeObserver(observer);
        }

        /**
         * Toggles the state: true calls uncollect2; false or null calls collect2 and also reports
         * the collect. The event with the scope is logged in both cases.
         */
        private static void onFavoriteClick(CollectViewModel viewModel, long questionId, String scope, View v) {
            Boolean isFavorite = viewModel.getValue(questionId);

            if (isFavorite != null && isFavorite) {
                viewModel.uncollect2(questionId);
            } else {
                viewModel.collect2(questionId);
                QuestionAnalytics.reportCollect(v, questionId);
            }
            StatLogger.logEvent(10017016, "course", scope);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }

        /**
         * Swaps the icon and the label between "remove from favorites" and "favorite this
         * question".
         */
        private void setFavoriteState(View favoriteView, boolean isFavorite) {
            ImageView iconView = favoriteView.findViewById(R.id.favorite_icon);
            TextView textView = favoriteView.findViewById(R.id.favorite_text);
            if (isFavorite) {
                iconView.setImageResource(R.drawable.title_bar_favorited);
                textView.setText("取消收藏");
            } else {
                iconView.setImageResource(R.drawable.title_bar_favorite);
                textView.setText("收藏本题");
            }
        }

        private void bindSmartpen(final FragmentActivity activity,
                                  View smartpenButton,
                                  boolean showSmartpen, String scope, long smartpenSheetId) {

            // When hidden the button gets no listener; when shown, its visibility is left as the
            // layout sets it.
            if (!showSmartpen) {
                smartpenButton.setVisibility(View.GONE);
            } else {
                smartpenButton.setOnClickListener(v -> onSmartpenClick(activity, scope, smartpenSheetId, v));
            }
        }

        private void onSmartpenClick(FragmentActivity activity, String scope, long smartpenSheetId, View v) {
            // Pauses the exercise timer of an ExerciseAnswerSheetHost before the mode-switch prompt.
            if (activity instanceof ExerciseAnswerSheetHost) {
                ((ExerciseAnswerSheetHost) activity).getAnswerSheet().getTimer().pause();
            }
            // Only an FbActivity provides the DialogManager the prompt needs; otherwise only the
            // click is tracked.
            if (!(activity instanceof FbActivity)) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            // The prompt says answers are kept after switching, and that an answer changed on the
            // paper sheet takes precedence. It offers Cancel and Switch mode.
            AlertDialog dialog = new AlertDialog.Builder(activity)
                    .dialogManager(((FbActivity) activity).getDialogManager())
                    .message("切换模式后将保留答案，如在纸上修改已做答的题目答案，该题将以答题纸答案为准")
                    .negativeText("取消")
                    .positiveText("切换模式")
                    .listener(new AlertDialog.ButtonListener() {
                        @Override
                        public void onPositive() {
                            // Opens the smartpen exercise route built from the scope and sheet id.
                            Router.getInstance().open(activity, String.format("/smartpen/exercise/%s/%s", scope, smartpenSheetId));
                            // The current activity is finished 100 ms later through AppRuntime,
                            // not right away.
                            AppRuntime.getInstance().postDelayedToActivity(() -> finishActivity(activity), 100L);
                        }

                        private void finishActivity(FragmentActivity activity1) {
                            activity1.finish();
                        }

                        // Cancelling keeps this screen, so the timer paused above runs again.
                        @Override
                        public void onNegative() {
                            resumeTimer(activity);
                        }

                        @Override
                        public void onCancel() {
                            resumeTimer(activity);
                        }
                    })
                    .build();
            dialog.show();

            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }

        /**
         * Resumes only for an ExerciseAnswerSheetHost, the same condition under which
         * onSmartpenClick paused the timer.
         */
        private static void resumeTimer(FragmentActivity activity) {
            if (activity instanceof ExerciseAnswerSheetHost) {
                ((ExerciseAnswerSheetHost) activity).getAnswerSheet().getTimer().resume();
            }
        }

    }
}
