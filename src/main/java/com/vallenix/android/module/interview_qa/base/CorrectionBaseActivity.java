/*
 * Base screen that loads one exercise through a request the subclass supplies and shows its
 * questions as tabbed, swipeable pages, one fragment per question. onCreate sets the title and
 * starts the load. A loading dialog stays up until the observer's subscription is disposed, and an
 * empty result or an API error replaces the content with a failure view. On success the detail is
 * stored in exerciseDetail, which getTag, getQuestionIdList and getAnswerProvider read to act as
 * the ExerciseStateHost for the page fragments. Back presses are first offered to the current
 * page's fragment if it implements BackPressInterceptor.
 */
package com.vallenix.android.module.interview_qa.base;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.common.fragment.FbFragment;
import com.vallenix.android.module.interview_qa.R;
import com.vallenix.android.module.interview_qa.data.ExerciseDetail;
import com.vallenix.android.module.interview_qa.data.UserQuestion;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.exception.ApiException;
import com.vallenix.android.retrofit.observer.ApiObserver;
import com.vallenix.android.router.annotation.RequestParam;
import com.vallenix.android.ubb.UbbView;
import com.vallenix.android.ui.tablayout.TabLayout;

import java.util.ArrayList;
import java.util.List;

import unnamed.AnswerProvider;
import io.reactivex.Observable;
import unnamed.BaseFragmentPagerAdapter;
import unnamed.ChineseNumberFormatter;
import unnamed.CollectionUtils2;
import unnamed.ExerciseStateHost;
import unnamed.InterviewSolutionPresenter;
import unnamed.IoScheduler;
import unnamed.MainScheduler;
import unnamed.ShenlunImageProcessor;
import unnamed.UiHelper;
import androidx.lifecycle.ViewModelProvider;

public abstract class CorrectionBaseActivity extends BaseActivity implements ExerciseStateHost {
    @BindView(R.id.title_bar)
    protected TitleBar titleBar;
    @BindView(R.id.content_container)
    protected RelativeLayout contentContainer;
    @BindView(R.id.tabs)
    protected TabLayout tabsView;
    @BindView(R.id.view_pager)
    protected ViewPager viewPager;
    /**
     * Built only once data arrives and null until then, which onBackPressed checks.
     */
    protected BaseFragmentPagerAdapter pagerAdapter;

