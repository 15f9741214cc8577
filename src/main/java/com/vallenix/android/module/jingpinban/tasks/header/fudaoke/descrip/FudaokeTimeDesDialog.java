/*
 * Dialog showing the remaining and total service time for one id. Until a load succeeds, each
 * show() fetches the volume data. It then renders the remaining and total time in a header line
 * and lists a breakdown by phase and by subject in a RecyclerView. onCreate binds the views,
 * registers the three row binders and wires the buttons; show() then triggers loadData, whose
 * success path fills the views and marks the dialog loaded. The lecture button opens a
 * teacher-selection dialog, fed with the loaded teachers when they are present and with the id
 * otherwise.
 */
package com.vallenix.android.module.jingpinban.tasks.header.fudaoke.descrip;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.SpanUtils;
import com.vallenix.android.app.ui.dialog.DialogManager;
import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.module.jingpinban.R;
import com.vallenix.android.module.jingpinban.apis.JPBKeApi;
import com.vallenix.android.module.jingpinban.tasks.header.fudaoke.selectteacher.SelectTeacherDialog;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.ApiObserverNew;
import com.lihang.ShadowLayout;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

import unnamed.BaseDialog;
import unnamed.EventTracker;
import unnamed.JingpinbanTimeFormatter;
import unnamed.TimeFormatter5;
import unnamed.MultiTypeAdapter;
import unnamed.ListUtils;
import unnamed.DensityUtils2;

public class FudaokeTimeDesDialog extends BaseDialog {

    @BindView(R.id.close)
    ImageView close;

    @BindView(R.id.tip)
    TextView tip;

    @BindView(R.id.during)
    TextView during;

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    @BindView(R.id.go_lecture)
    View goLecture;

    @BindView(R.id.empty_divider)
    View emptyDivider;

    @BindView(R.id.shadow_container)
    ShadowLayout shadowContainer;

    private MultiTypeAdapter adapter;
    /**
     * Sent to getTutorialVolume, and passed to SelectTeacherDialog if the button is pressed before
     * data arrives.
     */
    private long tutorialId;
    /**
     * Shown in the duration line when the loaded total time is zero or negative.
     */
    private String fallbackText;
    /**
     * Set only on a successful load, so after a failure the next show() fetches again.
     */
    private boolean loaded;
    /**
     * The last successful response; it stays null until then, which makes the lecture button fall
     * back to the id.
     */
    private FudaokeTimeDes timeDes;
    private SelectTeacherDialog teacherDialog;
    private FbActivity activity;

