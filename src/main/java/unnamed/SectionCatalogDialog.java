/*
 * A dialog that slides up from the bottom and lists the sections of either a regular or a marked
 * chapter, using whichever catalog adapter its constructor created. Tapping a section reports its
 * id to the SectionSelectListener and closes the dialog, while the close icon's Long.MIN_VALUE
 * signal only closes it. show plays a slide-up of the list. dismiss is overridden to slide the
 * list down first and close the window only when that animation ends. The list is capped at 80% of
 * the screen height, and a tap on the dialog's root view closes it.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.app.ui.dialog.DialogManager;
import com.vallenix.android.module.yiliao.R;
import com.vallenix.android.module.yiliao.keypoint.chapter.ChapterDetail;
import com.vallenix.android.module.yiliao.keypoint.chapter.marked.MarkedChapterDetail;
import com.vallenix.android.module.yiliao.keypoint.common.HeightLimitRecyclerView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class SectionCatalogDialog extends BaseDialog {

    private HeightLimitRecyclerView sectionList;
    /**
     * Only one of the two adapters is set, depending on which constructor ran, and onCreate
     * installs the non-null one.
     */
    private CatalogAdapter chapterAdapter;
    private MarkedCatalogAdapter markedAdapter;
    private View container;

    public interface SectionSelectListener extends BaseDialog.DialogListener {
        void onSectionSelected(long sectionId);
    }

    public SectionCatalogDialog(Context context, DialogManager dialogManager, long currentSectionId,
                                ChapterDetail chapterDetail, SectionSelectListener listener) {
        super(context, dialogManager, listener, R.style.Dialog_Transparent);

        chapterAdapter = new CatalogAdapter(chapterDetail, currentSectionId, (Long sectionId) -> onChapterSectionSelected(listener, sectionId));
    }

    private void onChapterSectionSelected(SectionSelectListener listener, Long sectionId) {
        // Long.MIN_VALUE comes from the catalog's close icon and means no section was picked; the
        // dialog closes in either case.
        if (sectionId != Long.MIN_VALUE)
            listener.onSectionSelected(sectionId);
        dismiss();
    }

    public SectionCatalogDialog(Context context, DialogManager dialogManager, long currentSectionId,
                                MarkedChapterDetail chapterDetail, SectionSelectListener listener) {
        super(context, dialogManager, listener, R.style.Dialog_Transparent);

        markedAdapter = new MarkedCatalogAdapter(chapterDetail, currentSectionId,
                (Long sectionId) -> onMarkedSectionSelected(listener, sectionId)
        );
    }

    private void onMarkedSectionSelected(SectionSelectListener listener, Long sectionId) {
        if (sectionId != Long.MIN_VALUE)
            listener.onSectionSelected(sectionId);
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.yiliao_keypoint_analysis_catalog_dialog, null);
        view.setOnClickListener(v -> {
            onContainerClicked(v);
        });
        container = view.findViewById(R.id.container);
        this.sectionList = (HeightLimitRecyclerView) view.findViewById(R.id.section_list);
        // 80% of the display height; for example, a 2000px screen allows a list at most 1600px
        // tall.
        int height = (int) (getContext().getResources().getDisplayMetrics().heightPixels * 0.8f);
        sectionList.setMaxHeight(height);
        sectionList.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        sectionList.setAdapter(chapterAdapter == null ? markedAdapter : chapterAdapter);
        setContentView(view);
    }

    private void onContainerClicked(View v) {
        dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void show() {
        super.show();
        // Runs after super.show so that onCreate has created the views; slideIn does nothing while
        // they are null.
        slideIn();
    }

    @Override
    public void dismiss() {
        // The real dismiss runs from onAnimationEnd, 300ms later. If onCreate has not run,
        // slideOut returns without starting the animation and the dialog stays open.
        slideOut(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) { }

            @Override
            public void onAnimationEnd(Animation animation) {
                SectionCatalogDialog.super.dismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) { }
        });
    }

    private void slideIn() {
        if (sectionList == null || container == null)
            return;

        // The list starts one full list height below its place and moves up into it; fill-after
        // keeps it at the end position.
        TranslateAnimation slide = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        slide.setInterpolator(new EaseInterpolator());
        slide.setDuration(300);
        slide.setFillAfter(true);
        slide.setFillEnabled(true);
        sectionList.startAnimation(slide);
    }

    private void slideOut(Animation.AnimationListener listener) {
        if (sectionList == null || container == null)
            return;

        // The backdrop is cleared at once, so only the list is seen sliding out.
        container.setBackgroundColor(Color.TRANSPARENT);
        TranslateAnimation slide = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f);
        slide.setAnimationListener(listener);
        slide.setInterpolator(new EaseInterpolator());
        slide.setDuration(300);
        slide.setFillAfter(true);
        slide.setFillEnabled(true);
        sectionList.startAnimation(slide);
    }
}
