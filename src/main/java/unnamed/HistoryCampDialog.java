/*
 * Lets the user pick one of their earlier camps from a server-loaded list, or go on to buy more.
 * onCreate inflates the layout and attaches an empty adapter. It then fetches the history for
 * courseKey on the IO scheduler and delivers the result on the main thread. The response fills the
 * adapter and sets selectedGuideId, which the buy-more button later passes to onGuideConfirm.
 * Picking a camp calls onCampSelected and then dismisses; a failed fetch shows a toast and
 * dismisses; a tap on the root background dismisses, while taps on the content card are consumed
 * by their own listener.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.app.ui.dialog.DialogManager;
import com.vallenix.android.module.kaoyan.leadstudy.R;
import com.vallenix.android.module.kaoyan.leadstudy.api.KaoyanLeadStudyApis;
import com.vallenix.android.module.kaoyan.leadstudy.data.LeadStudyHistory;
import com.vallenix.android.module.kaoyan.leadstudy.home.data.LeadStudyCamp;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.ApiObserverNew;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

public class HistoryCampDialog extends BaseDialog {

    private String courseKey;
    private int selectedCampId;
    /**
     * Stays -1 until the history response arrives, so a buy-more tap before that hands -1 to
     * onGuideConfirm.
     */
    private int selectedGuideId = -1;
    private ValueConsumer<LeadStudyCamp> onCampSelected;
    private ValueConsumer<Integer> onGuideConfirm;

    /**
     * selectedCampId decides which row renders checked, by comparing it with each camp's id.
     */
    public HistoryCampDialog(Context context, DialogManager dialogManager, String courseKey, ValueConsumer<LeadStudyCamp> onCampSelected, ValueConsumer<Integer> onGuideConfirm, int selectedCampId) {
        super(context, dialogManager, null);
        this.courseKey = courseKey;
        this.selectedCampId = selectedCampId;
        this.onCampSelected = onCampSelected;
        this.onGuideConfirm = onGuideConfirm;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View content = inflater.inflate(R.layout.kaoyan_leadstudy_camp_history_dialog, null);
        ViewBinder viewBinder = new ViewBinder(content);
        // dialog_content gets a tracking-only listener so taps inside the card are handled there
        // and never reach root_view, whose listener dismisses the dialog.
        viewBinder.setOnClickListener(R.id.dialog_content, HistoryCampDialog::onContentClick)
                .setOnClickListener(R.id.buy_more, this::onBuyMoreClick)
                .setOnClickListener(R.id.root_view, this::onRootClick);


        RecyclerView campList = (RecyclerView) viewBinder.getView(R.id.camp_container);
        campList.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        HistoryCampAdapter historyCampAdapter = new HistoryCampAdapter();
        campList.setAdapter(historyCampAdapter);
        setContentView(content);

        // The request starts after setContentView, so the dialog is already showing its empty list
        // while loading.
        KaoyanLeadStudyApis.create(courseKey)
                .historyCamp()
                .subscribeOn(IoScheduler.io())
                .observeOn(MainScheduler.mainThread())
                .subscribe(new ApiObserverNew<BaseRsp<LeadStudyHistory>>() {
                    @Override
                    public void onData(BaseRsp<LeadStudyHistory> result) {
                        List<LeadStudyCamp> camps = result.getData().getOwns();
                        selectedGuideId = result.getData().getSelectedGuideId();
                        // No owned camps hides the list entirely rather than showing an empty
                        // RecyclerView; the buy-more button stays usable.
                        if (CollectionUtils2.isEmpty(camps)) {
                            campList.setVisibility(View.GONE);
                        } else {
                            // Every row's click goes to selectCamp, which closes the dialog after
                            // notifying the caller.
                            historyCampAdapter.setData(camps, selectedCampId, (camp) -> selectCamp(camp));
                        }
                    }

                    private void selectCamp(LeadStudyCamp camp) {
                        // The callback runs before dismiss, so the caller receives the camp while
                        // the dialog is still showing.
                        onCampSelected.accept(camp);
                        HistoryCampDialog.this.dismiss();
                    }

                    @Override
                    public void handleError(Throwable e) {
                        super.handleError(e);
                        // The toast asks the user to retry loading the history, and the dialog
                        // closes rather than staying open with an empty list.
                        ToastUtils.showShort("拉取历史失败，请重试");
                        HistoryCampDialog.this.dismiss();
                    }
                });
    }

    private static void onContentClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void onBuyMoreClick(View v) {
        // Passes whatever guide id the last response set, or -1 if none has arrived yet, before
        // closing.
        onGuideConfirm.accept(selectedGuideId);
        this.dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void onRootClick(View v) {
        this.dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Keeps its own copy of the camp list; setData replaces all rows and redraws everything, since
     * the selected id affects each row's checked state.
     */
    public static final class HistoryCampAdapter extends RecyclerView.Adapter<HistoryCampViewHolder> {
        private final List<LeadStudyCamp> camps = new ArrayList<>();
        private ValueConsumer<LeadStudyCamp> onCampClick;
        /**
         * -1 until setData supplies the dialog's value.
         */
        private int selectedCampId = -1;

        /**
         * Private constructor, so only the enclosing dialog creates it.
         */
        private HistoryCampAdapter() {}

        public void setData(List<LeadStudyCamp> camps, int selectedCampId, ValueConsumer<LeadStudyCamp> onCampClick) {
            this.camps.clear();
            this.camps.addAll(camps);
            this.selectedCampId = selectedCampId;
            this.onCampClick = onCampClick;
            this.notifyDataSetChanged();
        }

        @NonNull
        @Override
        public HistoryCampViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new HistoryCampViewHolder(parent);
        }

        @Override
        public void onBindViewHolder(@NonNull HistoryCampViewHolder holder, int position) {
            // Every row gets the same selected id and the same click callback.
            holder.bind(camps.get(position), selectedCampId, onCampClick);
        }

        @Override
        public int getItemCount() {
            return camps.size();
        }
    }

    static final class HistoryCampViewHolder extends RecyclerView.ViewHolder {

        public HistoryCampViewHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.kaoyan_leadstudy_camp_history_item, parent, false));
        }

        public void bind(LeadStudyCamp camp, int selectedCampId, ValueConsumer<LeadStudyCamp> onCampClick) {
            // Only the row whose id equals selectedCampId is checked; if no camp matches, no row
            // is.
            boolean checked = selectedCampId == camp.getId();
            CheckedTextView title = itemView.findViewById(R.id.title);
            title.setText(camp.getTitle());
            title.setChecked(checked);
            title.setOnClickListener(v -> {
                // The callback is guarded by the collection helper before it is invoked, while the
                // click is tracked either way.
                if (CollectionUtils2.isNotEmpty(onCampClick)) {
                    onCampClick.accept(camp);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        }
    }
}
