/*
 * A full-screen dialog that pages through per-question answer statistics. show converts a
 * Statistics result with StatisticsConverter into QuestionItem rows and hands them to
 * setQuestions. setQuestions installs a fresh StatisticsPagerAdapter on the ViewPager2 and wires
 * the DotsIndicator to it. The instance comes from DialogHelper.getOrCreate through dialogRef,
 * with create as the factory. Tapping the backdrop or the close button dismisses it and records
 * the click with the analytics helper.
 */
package com.vallenix.android.module.video.ketang.statistics.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.app.ui.dialog.AlertDialog;
import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.module.video.R;
import com.vallenix.android.module.video.ketang.statistics.Statistics;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import unnamed.BaseDialog;
import unnamed.CollectionUtils2;
import unnamed.DialogHelper;
import unnamed.StatisticsConverter;
import unnamed.WindowUtils;

public class KeTangStatisticsDialog extends BaseDialog {

    @BindView(R.id.close)
    ImageView closeView;
    @BindView(R.id.summary_bg)
    View contentView;
    @BindView(R.id.view_pager)
    ViewPager2 viewPager2;
    @BindView(R.id.dots_indicator)
    DotsIndicator dotsIndicator;

    /**
     * Does nothing for null statistics. Otherwise the rows are pushed only when the dialog
     * obtained through dialogRef reports isShowing().
     */
    public static void show(FbActivity activity, Statistics statistics, AtomicReference<Dialog> dialogRef) {
        if (statistics == null) {
            return;
        }
        KeTangStatisticsDialog dialog = DialogHelper.getOrCreate(dialogRef,
                KeTangStatisticsDialog.class, listener -> create(activity, listener));
        if (dialog.isShowing()) {
            dialog.setQuestions(StatisticsConverter.convert(statistics));
        }
    }

    private static KeTangStatisticsDialog create(FbActivity activity, AlertDialog.ButtonListener listener) {
        return new KeTangStatisticsDialog(activity, listener);
    }

    public KeTangStatisticsDialog(FbActivity activity, BaseDialog.DialogListener callback) {
        super(activity, activity.getDialogManager(), callback);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        WindowUtils.setFullScreen(getWindow());

        View root = LayoutInflater.from(getContext()).inflate(R.layout.ketang_statistics_dialog, null);
        setContentView(root);
        // The views must be bound from root before the listeners below use contentView and
        // closeView, which stay null until this call.
        ButterKnife.bind(this, root);
        setCancelable(true);

        // Giving the content panel its own listener makes it consume taps. Clicks on it are only
        // tracked and do not fall through to root's dismissing listener.
        contentView.setOnClickListener(v->{
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        root.setOnClickListener(v -> {
            onRootClick(v);
        });
        closeView.setOnClickListener(v -> {
            onCloseClick(v);
        });
    }

    private void onRootClick(View v) {
        dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void onCloseClick(View v) {
        dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Order matters here. The adapter must be on the pager before attachViewPager, which rejects a
     * pager without one. notifyDataSetChanged must follow attachment so the indicator's observer
     * sees the change and builds one dot per item.
     */
    public void setQuestions(List<KeTangStatisticsQuestionItemView.QuestionItem> questionItems) {
        StatisticsPagerAdapter pagerAdapter = new StatisticsPagerAdapter();
        viewPager2.setAdapter(pagerAdapter);
        dotsIndicator.attachViewPager(viewPager2);
        pagerAdapter.setItems(questionItems);
        pagerAdapter.notifyDataSetChanged();
    }

    /**
     * An inner class, so each instance belongs to its dialog. items starts null, and getItemCount
     * reports 0 until setItems runs and CollectionUtils2 finds the list non-empty.
     */
    public class StatisticsPagerAdapter extends RecyclerView.Adapter {

        private List<KeTangStatisticsQuestionItemView.QuestionItem> items;

        public void setItems(List<KeTangStatisticsQuestionItemView.QuestionItem> items) {
            this.items = items;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        public KeTangStatisticsQuestionViewHolder createHolder(ViewGroup parent, int viewType) {
            return new KeTangStatisticsQuestionViewHolder(parent);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((KeTangStatisticsQuestionViewHolder) holder, position);
        }

        public void bindHolder(KeTangStatisticsQuestionViewHolder holder, int position) {
            KeTangStatisticsQuestionItemView.QuestionItem item = items.get(position);
            holder.bind(item);
        }

        @Override
        public int getItemCount() {
            return CollectionUtils2.isEmpty(items) ? 0 : items.size();
        }

    }
}
