/*
 * Shows a full-screen, zoomable answer image over the activity's content view and hides it again
 * on back press. The container layout is inflated into the content root on demand and removed on
 * hide, and a back callback is enabled only while it is showing. Until the guide dialog has been
 * dismissed once, each show opens that dialog; its dismissal stores a preference flag.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.OnBackPressedCallback;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.vallenix.android.app.ui.dialog.DialogManager;
import com.vallenix.android.business.ke.data.Teacher;
import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.essay.module.R;
import com.vallenix.android.essay.prime_manual.analysis.smartpen.ManualMarkComponent;
import com.vallenix.android.essay.prime_manual.report.PrimeManualSmartpenUserAnswer;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.List;

public class BigImageController {
    FbActivity activity;
    ViewGroup contentView;
    /**
     * Created disabled so back presses go to other handlers until an image is shown.
     */
    private OnBackPressedCallback backCallback;

    public BigImageController(FbActivity activity) {
        this.activity = activity;
        ViewGroup viewGroup = (ViewGroup) activity.findViewById(android.R.id.content);
        this.contentView = viewGroup;
        this.backCallback = new OnBackPressedCallback(false) {
            @Override
            public void handleOnBackPressed() {
                BigImageController.this.hideBigImage();
            }
        };
        // Registered once per controller at construction; later shows and hides only toggle its
        // enabled state.
        activity.getOnBackPressedDispatcher().addCallback(this.backCallback);
    }

    /**
     * The image view is looked up only after the container is ensured, since it lives inside that
     * layout.
     */
    public void showBigImage(Bitmap bitmap) {
        showBigImageContainer();
        SubsamplingScaleImageView imageView = (SubsamplingScaleImageView) this.activity.findViewById(R.id.answer_big_image);
        imageView.setImage(ImageSource.cachedBitmap(bitmap));
    }

    public void showMarkedBigImage(final Bitmap bitmap, final Teacher teacher, List<PrimeManualSmartpenUserAnswer.MarkData> markDatas, List<RectF> markRects) {
        showBigImageContainer();
        // The same view id is cast to MarkView here, which draws the marks over the bitmap.
        ManualMarkComponent.MarkView imageView = (ManualMarkComponent.MarkView) this.activity.findViewById(R.id.answer_big_image);
        imageView.setData(bitmap, markDatas, markRects);
        // Clicks on marks are handled by a listener built from the same mark data and teacher.
        imageView.setMarkListener(ManualMarkComponent.MarkClickListener.createClickListener(this.activity, markDatas, teacher));
    }

    private void showBigImageContainer() {
        // The presence check keeps repeated shows from stacking a second container.
        if (this.contentView.findViewById(R.id.answer_big_image_container) == null) {
            ViewUtils.inflateView(this.contentView, R.layout.essay_solution_answer_big_image);
        }
        this.backCallback.setEnabled(true);
        // Checked on every show; since the flag is written only on dismissal, the guide keeps
        // reappearing until it has been dismissed once.
        if (!isGuideShown()) {
            new BigImageGuideDialog(this.activity, this.activity.getDialogManager(), null).show();
        }
    }

    /**
     * Works when nothing is showing: the callback is disabled and no view is removed.
     */
    public void hideBigImage() {
        this.backCallback.setEnabled(false);
        View view = this.contentView.findViewById(R.id.answer_big_image_container);
        if (view != null) {
            this.contentView.removeView(view);
        }
    }

    private static boolean isGuideShown() {
        // Preference in the "essay" group that defaults to false.
        return ((Boolean) PreferenceUtils.getValue("essay", "solution.answer.bigImage.guide", false)).booleanValue();
    }

    private static void markGuideShown() {
        PreferenceUtils.putValue("essay", "solution.answer.bigImage.guide", true);
    }

    static class BigImageGuideDialog extends BaseDialog {
        public BigImageGuideDialog(Context context, DialogManager dialogManager, BaseDialog.DialogListener dialogListener) {
            super(context, dialogManager, dialogListener);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            View contentView = ViewUtils.inflateView(getContext(), R.layout.essay_solution_answer_big_image_guide_dialog);
            // A tap anywhere on the guide dismisses it and reports the click to the analytics
            // helper.
            contentView.setOnClickListener(view -> onGuideClick(view));
            setContentView(contentView);
            // The flag is set on every dismissal route, including back and outside touches, not
            // only on taps.
            setOnDismissListener(dialogInterface -> onGuideDismiss(dialogInterface));
        }

        private void onGuideClick(View view) {
            dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }

        private static void onGuideDismiss(DialogInterface dialogInterface) {
            BigImageController.markGuideShown();
        }
    }
}
