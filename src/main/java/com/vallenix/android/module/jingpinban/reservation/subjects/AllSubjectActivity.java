/*
 * Lists all themes of one reservation. On creation it requests the reservation detail for
 * userReservationId, hides the loading view on any reply, and fills the header and a striped
 * vertical list from the detail. The submit view opens a chat with the teacher in charge only when
 * the detail names one, and each such click is also reported to an analytics helper. Both an error
 * and a missing reservation make the hint view visible and put text in it.
 */
package com.vallenix.android.module.jingpinban.reservation.subjects;

import android.graphics.Color;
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
import com.vallenix.android.module.jingpinban.reservation.data.Reservation;
import com.vallenix.android.module.jingpinban.reservation.data.ReservationDetail;
import com.vallenix.android.module.jingpinban.utils.BaseActivityResultActivity;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.ApiObserverNew;
import com.vallenix.android.router.annotation.PathVariable;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import unnamed.DimenUtils;
import unnamed.Router;

public class AllSubjectActivity extends BaseActivityResultActivity {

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
    @BindView(R.id.submit)
    View submit;

    @Override
    public int getLayoutResId() {
        return R.layout.jpb_reservation_all_subject_activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The request starts straight after super.onCreate; both callbacks write to bound views,
        // so binding must be done by then.
        JPBKeApi.getApi().getReservationList(userReservationId)
                .subscribe(new ApiObserverNew<BaseRsp<ReservationDetail>>() {
                    @Override
                    public void onData(BaseRsp<ReservationDetail> datas) {
                        loading.setVisibility(View.GONE);
                        // Null data writes no message at all: only the loading view goes away,
                        // unlike the error path.
                        if (datas.getData() != null) {
                            showDetail(datas.getData());
                        }
                    }

                    @Override
                    public void handleError(Throwable error) {
                        super.handleError(error);
                        loading.setVisibility(View.GONE);
                        // The hint's visibility is set explicitly before its text, here and on the
                        // no-reservation path alike.
                        errorHint.setVisibility(View.VISIBLE);
                        errorHint.setText(error.toString());
                    }
                });
    }

    private void showDetail(ReservationDetail detail) {

        // The arrangement and its type must both be non-null; otherwise neither text is set, even
        // when the arrangement has a title.
        if (detail.getLessonArrangement() != null && detail.getLessonArrangement().getType() != null) {
            innerTitle.setText(detail.getLessonArrangement().getTitle());
            typeName.setText(detail.getLessonArrangement().getType().getTypeName());
        }

        // The title, list and submit action all depend on the reservation. Without one, only the
        // arrangement texts above may be filled, and the hint reports no data.
        if (detail.getReservation() != null) {
            Reservation reservation = detail.getReservation();
            titleBar.setTitle(reservation.getTitle());

            contentRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            contentRecycler.addItemDecoration(new StripedItemDecoration());
            // The themes array is handed over as is; a null array yields an empty list.
            ThemeListAdapter listAdapter = new ThemeListAdapter(detail.getReservation().getThemes());
            contentRecycler.setAdapter(listAdapter);

            // With no teacher in charge, no click listener is set, so tapping submit does nothing.
            if (detail.getInchargeTeacher() != null) {
                submit.setOnClickListener(view -> contactTeacher(detail, view));
            }
        } else {
            errorHint.setVisibility(View.VISIBLE);
            errorHint.setText("没有数据");
        }
    }

    private void contactTeacher(ReservationDetail detail, View view) {
        // For a teacher userId of 42 the route becomes /im/chat/42?type=2; type is always 2 here.
        String route = String.format("/im/chat/%s?type=%s", detail.getInchargeTeacher().getUserId(), 2);
        Router.getInstance().open(getSelf(), route);
        // The analytics helper is told of the click only after the route has been opened.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Styles rows by adapter position: rows 0, 2 and 4 get 1dp side insets and a white background,
     * while rows 1, 3 and 5 get no inset and a transparent background.
     */
    public static class StripedItemDecoration extends RecyclerView.ItemDecoration {

        /**
         * Converted once, when the decoration instance is created.
         */
        private int spacing = DimenUtils.dp2px(1);

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            // even rows get side insets and a white background, odd rows stay transparent
            if (parent.getChildAdapterPosition(view) % 2 == 0) {
                outRect.left = spacing;
                outRect.right = spacing;
                view.setBackgroundColor(Color.WHITE);
            } else {
                // The background is set in both branches, since a recycled row can move from an
                // even to an odd position and would otherwise stay white. A view with no position
                // (-1) gives -1 % 2 == -1 and lands here.
                view.setBackgroundColor(Color.TRANSPARENT);
            }
        }
    }
}
