/*
 * Shows one subject's cram home page: a list of daily practice modules, each with tabs of
 * templates, and a title that also opens the paper picker. onCreate sets up the list and calls
 * loadDailyData, which requests data for tiCourse and the current paper, picks the paper to show,
 * puts a local header row first and hands the modules to DailyModelAdapter. Choosing a paper in
 * the popup or receiving the member-status broadcast reloads the same way, so every reload reads
 * the shared currentQuiz. DailyModelAdapter draws the header with HeaderHolder and the other rows
 * with ItemHolder, and each ItemHolder holds a ViewPager of CramPageAdapter pages.
 */
package com.vallenix.android.module.vip.cram.home;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.module.vip.R;
import com.vallenix.android.module.vip.cram.VipCramApis;
import com.vallenix.android.module.vip.cram.data.CramItemBean;
import com.vallenix.android.module.vip.cram.widget.QuizPopupWindow;
import com.vallenix.android.retrofit.observer.ApiObserver;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.ui.tablayout.TabLayout;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

import unnamed.BroadcastRegistry;
import unnamed.CollectionUtils2;
import unnamed.CramHelper;
import unnamed.DensityUtils2;
import unnamed.EventTracker;
import unnamed.WindowUtils;

/**
 * 速成首页
 */
public class CramActivity extends BaseActivity {

