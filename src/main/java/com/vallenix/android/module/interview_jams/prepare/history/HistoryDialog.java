/*
 * Dialog that, once created, requests the past attempts for one exam and lists them. A loading
 * view shows while the request runs and is hidden when the reply arrives. A hint replaces the list
 * when the reply is empty or the request fails. Rows come from UserJamListAdapter, which gets the
 * paper id and the selection listener. The confirm button only dismisses.
 */
package com.vallenix.android.module.interview_jams.prepare.history;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.app.ui.dialog.DialogManager;
import com.vallenix.android.module.interview_jams.R;
import com.vallenix.android.module.interview_jams.apis.JAMSApi;
import com.vallenix.android.module.interview_jams.prepare.data.UserJam;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.ApiObserverNew;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.List;

import unnamed.BaseDialog;
import unnamed.CollectionUtils2;
import unnamed.DensityUtils2;
import unnamed.UserJamListAdapter;

public class HistoryDialog extends BaseDialog {

    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.confirm)
    Button confirm;
    @BindView(R.id.loading)
    View loading;
    @BindView(R.id.hint)
    TextView hint;

    private final String examId;

    /**
     * Passed through to the list adapter.
     */
    private final long paperId;

    public HistoryDialog(Context context, DialogManager dialogManager,
                         String examId, long paperId, UserJamListAdapter.OnJamSelectListener listener) {
        super(context, dialogManager, null);
        this.examId = examId;
        this.listener = listener;
        this.paperId = paperId;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ConstraintLayout layout = (ConstraintLayout) getLayoutInflater()
                .inflate(R.layout.interview_jams_history_dialog, null);
        // Binding comes first because the click listener below and the later callbacks use the
        // bound fields.
        ButterKnife.bind(this, layout);
        setContentView(layout);
        confirm.setOnClickListener(v -> onConfirmClick(v));

        // The request starts only after the views exist, because its callbacks write to them.
        loadHistory();
    }

    private void onConfirmClick(View v) {
        dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void loadHistory() {
        // The returned list goes to showHistory; a failure goes to handleError.
        JAMSApi.createApi().getInterviewExams(examId, 0, 2000L)
                .subscribe(new ApiObserverNew<BaseRsp<List<UserJam>>>() {
                    @Override
                    public void onData(BaseRsp<List<UserJam>> listBaseRsp) {
                        showHistory(listBaseRsp.getData());
                    }

                    @Override
                    public void handleError(Throwable e) {
                        // After the shared error handling, the loading view is swapped for the
                        // hint, which shows the exception's toString text.
                        super.handleError(e);
                        loading.setVisibility(View.GONE);
                        hint.setVisibility(View.VISIBLE);
                        hint.setText(e.toString());
                    }
                });
    }

    /**
     * A null or empty list shows the "no history data" hint instead of rows.
     */
    private void showHistory(List<UserJam> data) {
        loading.setVisibility(View.GONE);
        if (CollectionUtils2.isNotEmpty(data)) {
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
            // Every row but the first gets a 10 dp top gap, so rows are spaced 10 dp apart with
            // none above the first.
            recyclerView.addItemDecoration(new RecyclerView.ItemDecoration(){
                private int topOffset = DensityUtils2.dpToPx(10.0F);
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    if (parent.getChildLayoutPosition(view) != 0) {
                        outRect.top = topOffset;
                    }
                }
            });
            // The adapter takes the listener held at this moment; a later setListener call does
            // not reach it.
            UserJamListAdapter adapter = new UserJamListAdapter(data, paperId, listener);
            recyclerView.setAdapter(adapter);
        } else {
            hint.setVisibility(View.VISIBLE);
            hint.setText("没有历史数据");
        }
    }

    /**
     * Set by the constructor and replaceable through setListener until the history arrives.
     */
    private UserJamListAdapter.OnJamSelectListener listener;

    public void setListener(UserJamListAdapter.OnJamSelectListener listener) {
        this.listener = listener;
    }
}
