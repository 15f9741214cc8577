/*
 * Supplies the pages of one module's ViewPager, one page per template, and each page is a vertical
 * list of that template's items. Each item row shows a title built from its type and chosen
 * difficulty. Tapping the title opens a difficulty picker; the choice is stored on the item, saved
 * through CramHelper and redrawn through DifficultyChangeListener. bindItem records position,
 * template name and module type on the item and sets it as the row's tag, which the click handlers
 * read back later. Starting a challenge opens the exercise for members and a membership dialog for
 * everyone else.
 */
package com.vallenix.android.module.vip.cram.home;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.app.ui.dialog.DialogManager;
import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.module.vip.R;
import com.vallenix.android.module.vip.cram.data.CramItemBean;
import com.vallenix.android.module.vip.cram.widget.ModelSelectorDialog;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

import unnamed.BaseDialog;
import unnamed.BasePagerAdapter;
import unnamed.CramHelper;
import unnamed.EventTracker;
import unnamed.ParamForm;

/**
 * 轮播adapter
 */
public class CramPageAdapter extends BasePagerAdapter {

    private final String tiCourse;
    private final boolean isVip;
    /**
     * Replaced by the given list when it is non-null, so a null list gives zero pages.
     */
    private List<CramItemBean.TemplateBean> templates = new ArrayList<>();
    private final int dailyModelType;

    public CramPageAdapter(List<CramItemBean.TemplateBean> templates, boolean isVip,
                           String tiCourse, int dailyModelType) {
        if (templates != null) {
            this.templates = templates;
        }
        this.isVip = isVip;
        this.tiCourse = tiCourse;
        this.dailyModelType = dailyModelType;
    }

