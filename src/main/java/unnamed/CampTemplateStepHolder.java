/*
 * Shows a camp summary template step whose text is partly hidden until expanded, and lets the user
 * save it as an image. bindContent lets the base holder bind first, then fills the content
 * container, inflating it once, then sets the save button. Saving asks for the storage permission;
 * on grant it lays out the off-screen capture layout at screen width, pads its text to fill the
 * screen, draws it to a bitmap and saves it. The visible UbbView and the capture UbbView get the
 * same content, so the saved image matches what is shown.
 */
package unnamed;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.common.util.ImageUtils;
import com.vallenix.android.module.kaoyan.training.R;
import com.vallenix.android.module.kaoyan.training.data.CampReportStep;
import com.vallenix.android.module.kaoyan.training.data.CampSummary;
import com.vallenix.android.ubb.UbbView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import io.reactivex.android.schedulers.AndroidSchedulers;

class CampTemplateStepHolder extends LockableStepViewHolder {

    public CampTemplateStepHolder(ViewGroup parent) {
        super(parent);
    }

    @Override
    protected void bindContent(CampSummary summary, CampReportStep step, Callback2<CampReportStep, Boolean> stepClick) {
        super.bindContent(summary, step, stepClick);
        // The order matters: the base binding runs first, and the template content and save button
        // then overwrite the views they own.
        updateTemplateStep(step, stepClick, itemView.findViewById(R.id.content_container));
        bindSaveButton(summary, step);
    }

    private static void updateTemplateStep(CampReportStep step, Callback2<CampReportStep, Boolean> stepClick, ViewGroup container) {
        // Only TYPE_TEMPLATE is handled; for any other type the container keeps its current visibility
        // and children.
        if (step.getType() != CampReportStep.TYPE_TEMPLATE) {
            return;
        }

        // A locked template step hides the whole container and skips inflation entirely.
        container.setVisibility(step.isUnLocked() ? View.VISIBLE : View.GONE);
        if (step.isUnLocked()) {
            bindTemplateContent(step, stepClick, container);
        }
    }

    private static void bindTemplateContent(final CampReportStep step, final Callback2<CampReportStep, Boolean> stepClick, ViewGroup container) {
        // The step view is inflated only the first time; later binds reuse the existing child and
        // just update it.
        if (container.getChildCount() == 0) {
            container.addView(StepViewFactory.createStepView(step, container));
        }
        final CampReportStep.TemplateStep templateStep = (CampReportStep.TemplateStep) step;
        UbbView captureUbbView = container.findViewById(R.id.template_capture_content);
        View captureLayout = container.findViewById(R.id.template_capture_layout);
        UbbView contentView = container.findViewById(R.id.content_view);
        View expandGroup = container.findViewById(R.id.expand_group);
        if (!step.isUnLocked()) {
            contentView.setVisibility(View.GONE);
            expandGroup.setVisibility(View.GONE);
            captureLayout.setVisibility(View.GONE);
        } else {
            contentView.setVisibility(View.VISIBLE);
            expandGroup.setVisibility(View.VISIBLE);
            captureLayout.setVisibility(View.VISIBLE);
            // The hidden capture view is filled along with the visible one, because it is what
            // saveAsImage draws.
            captureUbbView.setUbb(templateStep.getContent());
            contentView.setUbb(templateStep.getContent());

            // Expansion is recomputed from status on every bind: STATUS_OPEN_PASSED shows the full text,
            // anything else collapses it behind the expand control.
            templateStep.setExpand(step.getStatus() == CampReportStep.STATUS_OPEN_PASSED);
            if (templateStep.isExpand()) {
                expandGroup.setVisibility(View.GONE);
                contentView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                contentView.setLayoutParams(contentView.getLayoutParams());
            } else {
                expandGroup.setVisibility(View.VISIBLE);
                // Collapsed, the text is cut to an 80 dp tall box, with the expand control shown
                // below it.
                contentView.getLayoutParams().height = UiHelper.dpToPx(80);
                contentView.setLayoutParams(contentView.getLayoutParams());
                // Expanding sets the flag and reports the step through stepClick before growing
                // the view; the next bind still recomputes expansion from the status.
                container.findViewById(R.id.expand).setOnClickListener(v -> {
                    templateStep.setExpand(true);
                    stepClick.apply(step);
                    expandGroup.setVisibility(View.GONE);
                    contentView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    contentView.setLayoutParams(contentView.getLayoutParams());

                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                });
            }
        }
    }

