/*
 * Shows one reservation result screen. On creation it requests the result for userReservationId
 * and hides the loading view once a reply or an error arrives. It then either fills the header
 * texts and a vertical list of theme intervals, or writes a message into the hint view.
 * ResultListAdapter draws the list rows, and an item decoration pulls each row after the first
 * upward so that it overlaps the row above.
 */
package com.vallenix.android.module.jingpinban.reservation.result;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.module.jingpinban.R;
import com.vallenix.android.module.jingpinban.apis.JPBKeApi;
import com.vallenix.android.module.jingpinban.reservation.result.data.ReservationResult;
import com.vallenix.android.module.jingpinban.utils.BaseActivityResultActivity;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.ApiObserverNew;
import com.vallenix.android.router.annotation.PathVariable;

import unnamed.DimenUtils;

public class ReservationResultActivity extends BaseActivityResultActivity {

    /**
     * loadResult sends this as the request key; if nothing assigns it before onCreate, the request
     * goes out with the int default 0.
     */
    @PathVariable
    int userReservationId;
    @BindView(R.id.title_bar)
    TitleBar titleBar;
    @BindView(R.id.type_name)
    TextView typeName;
    @BindView(R.id.title)
    TextView innerTitle;
    @BindView(R.id.loading)
    View loading;
    @BindView(R.id.hint)
    TextView errorHint;
    @BindView(R.id.recycler_content)
    RecyclerView contentRecycler;


    @Override
    public int getLayoutResId() {
        return R.layout.jpb_reservation_result_activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The request starts only after super.onCreate returns; both callbacks write to the view
        // fields, so those must already be bound by then.
        loadResult();
    }

    private void loadResult() {
        JPBKeApi.getApi().getReservationResult(userReservationId)
                .subscribe(new ApiObserverNew<BaseRsp<ReservationResult>>() {
                    @Override
                    public void onData(BaseRsp<ReservationResult> datas) {
                        // The loading view is hidden before data is checked, so it goes away on
                        // every successful reply, empty or not.
                        loading.setVisibility(View.GONE);
                        if (datas.getData() != null) {
                            showResult(datas.getData());
                        } else {
                            // A reply with null data counts as empty, not as an error: only the
                            // hint text changes, while the header and list keep their layout
                            // defaults.
                            errorHint.setText("无数据");
                        }
                    }

                    @Override
                    public void handleError(Throwable error) {
                        // The base handler runs first; then the exception's toString text, its
                        // class name plus message, is shown as is.
                        super.handleError(error);
                        loading.setVisibility(View.GONE);
                        errorHint.setText(error.toString());
                    }
                });
    }

    private void showResult(ReservationResult result) {
        titleBar.setTitle(result.getTitle());
        // The arrangement and its type must both be non-null; if either is missing, neither the
        // inner title nor the type name is set, even when the arrangement has a title.
        if (result.getLessonArrangement() != null && result.getLessonArrangement().getType() != null) {
            innerTitle.setText(result.getLessonArrangement().getTitle());
            typeName.setText(result.getLessonArrangement().getType().getTypeName());
        }

        // The layout manager, adapter and decoration are attached on each call, so a second call
        // would stack another decoration and add a further 15dp of overlap.
        contentRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        ResultListAdapter adapter = new ResultListAdapter();
        // A null interval array is allowed; the adapter then reports zero rows.
        adapter.setIntervals(result.getThemeIntervals());
        contentRecycler.setAdapter(adapter);
        contentRecycler.addItemDecoration(new RecyclerView.ItemDecoration() {

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // every item after the first overlaps the previous one by 15dp
                if (parent.getChildAdapterPosition(view) > 0) {
                    // A negative top offset pulls the row up. Position 0 and views with no adapter
                    // position (-1) fail the > 0 test and keep offset 0.
                    outRect.top = -DimenUtils.dp2px(15);
                }
            }
        });
    }
}