    @Override
    public int getCount() {
        return templates.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // 布局
        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.vip_cram_daily_card, null);
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(container.getContext(), RecyclerView.VERTICAL, false));
        // 单个模块卡片
        CramItemBean.TemplateBean templateBean = templates.get(position);
        TemplateItemAdapter itemAdapter = new TemplateItemAdapter(
                templateBean.getName(), dailyModelType);
        itemAdapter.isVip = isVip;
        itemAdapter.tiCourse = tiCourse;
        recyclerView.setAdapter(itemAdapter);
        // setItems notifies the adapter, so it can run after the adapter is attached.
        itemAdapter.setItems(templateBean.getTemplateItems());
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // instantiateItem returned the page view itself, so that view is what gets removed.
        container.removeView((View) object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return templates.get(position).getName();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages are keyed by their own view, because instantiateItem returns the view.
        return view == object;
    }


    //  adapter
    static final class TemplateItemAdapter extends RecyclerView.Adapter {
        private List<CramItemBean.TemplateItemBean> items = new ArrayList<>();
        private boolean isVip;
        private String tiCourse;
        /**
         * A method reference bound to this adapter and handed to every row, so a difficulty change
         * redraws only that row.
         */
        private DifficultyChangeListener listener = this::onDifficultyChanged;
        private final String templateName;
        private final int dailyModelType;

        public TemplateItemAdapter(String templateName, int dailyModelType) {
            this.templateName = templateName;
            this.dailyModelType = dailyModelType;
        }

        /**
         * Only the position is used; the row has already updated the item in place.
         */
        private void onDifficultyChanged(int position, CramItemBean.TemplateItemBean item) {
            notifyItemChanged(position);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ItemHolder(parent);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof ItemHolder) {
                ((ItemHolder) holder).bindItem(
                        items.get(position), tiCourse, isVip, listener, position, templateName, dailyModelType);
            }
        }

        /**
         * Keeps the caller's list; a null list leaves the old items but still notifies.
         */
        void setItems(List<CramItemBean.TemplateItemBean> items) {
            if (items != null) {
                this.items = items;
            }
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    /**
     * Shown to non-members who tap start. Its button opens member payment with the course as
     * source, then closes the dialog.
     */
    final static class KnowMemberDialog extends BaseDialog {
        String source;

        KnowMemberDialog(Context context, DialogManager dialogManager, String source) {
            super(context, dialogManager, null);
            this.source = source;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.vip_cram_know_member_dialog);
            setCanceledOnTouchOutside(true);
            findViewById(R.id.memberCenterBtn).setOnClickListener(this::onMemberClick);
        }

        private void onMemberClick(View view) {
            CramHelper.startMemberPay(view.getContext(), source, "dailyexercise_popup_2");
            dismiss();
            EventTracker.logEvent(10013305L);
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }
    }

    /**
     * Row for one template item. Its listeners are set once at creation and read the current item
     * from the view tag, so they follow whatever item the row is bound to.
     */
    final static public class ItemHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.title)
        TextView title;
        @BindView(R.id.desc)
        TextView desc;
        @BindView(R.id.startChallenge)
        TextView startChallenge;
        private boolean isVip;
        private String tiCourse;
        private DifficultyChangeListener listener;

        ItemHolder(ViewGroup parent) {
            this(LayoutInflater.from(parent.getContext()).inflate(R.layout.vip_cram_daily_item, parent, false));
        }

        ItemHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // Requires the row's context to be an FbActivity. One selector dialog is made per row
            // and reused for every tap.
            FbActivity activity = (FbActivity) itemView.getContext();
            ModelSelectorDialog selectorDialog = new ModelSelectorDialog(
                    activity, activity.getDialogManager(),
                    difficultyBean -> applyDifficulty(itemView, difficultyBean));
            title.setOnClickListener(v -> showDifficultySelector(itemView, selectorDialog, v));
            startChallenge.setOnClickListener(v -> onStartChallenge(itemView, v));
        }

        private void applyDifficulty(View itemView, CramItemBean.DifficultyBean difficultyBean) {
            title.setText(difficultyBean.getDesc());
            // The tag is the item from the last bindItem call; setting the difficulty on that bean
            // means the redraw below reads the new value.
            CramItemBean.TemplateItemBean model = (CramItemBean.TemplateItemBean) itemView.getTag();
            // 单个模块难易选择，需要直接刷新当前item
            model.setLocalCurrentDifficultyBean(difficultyBean);
            // Uses the position recorded at bind time to redraw this row, which runs bindItem
            // again with the new difficulty.
            listener.onDifficultyChange(model.getLocalAdapterPosition(), model);
            CramHelper.saveDifficulty(model, difficultyBean);
        }

        private static void showDifficultySelector(View itemView, ModelSelectorDialog selectorDialog, View v) {
            CramItemBean.TemplateItemBean model = (CramItemBean.TemplateItemBean) itemView.getTag();
            CramItemBean.DifficultyBean currentDifficultyBean = model.getLocalCurrentDifficultyBean();
            // Passes the current choice so the picker can mark it.
            selectorDialog.showWithSelection(model.getDifficultys(), currentDifficultyBean);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }

        private void onStartChallenge(View itemView, View v) {
            openChallenge(itemView, isVip, tiCourse);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }

        private void openChallenge(View itemView, boolean isVip, String tiCourse) {
            FbActivity activity = (FbActivity) itemView.getContext();
            KnowMemberDialog memberDialog = new KnowMemberDialog(
                    activity, activity.getDialogManager(), tiCourse);
            // Non-members get the membership dialog and a logged event, and no exercise starts.
            if (!isVip) {
                memberDialog.show();
                EventTracker.logEvent(10013304L);
                return;
            }
            CramItemBean.TemplateItemBean item = (CramItemBean.TemplateItemBean) itemView.getTag();
            // Members start with the item's id, type 91 and the chosen difficulty type, plus the
            // template name and module type that bindItem stored on the item.
            int localDifficultyType = item.getLocalCurrentDifficultyBean().getType();
            ParamForm paramForm = new ParamForm();
            paramForm.addParam("templateId", item.getId());
            paramForm.addParam("type", 91);
            paramForm.addParam("difficulty", localDifficultyType);
            CramHelper.startCramExercise(itemView.getContext(), tiCourse, paramForm,
                    item.getLocalTemplateName(),
                    CramHelper.getDifficultyName(localDifficultyType),
                    item.getLocalDailyModelType());
        }

        void bindItem(CramItemBean.TemplateItemBean templateItem, String tiCourse, boolean isVip,
                      DifficultyChangeListener difficultyListener, int adapterPosition, String templateName,
                      int localDailyModelType) {
            if (templateItem == null) {
                return;
            }
            this.listener = difficultyListener;
            // These local fields live on the item bean because the click handlers see only the tag
            // and need the position, template name and module type.
            templateItem.setLocalAdapterPosition(adapterPosition);
            templateItem.setLocalTemplateName(templateName);
            templateItem.setLocalDailyModelType(localDailyModelType);
            this.isVip = isVip;
            this.tiCourse = tiCourse;
            CramItemBean.DifficultyBean difficultyBean = templateItem.getLocalCurrentDifficultyBean();
            // The bound item must already carry a current difficulty; the title combines the item
            // type and the difficulty type through CramHelper.
            title.setText(CramHelper.buildModeTitle(templateItem.getType(), difficultyBean.getType()));
            desc.setText(difficultyBean.getDesc());
            // The tag is set last, after the bean is updated, and every click handler reads it.
            itemView.setTag(templateItem);
        }
    }

    /**
     * Lets a row ask its adapter to redraw it after the row changed its item's difficulty in
     * place.
     */
    public interface DifficultyChangeListener {
        void onDifficultyChange(int position, CramItemBean.TemplateItemBean item);
    }

}
