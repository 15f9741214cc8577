/*
 * Builds the reciting module's modal dialogs, each as an anonymous BaseDialog. Each dialog's
 * onCreate inflates a layout, wires clicks through ViewBinder and sets the view as content before
 * show is called. A tap on the background root dismisses most of them, while buttons hand a result
 * to a ValueConsumer. The handlers shown here all pass the clicked view to trackViewOnClick. Two
 * guides are one-time: the book-list guide sets a global preference flag as soon as it is shown.
 * The test guide uses a per-user key that is set only when its action button is pressed.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckedTextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.vallenix.android.app.ui.dialog.DialogManager;
import com.vallenix.android.module.kaoyan.reciteword.R;
import com.vallenix.android.module.kaoyan.reciteword.test.setting.TestSetting;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class ReciteWordDialogs {
    
    /**
     * Show the common dialog; a background tap dismisses it, the confirm button reports true to the callback.
     */
    public static Dialog showConfirmDialog(Context context, DialogManager dialogManager,
                                            ValueConsumer<Boolean> callback) {
        // The confirm button does not dismiss the dialog. After it passes true, the dialog stays
        // open until the caller closes the returned Dialog or the user taps the background.
        BaseDialog dlg = new BaseDialog(context, dialogManager, null) {
            @Override
            protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                View view = LayoutInflater.from(getContext())
                        .inflate(R.layout.kaoyan_reciteword_common_dialog, null);
                view.setOnClickListener(this::onDismissClick);
                ViewBinder binder = new ViewBinder(view);
                binder.setOnClick(R.id.confirm, v -> {
                    // The callback must not be null, since confirm calls it directly; the
                    // analytics event is logged only after the callback returns.
                    callback.accept(true);
                    EventTracker.logEvent(70010115L, new Object[0]);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                });
                setContentView(view);
            }
            private void onDismissClick(View v) {
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        };
        dlg.show();
        return dlg;
    }

    /**
     * Show the new/review word ratio explanation dialog with an HTML-formatted description.
     */
    public static Dialog showReciteRuleDialog(Context context, DialogManager dialogManager, String descHtml) {
        // Reuses the common dialog layout but overwrites its title and description, hides the
        // confirm button and shows the close icon. The dialog therefore only informs and returns
        // no result.
        BaseDialog dlg = new BaseDialog(context, dialogManager, null) {
            @Override
            protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                View view = LayoutInflater.from(getContext())
                        .inflate(R.layout.kaoyan_reciteword_common_dialog, null);
                view.setOnClickListener(this::onBackgroundClick);
                ViewBinder binder = new ViewBinder(view);
                binder.setText(R.id.title, "新词复习词比例说明");
                // descHtml is parsed as HTML, so tags such as bold render as styling rather than
                // as literal text.
                binder.setText(R.id.desc, Html.fromHtml(descHtml));
                binder.setVisibility(R.id.confirm, View.GONE);
                binder.setVisibility(R.id.dialog_close, View.VISIBLE);
                binder.setOnClick(R.id.dialog_close, this::onDismissClick);
                setContentView(view);
            }
            private void onBackgroundClick(View v) {
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
            private void onDismissClick(View v) {
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        };
        dlg.show();
        return dlg;
    }

    /**
     * Show the book-ratio selector dialog anchored below the given view.
     */
    public static Dialog showBookRatioDialog(View anchorView, DialogManager dialogManager,
                                              int currentRatio, ValueConsumer<Integer> callback) {
        BaseDialog dlg = new BaseDialog(anchorView.getContext(), dialogManager, null) {
            @Override
            protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                View view = LayoutInflater.from(getContext())
                        .inflate(R.layout.kaoyan_reciteword_book_ratio_dialog, null);
                View menuLayout = view.findViewById(R.id.ratio_container);
                WindowUtils.applyDialogStyle(getWindow());
                // A dim amount of 0 keeps the content behind the dialog at full brightness, so the
                // ratio menu sits over an undimmed screen.
                getWindow().setDimAmount(0.0f);
                int[] menuLayoutLocation = new int[2];
                // getLocationOnScreen fills [x, y]; only y is used, so the menu's horizontal
                // position comes from the layout itself.
                anchorView.getLocationOnScreen(menuLayoutLocation);
                // Places the menu just below the anchor: its top margin is the anchor's screen y,
                // plus the anchor's height, plus a 10dp gap. Example: an anchor at y=300 with
                // height 120, where dpToPx(10) yields 30, gives topMargin = 300 + 120 + 30 = 450.
                int topMargin = menuLayoutLocation[1] + anchorView.getHeight() + DimenUtils.dpToPx(10);
                ConstraintLayout.LayoutParams params =
                        (ConstraintLayout.LayoutParams) menuLayout.getLayoutParams();
                params.topMargin = topMargin;
                menuLayout.setLayoutParams(params);
                view.setOnClickListener(this::onDismissClick);
                ViewBinder binder = new ViewBinder(view);
                // Exactly one option turns blue when currentRatio is 1, 2 or 3; any other value
                // leaves all three options black.
                binder.setTextColor(R.id.ratio_1,
                        getColor(currentRatio == 1));
                binder.setTextColor(R.id.ratio_2,
                        getColor(currentRatio == 2));
                binder.setTextColor(R.id.ratio_3,
                        getColor(currentRatio == 3));
                // Each option passes its fixed value of 1, 2 or 3 through onItemClick, which calls
                // back first and then dismisses.
                binder.setOnClick(R.id.ratio_1, v -> {
                    onItemClick(1);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                });
                binder.setOnClick(R.id.ratio_2, v -> {
                    onItemClick(2);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                });
                binder.setOnClick(R.id.ratio_3, v -> {
                    onItemClick(3);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                });
                setContentView(view);
            }
            private void onDismissClick(View v) {
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
            private int getColor(boolean selected) {
                // Uses the older single-argument Resources.getColor, which resolves the color
                // without a theme.
                Resources resources = anchorView.getResources();
                if (selected) {
                    return resources.getColor(R.color.fb_blue);
                } else {
                    return resources.getColor(R.color.fb_black);
                }
            }
            private void onItemClick(int value) {
                callback.accept(value);
                dismiss();
            }
        };
        dlg.show();
        return dlg;
    }

    /**
     * Show the one-time book-list guide overlay if not yet shown.
     */
    public static void showBookListGuide(Context context, DialogManager dialogManager, int guideImgTopMargin) {
        // The seen flag is written before the dialog is built. The guide therefore counts as seen
        // even if the user closes it at once, and any later call returns here without showing
        // anything.
        if (PreferenceUtils.getValue("module.reciteword", "reciteword.booklist.guide", false)) {
            return;
        }
        PreferenceUtils.putValue("module.reciteword", "reciteword.booklist.guide", true);
        BaseDialog dlg = new BaseDialog(context, dialogManager, null) {
            @Override
            protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                View view = LayoutInflater.from(getContext())
                        .inflate(R.layout.kaoyan_reciteword_book_list_dialog, null);
                view.setOnClickListener(this::onDismissClick);
                View img = view.findViewById(R.id.guide_img);
                ConstraintLayout.LayoutParams params =
                        (ConstraintLayout.LayoutParams) img.getLayoutParams();
                // The margin is written into the image's existing params in place, before
                // setContentView attaches the view, so the first layout pass uses it.
                params.topMargin = guideImgTopMargin;
                setContentView(view);
            }
            private void onDismissClick(View v) {
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        };
        dlg.show();
    }

    /**
     * Returns true if the test guide has not yet been shown for the current user.
     */
    public static boolean shouldShowTestGuide() {
        // The key joins the fixed prefix and the user id with an underscore; user 42 gives
        // reciteword.test.guide_42. The seen state is therefore kept per account.
        String guideKey = String.format("%s_%s", "reciteword.test.guide",
                UserSession.getInstance().getUserId());
        return !PreferenceUtils.getValue("module.reciteword.test", guideKey, false);
    }

    /**
     * Show the one-time test guide dialog if not yet shown.
     */
    public static void showTestGuideDialog(Context context, DialogManager dialogManager,
                                            ValueConsumer<Void> callback) {
        String guideKey = String.format("%s_%s", "reciteword.test.guide",
                UserSession.getInstance().getUserId());
        // Unlike the book-list guide, the seen flag is written only when the action button is
        // tapped. A background tap leaves it unset, so the guide shows again on the next call.
        if (PreferenceUtils.getValue("module.reciteword.test", guideKey, false)) {
            return;
        }
        BaseDialog dlg = new BaseDialog(context, dialogManager, null) {
            @Override
            protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                View view = LayoutInflater.from(getContext())
                        .inflate(R.layout.kaoyan_reciteword_dialog_white, null);
                view.setOnClickListener(this::onDismissClick);
                ViewBinder binder = new ViewBinder(view);
                binder.setText(R.id.dialog_message, context.getText(R.string.reciteword_test_home_guide_dialog_message));
                binder.setText(R.id.dialog_action, context.getText(R.string.reciteword_test_home_guide_dialog_action));
                binder.setOnClick(R.id.dialog_action, v -> {
                    PreferenceUtils.putValue("module.reciteword.test", guideKey, true);
                    // The callback receives null because its type is Void; it runs after the flag
                    // is saved and before the dialog is dismissed.
                    callback.accept(null);
                    dismiss();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                });
                setContentView(view);
            }
            private void onDismissClick(View v) {
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        };
        dlg.show();
    }

    /**
     * Show the test setting dialog with two exclusive options.
     */
    public static void showTestSettingDialog(Context context, DialogManager dialogManager,
                                              TestSetting wordTestSetting, ValueConsumer<Integer> callback) {
        BaseDialog dlg = new BaseDialog(context, dialogManager, null) {
            @Override
            protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                View view = LayoutInflater.from(getContext())
                        .inflate(R.layout.kaoyan_reciteword_test_home_setting_dialog, null);
                view.setOnClickListener(this::onBackgroundClick);
                // The two CheckedTextViews act as a radio pair: their initial state comes from
                // wordTestSetting.getType(), and each click checks one and unchecks the other.
                CheckedTextView option0 = view.findViewById(R.id.option_0);
                CheckedTextView option1 = view.findViewById(R.id.option_1);
                // If the type matches neither constant, both start unchecked, and confirming
                // without a choice then reports 1 because option0 is not checked.
                option0.setChecked(wordTestSetting.getType() == TestSetting.TYPE_EXAMPLE_SENTENCE_TEST);
                option1.setChecked(wordTestSetting.getType() == TestSetting.TYPE_INTERPRETATION_TEST);
                ViewBinder binder = new ViewBinder(view);
                binder.setOnClick(R.id.option_0, v -> {
                    option0.setChecked(true);
                    option1.setChecked(false);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                });
                binder.setOnClick(R.id.option_1, v -> {
                    option0.setChecked(false);
                    option1.setChecked(true);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                });
                // The content panel has its own click handler that only tracks the tap. Taps
                // inside the panel therefore stop there and never reach the root's dismiss
                // listener.
                binder.setOnClick(R.id.dialog_content, v -> SensorsDataAutoTrackHelper.trackViewOnClick(v));
                binder.setOnClick(R.id.dialog_close, this::onCloseClick);
                binder.setOnClick(R.id.dialog_action, v -> {
                    // The result is the option index, not a TestSetting type constant: 0 for the
                    // example-sentence option and 1 for the interpretation option.
                    callback.accept(option0.isChecked() ? 0 : 1);
                    dismiss();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                });
                setContentView(view);
            }
            private void onBackgroundClick(View v) {
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
            private void onCloseClick(View v) {
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        };
        // Of the dialogs built here, only this one is passed to BaseDialog.register before show.
        BaseDialog.register(dlg);
        dlg.show();
    }

    /**
     * Show the reset-book confirmation dialog.
     */
    public static void showResetBookDialog(Context context, DialogManager dialogManager,
                                            ValueConsumer<Void> callback) {
        // Shares the white dialog layout with the test guide but uses reset-book text. The action
        // button calls back with null and then dismisses; a background tap closes the dialog
        // without any callback.
        BaseDialog dlg = new BaseDialog(context, dialogManager, null) {
            @Override
            protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                View view = LayoutInflater.from(getContext())
                        .inflate(R.layout.kaoyan_reciteword_dialog_white, null);
                view.setOnClickListener(this::onDismissClick);
                ViewBinder binder = new ViewBinder(view);
                binder.setText(R.id.dialog_message, context.getText(R.string.reciteword_test_home_reset_book_dialog_message));
                binder.setText(R.id.dialog_action, context.getText(R.string.reciteword_test_home_reset_book_dialog_action));
                binder.setOnClick(R.id.dialog_action, v -> {
                    callback.accept(null);
                    dismiss();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                });
                setContentView(view);
            }
            private void onDismissClick(View v) {
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        };
        dlg.show();
    }
}
