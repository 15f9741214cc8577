package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.vallenix.android.app.ui.dialog.DialogManager;
import com.vallenix.android.ui.guide.GuideUtils;
import com.vallenix.android.uni.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide singleton for the home quiz dialog and the course guide. Each prompt shows at most
 * once, tracked by a flag in the "business.common.pref" store.
 */
public class HomeQuizGuide {

    private final String keyAddMajorCourse = "key_add_major_course";

    private final String keyEnglishMenus = "key_english_menus";
    private final String KEYPOINT_EXERCISE_GUIDE = "key_kepoint_exercise";

    private final AnswerPopup dialogHelper;

    private static HomeQuizGuide instance;

    private final String keyAddQuiz = "key_add_quiz";

    /**
     * Only an Activity context gets a AnswerPopup. With any other context the guide methods show
     * nothing.
     */
    private HomeQuizGuide(Context activity) {
        if (activity instanceof Activity) {
            dialogHelper = new AnswerPopup((Activity) activity);
        } else {
            dialogHelper = null;
        }
    }

    /**
     * The context from the first call is kept until resetInstance; later calls ignore their
     * argument.
     */
    public static HomeQuizGuide getInstance(Context activity) {
        if (instance == null) {
            synchronized (HomeQuizGuide.class) {
                if (instance == null) {
                    instance = new HomeQuizGuide(activity);
                }
            }
        }
        return instance;
    }

    public static void resetInstance(){
        instance = null;
    }

    public void showQuizDialog(Context context, DialogManager dialogManager, Consumer<View> onEnroll) {
        boolean added = PreferenceUtils.getValue("business.common.pref", keyAddQuiz, false);
        if (added) {
            return;
        }
        // The flag is stored before the dialog is shown, so the dialog appears at most once, even
        // if it is dismissed without a choice.
        PreferenceUtils.putValue("business.common.pref", keyAddQuiz, true);
        BaseDialog dialog = new BaseDialog(context, dialogManager, null) {
            @Override
            protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                View view = LayoutInflater.from(getContext()).inflate(R.layout.home_quiz_dialog, null);
                view.setOnClickListener(this::onBackgroundClick);
                setContentView(view);
                new ViewHelper(view)
                        .setOnClickListener(R.id.close, this::onCloseClick)
                        .setOnClickListener(R.id.enroll, v -> onEnrollClick(onEnroll, v));
            }

            private void onBackgroundClick(View v) {
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }

            private void onCloseClick(View v) {
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }

            // onEnroll may be null. When present it runs before dismiss.
            private void onEnrollClick(Consumer<View> onEnroll, View v) {
                if (null != onEnroll) {
                    onEnroll.accept(v);
                }
                dismiss();
                StatLogger.logEvent(10015016L);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        };
        dialog.show();
        StatLogger.logEvent(10015015L);
    }

    /**
     * Returns true once the guide is scheduled, even if no step is built later. With a null view
     * or the flag already set, the listener finishes at once.
     */
    public boolean showGuideIfNeeded(final View view, AnswerPopup.GuideDialogListener listener) {
        boolean shown = false;
        boolean guide = view != null && !PreferenceUtils.getValue("business.common.pref", keyAddMajorCourse, false);
        if (guide) {
            PreferenceUtils.putValue("business.common.pref", keyAddMajorCourse, true);
            // Runs on the view's queue after 100 ms, so the view's position is read then, not now.
            view.postDelayed(() -> postShowGuide(view, listener), 100);
            shown = true;
        } else if (listener != null) {
            listener.onFinish();
        }
        return shown;
    }

    private void postShowGuide(View view, AnswerPopup.GuideDialogListener listener) {
        showGuideNow(view, listener);
    }

    private void showGuideNow(View view, AnswerPopup.GuideDialogListener listener) {
        // Without a AnswerPopup this returns without calling the listener.
        if (dialogHelper == null) {
            return;
        }
        List<GuideLayer> guides = new ArrayList<>();
        GuideLayer guide1 = createGuideStep(view);
        if (guide1 != null) {
            guides.add(guide1);
        }
        if (CollectionUtils3.isNotEmpty(guides)) {
            dialogHelper.setListener(listener);
            dialogHelper.show(guides);
        } else if (listener != null) {
            listener.onFinish();
        }
    }

    private GuideLayer createGuideStep(View v) {
        // the shown flag has already been stored by showGuideIfNeeded
        if (v == null) {
            return null;
        }
        GuideLayer guideLayer1 = new GuideLayer();
        RectF rect = GuideUtils.getViewRect(v, DensityUtils2.dpToPx(0f));
        // Lifts the highlight 8 dp above the view's bounds.
        rect.offset(0, DensityUtils2.dpToPx(-8f));
        // A left edge at or below 0 counts as not placed on screen, so no step is made.
        if (rect.left <= 0) {
            return null;
        }
        guideLayer1.setHighlightPath(GuideUtils.createHighlightPath(
                new RectF(0, 0, ScreenUtils2.getScreenWidth(), ScreenUtils2.getScreenHeight()),
                rect, DensityUtils2.dpToPx(25f)));

        ImageView hint = new ImageView(v.getContext());
        hint.setImageResource(R.drawable.guide_quiz_more);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.RIGHT | Gravity.TOP;
        // Puts the hint 18 dp below the highlight. For example, bottom 300 px at density 3 gives
        // 300 + 54 = 354 px.
        lp.topMargin = (int) (rect.bottom + DensityUtils2.dpToPx(18f));

        hint.setLayoutParams(lp);
        guideLayer1.addView(hint);
        return guideLayer1;
    }
}
