/*
 * Shows a paged list of the user's lectures for a prefix taken from the fragment arguments,
 * fetched ten at a time by LectureBriefListRequest. initViews attaches a LectureBriefAdapter whose
 * rows are MyLectureBriefItemView instances, and tapping a row opens that lecture's detail route.
 * loadData builds each request from the shared startIndex, and its success callback either
 * replaces or appends adapter items, moves startIndex to the new item count and tells the base
 * class whether more pages remain. refresh clears the list and reloads from offset zero; it runs
 * when a launched activity returns RESULT_OK.
 */
package com.vallenix.android.ke.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.network.exception.ApiException;
import com.vallenix.android.one_to_one.lecture.list.LectureBrief;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.List;

import unnamed.DateFormatter;
import unnamed.HeaderFooterAdapter;
import unnamed.LectureBriefListRequest;
import unnamed.ParamForm;
import unnamed.RouteRequest;
import unnamed.Router;
import unnamed.UiHelper;
import unnamed.ViewBinder;

public class One2OneLectureMyFragment extends LectureListBaseFragment {
    /**
     * Sent as the tiku_prefix request parameter; stays null when neither the arguments nor the
     * saved state carry it.
     */
    private String tikuPrefix;
    private LectureBriefAdapter adapter;
    /**
     * The request in flight, kept so loadData and stopLoading can cancel it before a new page is
     * requested or when loading stops.
     */
    private LectureBriefListRequest lectureRequest;

    static class MyLectureBriefItemView extends FbLinearLayout {
        private ViewBinder viewHelper;

        public MyLectureBriefItemView(Context context) {
            super(context);
        }

        @Override
        public void init(Context context, LayoutInflater layoutInflater, AttributeSet attributeSet) {
            super.init(context, layoutInflater, attributeSet);
            // Inflates with attach set to true, so the item layout becomes a child of this view
            // and ViewBinder looks up its children from that root.
            View view = layoutInflater.inflate(com.vallenix.android.uni.R.layout.my_lecture_adapter_item, this, true);
            viewHelper = new ViewBinder(view);
        }

        public void bind(final LectureBrief lecture) {
            viewHelper.getView(com.vallenix.android.ke.R.id.lecture_introduce).setPadding(0, 0, 0, 0);
            // Hides the teacher slots and episode count on every bind, so a row shows only the
            // title and the start-to-end date range.
            viewHelper.setVisibility(com.vallenix.android.uni.R.id.teacher1, View.GONE)
                    .setVisibility(com.vallenix.android.uni.R.id.teacher2, View.GONE)
                    .setVisibility(com.vallenix.android.uni.R.id.teacher3, View.GONE)
                    .setVisibility(com.vallenix.android.uni.R.id.lectureEpisodeCount, View.GONE)
                    .setText(com.vallenix.android.uni.R.id.lectureTitle, (CharSequence) lecture.getTitle())
                    .setText(com.vallenix.android.uni.R.id.lectureCountDownTime, DateFormatter.formatDateRange(lecture.getStartTime(), lecture.getEndTime()))
                    .setOnClickListener(com.vallenix.android.ke.R.id.lecture_introduce, v -> onItemClick(lecture, v));
        }

        private void onItemClick(LectureBrief lecture, View v) {
            // Builds the detail route from the lecture id; for example, id 42 opens
            // "/one2one/lecture/42/detail".
            Router.getInstance().open(getContext(), new RouteRequest.Builder().setUrl(String.format("/one2one/lecture/%s/detail", lecture.getId())).build());
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }

    }

    static class LectureBriefAdapter extends HeaderFooterAdapter<LectureBrief> {
        private Context context2;

        public LectureBriefAdapter(Context context) {
            super(context);
            this.context2 = context;
        }

        @Override
        public View createItemView(LayoutInflater layoutInflater, View parent, ViewGroup container) {
            // Builds the row in code from the stored context, so the inflater and container
            // arguments are not used.
            return new MyLectureBriefItemView(context2);
        }

