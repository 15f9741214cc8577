/*
 * Shows a short list of a lecture's hot comments fetched from KeApis. Below them is a "more" row
 * that opens the full comment list, or a single empty-state row when there are none. lecture_id
 * and KE_PREFIX come from the fragment arguments. The list stays without an adapter until the
 * response arrives, and then a CommentAdapter decides each row's type from its position.
 */
package com.vallenix.android.ke.detail.contents;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.common.fragment.FbFragment;
import com.vallenix.android.ke.R;
import com.vallenix.android.ke.api.KeApis;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.ApiObserver;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.List;
import java.util.Locale;

import unnamed.AppContext;
import unnamed.CollectionUtils2;
import unnamed.DensityUtils2;
import unnamed.EventTracker;
import unnamed.LectureCommentViewHolder;
import unnamed.Router;

public class LectureEvaluationFragment extends FbFragment {

    private RecyclerView recyclerView;

    @Nullable
    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        recyclerView = new RecyclerView(container.getContext());
        recyclerView.setPadding(0, DensityUtils2.dp(12), 0, 0);
        recyclerView.setClipToPadding(false);
        return recyclerView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        long lectureId = getArguments().getLong("lecture_id");
        String kePrefix = getArguments().getString("KE_PREFIX");
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The observer is tied to this fragment. The adapter is set only in onData, so a failed
        // request leaves the list empty with no empty-state row.
        KeApis.getInstance().getLectureHotComment(kePrefix, lectureId)
                .subscribe(
                        new ApiObserver<BaseRsp<List<LectureComment>>>(this) {
                            @Override
                            public void onData(BaseRsp<List<LectureComment>> rsp) {
                                recyclerView.setAdapter(new CommentAdapter(kePrefix, lectureId, rsp.getData()));
                            }
                        }
                );
    }

    static class CommentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * These custom view types differ from 0, which the default getItemViewType returns for
         * comment rows. Because they are constant-initialized final fields, they can be used as
         * switch case labels.
         */
        private final int emptyViewType = 11;
        private final int moreViewType = 12;

        private final String kePrefix;
        private final long lectureId;
        private final List<LectureComment> comments;

        private CommentAdapter(String kePrefix, long lectureId, List<LectureComment> comments) {
            this.kePrefix = kePrefix;
            this.lectureId = lectureId;
            this.comments = comments;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            switch (viewType) {
                case emptyViewType:
                    return createEmptyViewHolder(parent);
                case moreViewType:
                    return createMoreViewHolder(parent);
                default:
                    return new LectureCommentViewHolder(parent);
            }
        }

        private RecyclerView.ViewHolder createEmptyViewHolder(@NonNull ViewGroup parent) {
            TextView emptyView = new TextView(parent.getContext());
            emptyView.setText("暂无评价");
            emptyView.setTextSize(14);
            emptyView.setGravity(Gravity.CENTER);
            emptyView.setTextColor(AppContext.get().getResources().getColor(R.color.fb_smoke));
            // The empty-state icon sits above the text, and 90dp of vertical padding centers the
            // block in a tall row.
            emptyView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.list_empty, 0, 0);
            emptyView.setCompoundDrawablePadding(DensityUtils2.dp(30));
            emptyView.setPadding(DensityUtils2.dp(25), DensityUtils2.dp(90), DensityUtils2.dp(25), DensityUtils2.dp(90));
            emptyView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new RecyclerView.ViewHolder(emptyView) {
            };
        }

        private RecyclerView.ViewHolder createMoreViewHolder(@NonNull ViewGroup parent) {
            TextView moreLabel = new TextView(parent.getContext());
            moreLabel.setText("查看更多");
            moreLabel.setTextSize(12);
            moreLabel.setTextColor(AppContext.get().getResources().getColor(R.color.fb_hint));
            moreLabel.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_right, 0);
            moreLabel.setCompoundDrawablePadding(DensityUtils2.dp(5));
            moreLabel.setPadding(DensityUtils2.dp(25), DensityUtils2.dp(25), DensityUtils2.dp(25), DensityUtils2.dp(25));
            // Only the label is clickable, not the full-width frame that centers it.
            moreLabel.setOnClickListener(this::onMoreClicked);

            FrameLayout background = new FrameLayout(parent.getContext());
            background.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER_HORIZONTAL;
            moreLabel.setLayoutParams(params);
            background.addView(moreLabel);

            return new RecyclerView.ViewHolder(background) {
            };
        }

        /**
         * With prefix "abc" and lecture id 42 the route is "/abc/lecture/comment/42". Locale.US
         * keeps the digits ASCII whatever the device locale.
         */
        private void onMoreClicked(View view) {
            Router.getInstance().open(view.getContext(),
                    String.format(Locale.US, "/%s/lecture/comment/%d", kePrefix, lectureId));
            EventTracker.logEvent(20012016L, new Object[0]);
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // Only comment rows carry data; the empty and "more" rows are fully built when they
            // are created.
            if (holder instanceof LectureCommentViewHolder) {
                ((LectureCommentViewHolder) holder).bind(comments.get(position));
            }
        }

        @Override
        public int getItemCount() {
            // Three comments give 4 rows: positions 0–2 are comments and position 3 is "more". A
            // null or empty list gives the single empty row.
            return !CollectionUtils2.isEmpty(comments) ? (comments.size() + 1) : 1;
        }

        @Override
        public int getItemViewType(int position) {
            // The empty check comes first, so the lone row of an empty list is the empty view, not
            // "more".
            if (CollectionUtils2.isEmpty(comments)) {
                return emptyViewType;
            } else if (position >= (getItemCount() - 1)) {
                return moreViewType;
            }
            return super.getItemViewType(position);
        }
    }

}
