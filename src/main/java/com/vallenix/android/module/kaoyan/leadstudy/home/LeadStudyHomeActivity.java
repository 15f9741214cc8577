/*
 * Runs the lead-study home screen: a header image under a transparent status bar, the user's own
 * camps, a horizontal row of guide labels and a paged list of camps to join. onCreate styles the
 * window, wires the adapters and LiveData observers to a view model built for tiCourse, and then
 * calls loadHome, while every onResume calls refresh. Scrolling fades in the top bar and swaps
 * title bar colors and icons. Clicks open the camp detail page or the sale guide page, and
 * tourists are sent to login first.
 */
package com.vallenix.android.module.kaoyan.leadstudy.home;

import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.module.kaoyan.leadstudy.R;
import com.vallenix.android.module.kaoyan.leadstudy.home.data.LeadStudyCamp;
import com.vallenix.android.router.annotation.PathVariable;

import java.util.List;

import unnamed.AccountManager;
import unnamed.CampListAdapter;
import unnamed.CampPagedAdapter;
import unnamed.CampViewHolder;
import unnamed.DimenUtils;
import unnamed.EventTracker;
import unnamed.KaoyanRouter;
import unnamed.LabelAdapter;
import unnamed.LeadStudyDialogs;
import unnamed.LeadStudyHomeBinding;
import unnamed.LeadStudyHomeViewModel;
import unnamed.LoadListController;
import unnamed.UserSession;
import unnamed.ViewBinder;
import androidx.lifecycle.ViewModelProviders;
import unnamed.WindowUtils;

public class LeadStudyHomeActivity extends BaseActivity {
    private LeadStudyHomeBinding binding;
    private LeadStudyHomeViewModel viewModel;
    private LabelAdapter guideAdapter;
    private CampListAdapter campAdapter;
    private CampPagedAdapter pageAdapter;

    @PathVariable
    String tiCourse;

    /**
     * Inflates the binding and sets it as the content view here, so it returns 0 instead of a
     * layout id. This call assigns the binding field that every other method reads.
     */
    @Override
    public int getLayoutResId() {
        binding = LeadStudyHomeBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        return 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initWindowAndScroll();
        initContent();
        EventTracker.logEvent(10018002L, new Object[0]);
    }

    @Override
    public void onResume() {
        super.onResume();

        viewModel.refresh();
    }