    private void bindSaveButton(CampSummary summary, CampReportStep step) {
        TextView button = itemView.findViewById(R.id.more);
        // INVISIBLE rather than GONE keeps the button's space in the row when locked, and a locked
        // step also gets no text.
        button.setVisibility(step.isUnLocked() ? View.VISIBLE : View.INVISIBLE);
        button.setOnClickListener(v -> onSaveClick(summary, v));
        button.setText(!step.isUnLocked() ? null : "保存到手机");
    }

    private void onSaveClick(CampSummary summary, View button) {
        // The capture layout is what gets saved, not the visible, possibly collapsed, content
        // view.
        requestStoragePermissionAndSave(itemView.findViewById(R.id.template_capture_layout), summary);
        EventTracker.logEvent(50011128L);

        SensorsDataAutoTrackHelper.trackViewOnClick(button);
    }

    private void requestStoragePermissionAndSave(View contentView, CampSummary summary) {
        // If no activity can be found from the view, nothing is requested or saved.
        FbActivity activity = (FbActivity) ContextUtils2.getActivity(contentView);
        if (activity == null) {
            return;
        }

        // Results are moved to the main thread, because saving measures, lays out and draws views.
        new PermissionRequester(activity)
                .request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(granted -> onPermissionResult(contentView, summary, granted), CampTemplateStepHolder::onPermissionError);
    }

    /**
     * A denial and an error from the request both end in the same toast.
     */
    private void onPermissionResult(View contentView, CampSummary summary, Boolean granted) throws Exception {
        if (granted) {
            saveAsImage(contentView, summary);
        } else {
            UiHelper.showToast("请允许权限申请");
        }
    }

    private static void onPermissionError(Throwable throwable) throws Exception {
        UiHelper.showToast("请允许权限申请");
    }

    private void saveAsImage(View contentView, CampSummary summary) {
        final UbbView captureTextView = contentView.findViewById(R.id.template_capture_content);
        TextView titleView = contentView.findViewById(R.id.top_title_view);
        titleView.setText(summary.getName());

        // First pass at screen width with unbounded height, to learn the natural heights of the
        // text and both images.
        contentView.measure(View.MeasureSpec.makeMeasureSpec(ScreenUtils.getScreenWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.UNSPECIFIED);
        // The text is stretched to fill the rest of the screen; e.g. screen 2000, top image 300
        // and bottom image 200 give 1500, so text measured at 900 is raised to 1500.
        int height = ScreenUtils.getScreenHeight() -
                contentView.findViewById(R.id.top_img).getMeasuredHeight() -
                contentView.findViewById(R.id.bottom_img).getMeasuredHeight();
        if (captureTextView.getMeasuredHeight() < height) {
            captureTextView.getLayoutParams().height = height;
        }
        // Second pass so the new text height is part of the measured size, then layout sets the
        // bounds used for drawing.
        contentView.measure(View.MeasureSpec.makeMeasureSpec(ScreenUtils.getScreenWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.UNSPECIFIED);
        contentView.layout(0, 0, contentView.getMeasuredWidth(), contentView.getMeasuredHeight());
        contentView.setDrawingCacheEnabled(true);
        contentView.buildDrawingCache();
        Bitmap bitmap = contentView.getDrawingCache(true);
        // If the drawing cache yields no bitmap, the view is drawn into a new ARGB_8888 bitmap of
        // its laid-out size instead.
        if (bitmap == null) {
            try {
                bitmap = Bitmap.createBitmap(contentView.getWidth(), contentView.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                contentView.draw(canvas);
            } catch (Throwable throwable) {
                // ignore
            }
        }
        ImageUtils.saveBitmap((FbActivity) ContextUtils2.getActivity(contentView), bitmap);
        // The cache is switched off after saving so the view does not keep holding the bitmap.
        contentView.setDrawingCacheEnabled(false);
    }
}