    @RequestParam
    public long exerciseId;
    /**
     * Null until a successful load; every reader here treats null as having no questions.
     */
    protected ExerciseDetail exerciseDetail;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleBar.setTitle(getTitleText());
        loadExerciseDetail();
    }

    /**
     * The request comes from the subclass. It runs on the IO scheduler and its result is delivered
     * on the main thread, so the callbacks can touch views directly.
     */
    private void loadExerciseDetail() {
        lifecycleDelegate.showDialog(LoadingDataDialog.class);
        createExerciseDetailRequest()
                .subscribeOn(IoScheduler.get())
                .observeOn(MainScheduler.get())
                .subscribe(new ApiObserver<BaseRsp<ExerciseDetail>>(this) {
                    @Override
                    public void onData(BaseRsp<ExerciseDetail> baseRsp) {
                        ExerciseDetail exerciseDetail = baseRsp.getData();
                        // Both the response data and its question list must be non-empty, because
                        // an empty list would give a pager with no pages; anything else counts as
                        // a failed load.
                        if (!CollectionUtils2.isEmpty(exerciseDetail) && !CollectionUtils2.isEmpty(exerciseDetail.getUserInterviewQuestions())) {
                            showExercise(exerciseDetail);
                        } else {
                            showLoadFailure();
                        }
                    }

                    // Ties the dialog's lifetime to the observer's subscription rather than to a
                    // single outcome.
                    @Override
                    public void disposeSubscription() {
                        super.disposeSubscription();
                        lifecycleDelegate.dismissDialog(LoadingDataDialog.class);
                    }

                    @Override
                    public void onApiException(ApiException e) {
                        super.onApiException(e);
                        showLoadFailure();
                    }
                });
    }

    protected void showExercise(ExerciseDetail exerciseDetail) {
        // This must run before the adapter is built, because getTag reads exerciseDetail and the
        // image processor set up there is keyed by that tag.
        setExerciseDetail(exerciseDetail);
        pagerAdapter = new BaseFragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return createQuestionFragment(exerciseDetail, position);
            }

            @Override
            public int getCount() {
                return exerciseDetail.getUserInterviewQuestions().size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // Titles are 1-based: position 0 formats the number 1 with ChineseNumberFormatter
                // into the template.
                return String.format("第%s题", ChineseNumberFormatter.format(position + 1));
            }
        };
        viewPager.setAdapter(pagerAdapter);
        // Up to four pages on each side of the current one are kept alive, so moving between
        // nearby questions does not rebuild their fragments.
        viewPager.setOffscreenPageLimit(4);
        tabsView.setupWithViewPager(viewPager);
        pagerAdapter.refresh();
    }

    protected void setExerciseDetail(ExerciseDetail exerciseDetail) {
        this.exerciseDetail = exerciseDetail;
        // Installs a global UbbView image processor keyed by getTag(), which at this point reads
        // the question at the pager's current item.
        UbbView.ProcessorHolder.getInstance()
                .withImageProcessor(new ShenlunImageProcessor(getTag()));
    }

    protected abstract Observable<BaseRsp<ExerciseDetail>> createExerciseDetailRequest();

    protected abstract FbFragment createQuestionFragment(ExerciseDetail exerciseDetail, int position);

    protected abstract String getTitleText();

    protected void showLoadFailure() {
        UiHelper.showEmptyView((ViewGroup) contentContainer, (CharSequence) getResources().getString(R.string.load_data_fail));
    }

    @Override
    public void onBackPressed() {
        // With no fragments attached, no page can intercept the press, so the default handling
        // applies.
        if (CollectionUtils2.isEmpty(getSupportFragmentManager().getFragments())) {
            super.onBackPressed();
            return;
        }
        if (pagerAdapter == null) {
            super.onBackPressed();
            return;
        }
        // Gets the fragment of the visible page through the adapter. If that fragment implements
        // BackPressInterceptor and returns true, the press is consumed and the activity stays
        // open.
        Fragment fragment = (Fragment) pagerAdapter.instantiateItem(viewPager, viewPager.getCurrentItem());
        BackPressInterceptor interceptor = null;
        if (fragment instanceof BackPressInterceptor) {
            interceptor = (BackPressInterceptor) fragment;
        }
        if (interceptor != null && interceptor.interceptBackPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.interview_qa_activity_correct;
    }


    @Override
    public String getTag() {
        // Uses a fixed prefix before data arrives or when there are no questions. Otherwise it
        // uses the prefix of the question on the visible page, so the value changes as the user
        // swipes.
        if (exerciseDetail == null || exerciseDetail.getQuestionNum() <= 0) {
            return "gwyms";
        }
        return exerciseDetail.getQuestion(viewPager.getCurrentItem()).getInterviewQuestion().getTikuPrefix();
    }

    @Override
    public List<Long> getQuestionIdList() {
        List<Long> questionIdList = new ArrayList<>();
        if (exerciseDetail == null || exerciseDetail.getQuestionNum() <= 0) {
            return questionIdList;
        }
        // Ids keep the order of the question list, so index i matches pager position i.
        for (UserQuestion uq : exerciseDetail.getUserInterviewQuestions()) {
            questionIdList.add((long) uq.getInterviewQuestion().getTikuQuestionId());
        }
        return questionIdList;
    }

    @Override
    public AnswerProvider getAnswerProvider() {
        // ViewModelProvider keeps one presenter per activity, so the factory and the tag and ids
        // passed to it only matter on the first call. Later calls return that same presenter.
        InterviewSolutionPresenter.SolutionPresenterFactory factory =
                new InterviewSolutionPresenter.SolutionPresenterFactory(getTag(), getQuestionIdList(), exerciseDetail);
        return new ViewModelProvider(this, factory).get(InterviewSolutionPresenter.class);
    }

    @Override
    public int getCount() {
        return 0;
    }

    @Override
    public void setCount(int count) {

    }

    /**
     * Implemented by page fragments that want the first say on the back button; returning true
     * stops the activity from handling it.
     */
    public interface BackPressInterceptor {
        boolean interceptBackPress();
    }
}