    private void initWindowAndScroll() {
        WindowUtils.setTransparentStatusBar(getWindow());
        WindowUtils.setStatusBarLightIcon(getWindow());
        // Makes the status bar fully transparent so the header image shows behind it.
        WindowUtils.setStatusBarColor(getWindow(), Color.TRANSPARENT);

        binding.scrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
            updateTitleBarOnScroll(v, scrollX, scrollY, oldScrollX, oldScrollY);
        });
    }

    private void updateTitleBarOnScroll(
            NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        // The fade distance is the header height minus a 68dp offset in pixels. Example: a 600px
        // header with a 200px offset gives a total of 400. A scrollY of 100 sets alpha 0.25 with
        // light styling, and a scrollY of 250 gives 0.625 and passes the 200 midpoint, which
        // switches to dark.
        float total = binding.headerImg.getHeight() - DimenUtils.dpToPx(68);
        // Math.min caps alpha at 1 once scrolling passes total, and abs keeps it non-negative for
        // scroll values below zero.
        float process = Math.min(1, Math.abs(scrollY / total));

        boolean isDark = Math.abs(scrollY) > total / 2f;

        binding.topBar.setAlpha(process);
        binding.titleBar.setTitleColor(isDark ? R.color.fb_black : R.color.fb_white);

        binding.titleBar.setRightTextColor(isDark ? R.color.fb_black : R.color.fb_white);
        binding.titleBar.setRightImageRes(isDark ? R.drawable.kaoyan_leadstudy_history_icon_black :
                R.drawable.kaoyan_leadstudy_history_icon);

        binding.titleBar.setBackImageRes(isDark ? R.drawable.title_bar_back : R.drawable.title_bar_back_white);

        if (isDark) {
            // 深色主题
            WindowUtils.setStatusBarDarkIcon(getWindow());
        }
        else {
            WindowUtils.setStatusBarLightIcon(getWindow());
        }
    }

    private void initContent() {
        // Gives the controller's own recycler the same overlapping decoration as myCampList, added
        // after the superclass sets up its layout manager.
        LoadListController<LeadStudyCamp, Integer, RecyclerView.ViewHolder> listController
                = new LoadListController<LeadStudyCamp, Integer, RecyclerView.ViewHolder>() {
            @Override
            public void setupLayoutManager(RecyclerView recyclerView) {
                super.setupLayoutManager(recyclerView);

                recyclerView.addItemDecoration(createItemDecoration());
            }
        };

        binding.titleBar.setClickListener(new TitleBar.EmptyClickListener() {
            @Override
            public void onRightClick() {
                super.onRightClick();

                // The right button opens a camp picker whose callbacks reuse the same handlers as
                // the lists: onCampDetailClick for a camp and onGuideSelected for a guide id.
                LeadStudyDialogs.showCampSelectDialog(getSelf(), getDialogManager(),
                        tiCourse, LeadStudyHomeActivity.this::onCampDetailClick, LeadStudyHomeActivity.this::onGuideSelected);
            }
        });

        // The factory receives tiCourse, so the path variable must already be injected when
        // initContent runs.
        viewModel = ViewModelProviders.of(this, new LeadStudyHomeViewModel.LeadStudyHomeViewModelFactory(tiCourse)).
                get(LeadStudyHomeViewModel.class);

        viewModel.loadState.observe(this, LeadStudyDialogs.createLoadHandler(this));

        binding.myCampList.setLayoutManager(new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false));
        binding.myCampList.addItemDecoration(createItemDecoration());
        campAdapter = new CampListAdapter(this::onCampDetailClick);
        binding.myCampList.setAdapter(campAdapter);

        binding.labelList.setLayoutManager(new LinearLayoutManager(this,
                LinearLayoutManager.HORIZONTAL, false));
        // Label taps go to selectLabel, and the resulting selected id comes back through
        // refreshGuideItem.
        guideAdapter = new LabelAdapter(viewModel::selectLabel);
        binding.labelList.setAdapter(guideAdapter);

        listController.initViews(binding.rootView);

        // The paged adapter can toggle the view model's auto-refresh and sends taps to
        // onCampSelected, the path for camps not yet joined.
        pageAdapter = new CampPagedAdapter(viewModel::setAutoRefresh, this::onCampSelected);
        listController.bindData(this, viewModel, pageAdapter, false);

        // 关闭下拉刷新
        binding.pullRefreshContainer.setEnabled(false);

        // view model 监听
        viewModel.getHeadImg().observe(this, this::loadHeaderImage);

        viewModel.getMyCamps().observe(this, this::showCamps);

        viewModel.getLabels().observe(this, this::showGuides);

        viewModel.getSelectedLabelId().observe(this, this::refreshGuideItem);

        viewModel.loadHome();
    }

    private void loadHeaderImage(String src) {
        ViewBinder binder = new ViewBinder(binding.getRoot());
        binder.setImage(R.id.header_img, src);
    }

    private void showCamps(List<LeadStudyCamp> camps) {
        campAdapter.setCamps(camps);
    }

    private void showGuides(List labels) {
        guideAdapter.setLabels(labels);
    }

    private void refreshGuideItem(Integer label) {
        // Every emitted selection refreshes the paged data after the highlight is updated,
        // including a repeat of the same id.
        guideAdapter.setSelectedLabelId(label);

        viewModel.refresh();
    }

    // 除首项外, 列表项上下各收缩, 使相邻项重叠
    private RecyclerView.ItemDecoration createItemDecoration() {
        // Only item 0 keeps its offsets. Between items 0 and 1 only item 1's top shrinks, which
        // gives 5dp of overlap. Between later neighbours both the upper item's bottom and the
        // lower item's top shrink, which gives 10dp. A view with no position (-1) is also left
        // alone.
        return new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);

                if (parent.getChildAdapterPosition(view) > 0) {
                    outRect.top = -DimenUtils.dpToPx(5);
                    outRect.bottom = -DimenUtils.dpToPx(5);
                }
            }
        };
    }

    /**
     * 未签单跳转此处, 若已登陆, 直接跳转签单页, 否则则等登陆签单
     */
    private void onCampSelected(LeadStudyCamp camp) {
        EventTracker.logEvent(10018004L, new Object[0]);

        // A tourist is sent to login and the method returns without opening the guide, so the user
        // must tap again after logging in.
        if (UserSession.getInstance().isTourist()) {
            AccountManager.login(this);
            return;
        }

        KaoyanRouter.openSaleGuide(this, tiCourse, camp.getSelectedGuideId());
    }

    private void onGuideSelected(int id) {
        // An id of -1 is treated as bad guide data and stops with a toast before the login check.
        if (id == -1) {
            ToastUtils.showShort("导购数据错误");
            return;
        }

        if (UserSession.getInstance().isTourist()) {
            AccountManager.login(this);
            return;
        }

        KaoyanRouter.openSaleGuide(this, tiCourse, id);
    }

    /**
     * 已签单跳转详情页
     */
    private void onCampDetailClick(LeadStudyCamp camp) {
        EventTracker.logEvent(10018003L, new Object[0]);

        // Unlike the guide handlers, this one has no tourist check, and the camp id alone selects
        // the detail page.
        KaoyanRouter.openLeadStudyDetailByCamp(this, tiCourse, camp.getId());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Detaches the observers that initContent attached to these four LiveData. LiveData also
        // drops lifecycle-bound observers on destroy.
        viewModel.getHeadImg().removeObservers(this);
        viewModel.getMyCamps().removeObservers(this);
        viewModel.getSelectedLabelId().removeObservers(this);
        viewModel.getLabels().removeObservers(this);
    }
}