    /**
     * Filled from the route; it is the path segment of every request and is passed on to the
     * adapters and the pay entry.
     */
    @PathVariable
    private String tiCourse;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.emptyView)
    TextView emptyView;
    @BindView(R.id.title)
    TextView title;
    private DailyModelAdapter dailyAdapter = new DailyModelAdapter();

    /**
     * Papers from the latest response that listed any; the popup shows these. A later response
     * with no papers does not clear it.
     */
    private List<CramItemBean.QuizsBean> subQuizs = new ArrayList<>();
    /**
     * Starts as an empty bean rather than null, so the first request can call getId without a
     * check; pickQuiz then replaces it with a bean from the response.
     */
    private CramItemBean.QuizsBean currentQuiz = new CramItemBean.QuizsBean();
    /**
     * Built in onCreate after the first load starts; clickQuiz relies on it being set.
     */
    private QuizPopupWindow quizPopup;

    @Override
    public int getLayoutResId() {
        return R.layout.vip_cram_activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(dailyAdapter);
        addItemSpacing(recyclerView);
        loadDailyData();
        // Choosing a paper updates the title at once and then reloads. The reload sends the new
        // id, and pickQuiz keeps that paper if the response lists it.
        quizPopup = new QuizPopupWindow(this, quiz -> {
            // 选择套卷
            title.setText(quiz.getName());
            currentQuiz = quiz;
            // 注意：每切换一次，都去更新一下数据，包括vip信息
            loadDailyData();
        });
    }

    @Override
    public void initStatusBar() {
        WindowUtils.setTransparentStatusBar(getWindow());
        WindowUtils.setStatusBarColor(getWindow(), Color.TRANSPARENT);
        WindowUtils.setLightStatusBar(getWindow());
    }

    @OnClick(R.id.backBtn)
    void clickBackView() {
        finish();
    }

    @OnClick(R.id.title)
    void clickQuiz() {
        // Passes the current paper so the popup can mark it; subQuizs is still empty if no
        // response has listed papers yet.
        quizPopup.showWithQuizs(getWindow().getDecorView(), subQuizs, currentQuiz);
    }

    @Override
    public void onBroadcast(Intent intent) {
        if (intent.getAction().equals("sync.member.status")) {
            // 会员状态同步后刷新数据
            loadDailyData();
        }
    }

    @Override
    public BroadcastRegistry createBroadcastRegistry() {
        // Registers this activity for the member-status action, so onBroadcast runs when the VIP
        // state is synced.
        return super.createBroadcastRegistry().addReceiver("sync.member.status", this);
    }

    private void loadDailyData() {
        // Both onData and onError dismiss the loading dialog, so each request has to end in one of
        // them.
        getDialogManager().showLoading(this, getString(R.string.loading));
        // The id comes from currentQuiz, which a paper pick or an earlier response may have
        // changed. The map step runs CramHelper.applySavedDifficulties on the response before
        // onData sees it.
        VipCramApis.create().dailyHome(tiCourse, currentQuiz.getId())
                .map(CramHelper::applySavedDifficulties)
                .subscribe(new ApiObserver<CramItemBean>() {
            @Override
            public void onData(CramItemBean data) {
                getDialogManager().dismissLoading();
                // Starts from the empty state and shows views only once data is found, so a null
                // response or an empty module list leaves the empty view visible.
                emptyView.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                title.setVisibility(View.GONE);
                if (data == null) {
                    return;
                }

                // Logs whether the user is a member as a yes or no value.
                EventTracker.logEvent(10013302L,
                        "xcmember", data.isVip() ? "是" : "否");

                // 数据展示
                List<CramItemBean.QuizsBean> subQuizs = data.getSubQuizs();
                // With no papers the title stays hidden, but its text is still set from
                // currentQuiz below.
                if (CollectionUtils2.isNotEmpty(subQuizs)) {
                    // 初始化当前quiz
                    currentQuiz = pickQuiz(subQuizs, currentQuiz);
                    // Qualified with CramActivity.this because the local subQuizs hides the field.
                    CramActivity.this.subQuizs = subQuizs;
                    title.setVisibility(View.VISIBLE);
                }
                title.setText(currentQuiz.getName());
                List<CramItemBean.DailyModel> dailyModels = data.getDailyModels();
                if (CollectionUtils2.isEmpty(dailyModels)) {
                    // 没有数据直接return
                    return;
                }
                emptyView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                // 插入一个空数据，表示头部需要填充的（这里本地写死）
                CramItemBean.DailyModel headerModel = new CramItemBean.DailyModel();
                // 2 为头部类型
                headerModel.setLocalViewType(2);
                // Inserts at index 0 of the response's own list, which the adapter then holds. The
                // header is position 0 and every module row moves down by one.
                dailyModels.add(0, headerModel);

                // isVip and tiCourse are set before setDailyModels, whose notifyDataSetChanged
                // makes the rows bind with these values.
                dailyAdapter.isVip = data.isVip();
                dailyAdapter.tiCourse = tiCourse;
                dailyAdapter.setDailyModels(dailyModels);
            }

            @Override
            public void onError(Throwable e) {
                // super.onError runs first for ApiObserver's own handling; then the same empty
                // state as a null response is shown.
                super.onError(e);
                getDialogManager().dismissLoading();
                emptyView.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                title.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Returns the bean in quizses whose id equals currentQuiz's id, otherwise the first entry. A
     * null or empty list returns currentQuiz unchanged, and a null currentQuiz picks the first.
     * Example: ids 3 and 5 with current id 9 returns the bean with id 3.
     */
    private static CramItemBean.QuizsBean pickQuiz(List<CramItemBean.QuizsBean> quizses,
                                                   CramItemBean.QuizsBean currentQuiz) {
        // currentQuiz id和list的某个id一致则为新的，不一致则选中默认的
        if (quizses == null || quizses.isEmpty()) {
            return currentQuiz;
        }
        // null则默认选中
        if (currentQuiz == null) {
            return quizses.get(0);
        }
        for (CramItemBean.QuizsBean quiz : quizses) {
            if (quiz.getId() == currentQuiz.getId()) {
                return quiz;
            }
        }
        return quizses.get(0);
    }

    /**
     * Gives every row except the last a negative bottom offset of 14dp, so each row overlaps the
     * next one by that amount.
     */
    public static void addItemSpacing(RecyclerView recyclerView) {
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int itemCount = parent.getAdapter().getItemCount();
                int pos = parent.getChildAdapterPosition(view);
                // The last row has no following row to overlap. A view that is no longer in the
                // adapter has position -1 and also gets the offset.
                if (pos < itemCount - 1) {
                    outRect.bottom = -DensityUtils2.dipToPx(14.0F);
                }
            }
        });
    }


    // adapters
    static final class DailyModelAdapter extends RecyclerView.Adapter {
        /**
         * Holds the list given to setDailyModels itself, including the header at index 0.
         */
        private List<CramItemBean.DailyModel> dailyModels = new ArrayList<>();
        /**
         * isVip and tiCourse are read at bind time, so they must be set before the list is swapped
         * in.
         */
        private boolean isVip;
        private String tiCourse;

        private DailyModelAdapter() {}

        /**
         * A null list keeps the previous rows, but the adapter is still notified.
         */
        void setDailyModels(List<CramItemBean.DailyModel> dailyModels) {
            if (dailyModels != null) {
                this.dailyModels = dailyModels;
            }
            notifyDataSetChanged();
        }


        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // 2 为头部类型
            if (viewType == 2) {
                return new HeaderHolder(parent, tiCourse);
            }
            return new ItemHolder(parent);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // The header needs no binding; its content comes from the layout and the course given
            // when it was created.
            if (holder instanceof ItemHolder) {
                ((ItemHolder) holder).bindModel(dailyModels.get(position), position, isVip, tiCourse);
            }
        }

        @Override
        public int getItemViewType(int position) {
            // The view type is the model's local type, and onCreateViewHolder picks the holder
            // from it.
            CramItemBean.DailyModel model = dailyModels.get(position);
            return model.getLocalViewType();
        }

        @Override
        public int getItemCount() {
            return dailyModels.size();
        }
    }

    /**
     * Header row whose button opens member payment, using as source the course given at creation.
     */
    final static class HeaderHolder extends RecyclerView.ViewHolder {
        String sourceName;

        HeaderHolder(ViewGroup parent, String sourceName) {
            this(LayoutInflater.from(parent.getContext()).inflate(R.layout.vip_cram_activity_item_header, parent, false));
            // sourceName is set after the delegated constructor has installed the listener; this
            // works because the listener reads the field only when clicked.
            this.sourceName = sourceName;
        }

        HeaderHolder(View view) {
            super(view);
            view.findViewById(R.id.vipInfoBtn).setOnClickListener(this::onVipInfoClick);
        }

        private void onVipInfoClick(View view) {
            // The course is passed as the pay source, together with a fixed tag for this entry
            // point.
            CramHelper.startMemberPay(view.getContext(), sourceName, "dailyexercise_index_2");
            EventTracker.logEvent(10013303L);
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }
    }

    /**
     * One module row: a type label and icon, a ViewPager with one page per template, and tabs
     * linked to the pager.
     */
    public final static class ItemHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.dailyTypeMark)
        ImageView dailyTypeMark;
        @BindView(R.id.title)
        TextView title;
        @BindView(R.id.viewPager)
        ViewPager viewPager;
        @BindView(R.id.prefixTab)
        TabLayout prefixTab;
        /**
         * Row height and gap in pixels, used to size the pager so it fits the first template's
         * items.
         */
        private int itemHeight = DensityUtils2.dipToPx(91.0F);
        private int itemSpacing = DensityUtils2.dipToPx(8.0F);

        ItemHolder(ViewGroup parent) {
            this(LayoutInflater.from(parent.getContext()).inflate(R.layout.vip_cram_activity_item, parent, false));
        }

        ItemHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        void bindModel(CramItemBean.DailyModel model, int parentPosition,
                       boolean isVip, String tiCourse) {
            if (model == null) {
                return;
            }
            // Types 1 and 2 set the label and icon; any other type keeps what a recycled row
            // showed before.
            int modelType = model.getType();
            if (modelType == 1) {
                title.setText("考点练习");
                dailyTypeMark.setImageResource(R.drawable.vip_cram_item_type_point);
            } else if (modelType == 2) {
                title.setText("套卷练习");
                dailyTypeMark.setImageResource(R.drawable.vip_cram_item_type_paper);
            }
            CramPageAdapter adapter = new CramPageAdapter(
                    model.getTemplates(), isVip, tiCourse, modelType);
            // 根据第一个模板的条目数设置viewPager的高度
            List<CramItemBean.TemplateBean> templates = model.getTemplates();
            if (templates != null && !templates.isEmpty() && templates.get(0) != null
                    && templates.get(0).getTemplateItems() != null) {
                ViewGroup.LayoutParams layoutParams = viewPager.getLayoutParams();
                int count = model.getTemplates().get(0).getTemplateItems().size();
                // Example: 3 items give (8dp + 91dp) * 3 = 297dp in pixels. Only the first
                // template is measured, so every tab gets that height. If no template is found, a
                // recycled row keeps its earlier height.
                layoutParams.height = (itemSpacing + itemHeight) * count;
                viewPager.setLayoutParams(layoutParams);
            }
            viewPager.setAdapter(adapter);
            // Gives each row's pager its own id, position + 1, so the id is at least 1; rows
            // sharing an id would clash in saved view state.
            viewPager.setId(parentPosition + 1);
            // Keeps every page alive, so switching tabs does not rebuild the page lists.
            viewPager.setOffscreenPageLimit(adapter.getCount());
            prefixTab.setupWithViewPager(viewPager);
            prefixTab.setTabMode(0);
        }
    }
}
