/*
 * Shows the result of a picture search. The searched image appears as a rounded thumbnail that
 * opens a viewer, and a search fragment fills the content frame. The fragment type depends on
 * whether tiCourse is an essay subject. The title bar's right button opens feedback only after
 * setQuestionId has supplied a non-zero id. The image file at imagePath is deleted when the
 * activity is destroyed.
 */
package com.vallenix.android.module.ti.search.picSearchResult;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.BindView;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.module.ti.R;
import com.vallenix.android.module.ti.search.home.SearchBaseFragment;
import com.vallenix.android.module.ti.search.home.SearchCommonQuestionFragment;
import com.vallenix.android.module.ti.search.home.SearchQuestionFragment;
import com.vallenix.android.router.annotation.RequestParam;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import unnamed.EssaySubjects;
import unnamed.FragmentNavigator;
import unnamed.DensityUtils;
import unnamed.FileUtils2;
import unnamed.ImageLoader;
import unnamed.ImageOptions;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import unnamed.SearchRouter;

public class PicSearchResultActivity extends BaseActivity implements TitleBar.ClickListener {

    @BindView(R.id.title_bar)
    TitleBar titleBar;
    @BindView(R.id.content)
    FrameLayout content;
    @BindView(R.id.iv_question_pic)
    ImageView ivQuestionPic;

    @RequestParam
    private String imagePath;
    @RequestParam
    private String tiCourse;

    private SearchBaseFragment resultFragment;
    private Long questionId;

    @Override
    public int getLayoutResId() {
        return R.layout.ti_pic_search_result_activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Center-crops the thumbnail, then rounds its corners by 6dp converted to pixels.
        ImageLoader.with(this).load(imagePath).apply(new ImageOptions()
                .transform(new CenterCrop(), new RoundedCorners(DensityUtils.dipToPx(6f)))).into(ivQuestionPic);
        ivQuestionPic.setOnClickListener(this::onQuestionPicClick);
        // Essay subjects get SearchQuestionFragment and all others SearchCommonQuestionFragment,
        // each built from the same course, image path and arguments.
        if (EssaySubjects.isEssaySubject(tiCourse)) {
            resultFragment = SearchQuestionFragment.newInstance(tiCourse, 2, true, imagePath);
        } else {
            resultFragment = SearchCommonQuestionFragment.newInstance(tiCourse, 2, true, imagePath);
        }
        FragmentNavigator.showFragment(getSupportFragmentManager(), resultFragment, R.id.content, 0, false);
        titleBar.setRightImageRes(R.drawable.ti_feedback);
        titleBar.setClickListener(this);
    }

    private void onQuestionPicClick(View view) {
        SearchRouter.openImageViewer(this, imagePath);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * The only way questionId is set, so feedback stays blocked until this is called.
     */
    public void setQuestionId(Long questionId) {
        this.questionId = questionId;
    }

    @Override
    public void onRightClick() {
        // Null and zero both mean no question yet, and the null test must come first because
        // comparing with 0 unboxes the Long.
        if (questionId == null || questionId == 0) {
            ToastUtils.showShort(R.string.ti_please_wait_then_feedback);
            return;
        }
        SearchRouter.openPicSearchFeedback(this, imagePath, tiCourse, questionId);
    }

    @Override
    public void onResumeFragments() {
        super.onResumeFragments();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The searched image file is removed once this screen is gone.
        FileUtils2.delete(imagePath);
    }
}