        @Override
        public void bindItemView(int position, View view) {
            final LectureBrief item = getItem(position);
            ((MyLectureBriefItemView) view).bind(item);
        }

        @Override
        public int getItemLayoutId() {
            return 0;
        }
    }

    public static Bundle newArguments(String tikuPrefix) {
        Bundle bundle = new Bundle();
        bundle.putString("keCourseSetPrefix", tikuPrefix);
        return bundle;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        listType = 0;

        // Arguments take priority; the saved state is read only when the fragment has no
        // arguments, and both hold the prefix under the same key.
        if (getArguments() != null) {
            restoreState(getArguments());
        } else if (savedInstanceState != null) {
            restoreState(savedInstanceState);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a RESULT_OK return reloads the list; any other result leaves the current items in
        // place.
        if (resultCode == Activity.RESULT_OK) {
            refresh();
        }
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putString("keCourseSetPrefix", tikuPrefix);
    }


    private void restoreState(Bundle state) {
        tikuPrefix = state.getString("keCourseSetPrefix");
    }

    @Override
    public void initViews() {
        super.initViews();

        adapter = new LectureBriefAdapter(getContext());
        listView.setAdapter(adapter);
    }

    private void refresh() {
        adapter.clearItems();
        // Resetting startIndex to 0 makes the success handler treat the response as a first page
        // and replace rather than append.
        startIndex = 0;
        loadData(false);
    }

    @Override
    protected void stopLoading(boolean refresh) {
        super.stopLoading(refresh);

        if (lectureRequest != null) {
            lectureRequest.cancel();
        }
    }

    @Override
    protected void loadData(final boolean append) {
        if (lectureRequest != null) {
            lectureRequest.cancel();
        }

        if (!append) {
            // Only a fresh load shows the list's loading state; appending a page keeps the current
            // rows visible.
            listView.setLoading(true);
        }

        ParamForm params = new ParamForm();
        // Offset and page size; after two full pages startIndex is 20, so the next request asks
        // for start=20, len=10.
        params.addParam("start", startIndex);
        params.addParam("len", 10);
        params.addParam("tiku_prefix", tikuPrefix);
        lectureRequest = new LectureBriefListRequest(params) {

            @Override
            protected void onSuccess(List<LectureBrief> data) {
                super.onSuccess(data);
                // Append is decided from startIndex when the response arrives, not from the
                // loadData parameter: any nonzero offset appends.
                final boolean append = One2OneLectureMyFragment.this.startIndex != 0;
                if (!append) {
                    adapter.clearItems();
                }
                adapter.addItems(data);

                if (adapter.getCount() > 0) {
                    // The next offset is the total number of items held, e.g. 10 after the first
                    // full page and 14 after a second page of 4.
                    startIndex = adapter.getCount();
                } else {
                    startIndex = 0;
                }
                adapter.notifyDataSetChanged();
                if (!append) {
                    // A first page scrolls back to the top; appended pages keep the scroll
                    // position.
                    listView.setSelection(0);
                }

                if (adapter.getCount() == 0) {
                    showEmptyView();
                } else {
                    hideEmptyView();
                }

                // A page shorter than the requested length means nothing more to load
                if (data.size() < 10) {
                    // setAllLoaded(true) stops further paging, while finishLoading ends only this
                    // load and leaves more pages available.
                    setAllLoaded(true);
                } else {
                    finishLoading();
                }
            }

            @Override
            public void onFailed(ApiException exception) {
                super.onFailed(exception);

                // On failure startIndex and the items stay unchanged, so the next load retries the
                // same offset.
                UiHelper.showToast(com.vallenix.android.im.R.string.load_data_fail);
                finishLoading();
            }
        };

        // The request is tied to the base class's request owner.
        lectureRequest.call(getRequestOwner());

    }
}