    public FudaokeTimeDesDialog(FbActivity context, long tutorialId, String fallbackText) {
        super(context, context.getDialogManager(), null);
        this.activity = context;
        this.tutorialId = tutorialId;
        this.fallbackText = fallbackText;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.jpb_fudaoke_time_des_dialog, null);
        setContentView(rootView);
        // Binding must precede initRecyclerView and the listeners, since both use the bound
        // fields.
        ButterKnife.bind(this, rootView);
        initRecyclerView();
        // 事件
        rootView.setOnClickListener(v -> {
            // Taps on the root that no child consumes dismiss the dialog.
            dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        close.setOnClickListener(v -> {
            dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        // A separate DialogManager tied to the activity lifecycle is made for the teacher dialog,
        // instead of reusing the activity's own.
        DialogManager manager = new DialogManager(activity.getLifecycle());
        goLecture.setOnClickListener(v -> {
            // The source is chosen only on the first click: with data loaded the teacher list is
            // passed, otherwise the id, and the instance is then kept.
            if (teacherDialog == null) {
                if (timeDes != null) {
                    teacherDialog = new SelectTeacherDialog(activity, manager, timeDes.teachers);
                } else {
                    teacherDialog = new SelectTeacherDialog(activity, manager, this.tutorialId);
                }
            }
            teacherDialog.show();
            // 浮层中 tags this click as coming from the dialog, as opposed to 页面中 from the header
            // view.
            EventTracker.logEvent(60010101L, "order-position", "浮层中");
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    @Override
    public void show() {
        // super.show() runs first because loadData uses shadowContainer, which is bound only once
        // onCreate has run.
        super.show();
        // Reopening after a success skips the request and shows the content already rendered.
        if (!loaded) {
            loadData();
        }
        // Logged on every show, whether or not data has been loaded.
        EventTracker.logEvent(60010102L);
    }

    private void loadData() {
        // Its own lifecycle-bound manager drives the loading indicator, which both callbacks
        // dismiss.
        DialogManager manager = new DialogManager(activity.getLifecycle());
        manager.showLoading(activity, "");
        // INVISIBLE rather than GONE keeps the card's space while its content is still empty; both
        // callbacks make it visible again.
        shadowContainer.setVisibility(View.INVISIBLE);
        JPBKeApi.getApi().getTutorialVolume(tutorialId)
                .subscribe(new ApiObserverNew<BaseRsp<FudaokeTimeDes>>(activity) {
                    @Override
                    public void onData(BaseRsp<FudaokeTimeDes> dataRsp) {
                        shadowContainer.setVisibility(View.VISIBLE);
                        loaded = true;
                        manager.dismissLoading();
                        // The same response object feeds the duration line, the list and the empty
                        // state, in that order.
                        timeDes = dataRsp.getData();
                        updateDuration(dataRsp.getData());
                        updateAdapter(dataRsp.getData());
                        updateEmptyState(timeDes.phaseVolumes);
                    }

                    @Override
                    public void handleError(Throwable e) {
                        // The base observer's error handling runs first; loaded stays false, so
                        // the next show() retries.
                        super.handleError(e);
                        shadowContainer.setVisibility(View.VISIBLE);
                        manager.dismissLoading();
                    }
                });
    }

    private void updateEmptyState(List<FudaokeTimeDes.PhaseVolume> phaseVolumes) {
        ViewGroup.LayoutParams params = shadowContainer.getLayoutParams();
        // The cast requires shadowContainer's parent to be a FrameLayout; any other parent type
        // would throw ClassCastException.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) params;
        // A null or empty list shows the divider and fixes the card at 325dp; otherwise the card
        // fills its parent.
        if (ListUtils.isEmpty(phaseVolumes)) {
            emptyDivider.setVisibility(View.VISIBLE);
            layoutParams.height = DensityUtils2.dp(325.0F);
        } else {
            emptyDivider.setVisibility(View.GONE);
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        shadowContainer.setLayoutParams(layoutParams);
    }

    private void updateAdapter(FudaokeTimeDes timeDes) {
        // A null list leaves the adapter's previous items in place, while an empty list clears
        // them.
        if (timeDes.phaseVolumes == null) {
            return;
        }
        List<Object> items = buildItems(timeDes.phaseVolumes);
        adapter.setItems(items);
        adapter.notifyDataSetChanged();
    }

    private void updateDuration(FudaokeTimeDes timeDes) {
        // A positive total shows 剩余时长： and 总时长：, each followed by its formatted value and
        // separated by a 20dp gap; a zero or negative total shows fallbackText instead.
        if (timeDes.totalTime > 0) {
            SpanUtils spanUtils = new SpanUtils();
            spanUtils.append("剩余时长：").setForegroundColor(getContext().getResources().getColor(R.color.jpb_3c464f)).setBold()
                    .append(JingpinbanTimeFormatter.formatHoursMinutes(timeDes.remainTime)).setForegroundColor(getContext().getResources().getColor(R.color.jpb_6e7ca9)).setBold()
                    .appendSpace(DensityUtils2.dp(20.0F)).append("总时长：").setForegroundColor(getContext().getResources().getColor(R.color.jpb_3c464f)).setBold()
                    .append(JingpinbanTimeFormatter.formatHoursMinutes(timeDes.totalTime)).setForegroundColor(getContext().getResources().getColor(R.color.jpb_6e7ca9)).setBold();
            during.setText(spanUtils.create());
        } else {
            during.setText(fallbackText);
        }
    }

    /**
     * Flattens the phases into one row list. Each phase gets a title row, then, if it has
     * subjects, a column-header row with index 0 and one row per subject numbered from 1, then a
     * footer. A phase with two subjects gives title, header, row 1, row 2, footer; a phase with
     * none gives just title and footer.
     */
    private List<Object> buildItems(List<FudaokeTimeDes.PhaseVolume> phaseVolumes) {
        List<Object> items = new ArrayList<>();
        for (FudaokeTimeDes.PhaseVolume phaseVolume : phaseVolumes) {
            ItemTitleView.ItemTitle itemTitle = new ItemTitleView.ItemTitle(
                    phaseVolume.phase.title,
                    TimeFormatter5.formatDate(phaseVolume.endTime),
                    phaseVolume.expireType,
                    JingpinbanTimeFormatter.formatHoursMinutes(phaseVolume.remainTime),
                    JingpinbanTimeFormatter.formatHoursMinutes(phaseVolume.totalTime)
            );
            items.add(itemTitle);

            List<FudaokeTimeDes.SubjectVolume> subjectVolumes = phaseVolume.subjectVolumes;
            if (ListUtils.isNotEmpty(subjectVolumes)) {
                ItemContentView.ItemContent header = new ItemContentView.ItemContent("科目", "总时长", "已使用", "剩余时长", 0);
                items.add(header);
                int index = 0;
                // ++index advances the loop and also gives each subject row its 1-based number.
                while (index < subjectVolumes.size()) {
                    FudaokeTimeDes.SubjectVolume subjectVolume = subjectVolumes.get(index);
                    FudaokeTimeDes.Subject subject = subjectVolume.subject;
                    ItemContentView.ItemContent itemContent = new ItemContentView.ItemContent(
                            subject.title,
                            JingpinbanTimeFormatter.formatHoursMinutes(subjectVolume.totalTime),
                            JingpinbanTimeFormatter.formatHoursMinutes(subjectVolume.hasUsedTime),
                            JingpinbanTimeFormatter.formatHoursMinutes(subjectVolume.remainTime),
                            ++index
                    );
                    items.add(itemContent);
                }
            }
            items.add(new ItemFooterView.ItemFooter());
        }
        return items;
    }

    /**
     * Maps each row class to its binder; this must run before updateAdapter calls setItems.
     */
    private void initRecyclerView() {
        adapter = new MultiTypeAdapter();
        adapter.register(ItemTitleView.ItemTitle.class, new ItemTitleView());
        adapter.register(ItemContentView.ItemContent.class, new ItemContentView());
        adapter.register(ItemFooterView.ItemFooter.class, new ItemFooterView());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
    }
}
