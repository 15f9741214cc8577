/*
 * Shows one pager page that lists marks as a timeline of rows, or an empty-state text when there
 * are none. MarkListViewHolder.bind builds a fresh MarkAdapter and passes it a listener that
 * routes edit, delete and image taps back out. The adapter wraps each Mark in a MarkItem holding
 * that row's delete-confirmation and text-expansion state. MarkViewHolder draws one row from its
 * item: time label, page image from PageBitmapCache, type badge and optional text. Deletions go
 * through the view model and change the list only after it reports success.
 */
package com.vallenix.android.module.video.mark.list;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.ImageUtils;
import com.vallenix.android.module.video.R;
import com.vallenix.android.module.video.mark.data.Mark;
import com.vallenix.android.module.video.mark.ui.ExpandableTextView;
import com.vallenix.android.retrofit.observer.BaseObserver;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import io.reactivex.disposables.Disposable;
import unnamed.DimenUtils;
import unnamed.EventTracker;
import unnamed.ListUtils;
import unnamed.MarkViewModel;
import unnamed.PageBitmapCache;
import io.reactivex.Observer;
import unnamed.StringUtils2;
import unnamed.TimeFormatter5;
import unnamed.TimelineDecoration;
import unnamed.ValueConsumer;
import unnamed.ViewUtils;

public class MarkListViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.empty)
    TextView emptyView;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    private boolean isLive;
    /**
     * Null until bind runs with a non-empty list, so updateMark does nothing before then.
     */
    private MarkAdapter adapter;

    public MarkListViewHolder(ViewGroup parent) {
        super(ViewUtils.inflateView(parent, R.layout.video_mark_list_pager_item_view, false));
        ButterKnife.bind(this, itemView);
    }

    /**
     * An empty list only switches to the empty text and returns; any earlier adapter stays behind
     * the hidden list.
     */
    public void bind(boolean isLive, MarkViewModel viewModel,
                     PageBitmapCache pageBitmapCache, List<Mark> items,
                     ValueConsumer<Mark> editCallback, ValueConsumer<Long> itemClickCallback) {
        this.isLive = isLive;
        if (ListUtils.isEmpty(items)) {
            emptyView.setText("暂无标记～");
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            return;
        } else {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }

        // The holder may be bound again, so existing decorations are removed first. Without this,
        // each bind would stack another spacing offset and another timeline.
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        while (recyclerView.getItemDecorationCount() > 0) {
            recyclerView.removeItemDecorationAt(0);
        }
        // Spacing below every item and extra spacing above the first one
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view,
                                       RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int pos = parent.getChildAdapterPosition(view);
                // Example: in a three-row list every row gets 25dp below it, and the first row
                // also gets 10dp more on top. The top value is added to, so it does not replace
                // any offset already set.
                outRect.bottom = DimenUtils.dp(25.0F);
                if (pos == 0) {
                    outRect.top += DimenUtils.dp(10.0F);
                }
            }
        });
        recyclerView.addItemDecoration(new TimelineDecoration());
        adapter = new MarkAdapter();
        recyclerView.setAdapter(adapter);
        adapter.bind(isLive, viewModel, pageBitmapCache, items, new MarkViewHolder.MarkActionListener() {
            @Override
            public void onEdit(Mark mark) {
                if (editCallback != null) {
                    editCallback.accept(mark);
                }
            }

            @Override
            public void onDelete(Mark mark) {
                if (viewModel == null) {
                    return;
                }
                // Row removal and the switch to the empty text happen only on success; otherwise
                // the row's delete confirmation simply stays open.
                viewModel.deleteMark(mark, new BaseObserver<Boolean>() {

                    @Override
                    protected void onData(Boolean success) {
                        if (success) {
                            adapter.removeMark(mark);
                            // Removing the last row switches the page to the same empty text that
                            // bind shows for an empty list.
                            if (adapter.getItemCount() == 0) {
                                emptyView.setText("暂无标记～");
                                emptyView.setVisibility(View.VISIBLE);
                                recyclerView.setVisibility(View.GONE);
                            }
                        }
                    }
                });
            }

            @Override
            public void onItemClick(Mark mark) {
                if (itemClickCallback != null) {
                    // Passes on the mark's relative time, the same value the row shows formatted
                    // in its time label.
                    itemClickCallback.accept(mark.getRelativeTime());
                }
                EventTracker.logEvent(40011759L, "type", isLive ? "直播" : "回放");
            }
        });
    }

    /**
     * Replaces the matching row's mark after an edit; nothing happens when the page was bound
     * empty.
     */
    public void updateMark(Mark mark) {
        if (adapter != null) {
            adapter.updateMark(mark);
        }
    }

    /**
     * State that must survive recycling is kept in the bound MarkItem, not in the views, because
     * the same holder may show a different mark later.
     */
    public static class MarkViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.time)
        TextView timeView;
        @BindView(R.id.image)
        ImageView imageView;
        @BindView(R.id.type)
        ImageView typeImage;
        @BindView(R.id.delete_icon)
        ImageView deleteIcon;
        @BindView(R.id.delete_container)
        ViewGroup deleteContainer;
        @BindView(R.id.delete_cancel)
        View deleteCancelView;
        @BindView(R.id.delete_confirm)
        View deleteConfirmView;
        @BindView(R.id.divider)
        View divider;
        @BindView(R.id.edit_icon)
        ImageView editIcon;
        @BindView(R.id.mark)
        ExpandableTextView markView;

        /**
         * The in-flight page image request, if any. It is disposed before a new one starts, so a
         * late result for a previous mark cannot land on this recycled row.
         */
        private Disposable disposable;
        private MarkActionListener listener;
        private boolean isLive;

        public MarkViewHolder(ViewGroup parent) {
            super(ViewUtils.inflateView(parent, R.layout.video_mark_list_mark_item_view, false));
            ButterKnife.bind(this, itemView);
        }

        public void bind(boolean isLive, PageBitmapCache pageBitmapCache,
                         MarkAdapter.MarkItem item, MarkActionListener listener) {
            this.isLive = isLive;
            this.listener = listener;
            Mark mark = item.getMark();
            timeView.setText(TimeFormatter5.format(mark.getRelativeTime()));

            loadImage(mark, pageBitmapCache, mark.getPageNum());
            // Restored from the item rather than left as it was, since the holder may last have
            // shown another mark with its panel open.
            deleteContainer.setVisibility(item.isDeleteVisible() ? View.VISIBLE : View.GONE);
            deleteIcon.setOnClickListener((view) -> onDeleteClick(item, isLive, view));
            deleteCancelView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteContainer.setVisibility(View.GONE);
                    item.setDeleteVisible(false);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            deleteConfirmView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onDelete(item.getMark());
                    }
                    EventTracker.logEvent(40011764L, "type", isLive ? "直播" : "回放");
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            // Only custom marks (type 3) carry editable text
            divider.setVisibility(mark.getMarkType() == 3 ? View.VISIBLE : View.GONE);
            editIcon.setVisibility(mark.getMarkType() == 3 ? View.VISIBLE : View.GONE);
            editIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onEdit(item.getMark());
                    }
                    EventTracker.logEvent(40011761L, "type", isLive ? "直播" : "回放");
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            // Expansion changes are written back to the item and passed to setText below, so a row
            // scrolled away and back keeps its expanded or collapsed text.
            markView.setOnExpandStateChangedListener(new ExpandableTextView.OnExpandStateChangedListener() {
                @Override
                public void onExpandStateChanged(boolean expanded) {
                    item.setSelected(expanded);
                }
            });
            markView.setText(mark.getMark(), item.isSelected());
            // Text shows only for type 3 marks with non-empty text, while the edit icon above
            // appears for every type 3 mark, even one with empty text.
            markView.setVisibility(mark.getMarkType() == 3 && !StringUtils2.isEmpty(
                    mark.getMark()) ? View.VISIBLE : View.GONE);
        }

        /**
         * Toggles the confirmation panel and keeps the item's flag in step; the event is logged
         * only when the panel opens.
         */
        private void onDeleteClick(MarkAdapter.MarkItem item, boolean isLive, View view) {
            if (deleteContainer.getVisibility() != View.VISIBLE) {
                deleteContainer.setVisibility(View.VISIBLE);
                item.setDeleteVisible(true);
                EventTracker.logEvent(40011763L, "type", isLive ? "直播" : "回放");
            } else {
                deleteContainer.setVisibility(View.GONE);
                item.setDeleteVisible(false);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }

        /**
         * The badge is hidden and the image click removed until an image is applied. Until then, a
         * recycled row cannot show the previous mark's badge or open the previous mark. Without a
         * cache, the default image is applied at once.
         */
        public void loadImage(Mark mark, PageBitmapCache pageBitmapCache, int page) {
            typeImage.setVisibility(View.GONE);
            imageView.setOnClickListener(null);
            if (pageBitmapCache == null) {
                applyImage(ImageUtils.getBitmap(R.drawable.video_mark_list_default), mark);
                return;
            }
            if (disposable != null) {
                disposable.dispose();
            }
            pageBitmapCache.requestPage(page, new Observer<Bitmap>() {

                @Override
                public void onNext(Bitmap bitmap) {
                    // A page the cache returns as null also gets the default image.
                    if (bitmap == null) {
                        bitmap = ImageUtils.getBitmap(R.drawable.video_mark_list_default);
                    }
                    applyImage(bitmap, mark);
                }

                @Override
                public void onSubscribe(Disposable d) {
                    // Kept so the next loadImage on this holder can cancel this request.
                    disposable = d;
                }

                // Errors fall back to the default image.
                @Override
                public void onError(Throwable e) {
                    disposable = null;
                    applyImage(ImageUtils.getBitmap(R.drawable.video_mark_list_default), mark);
                }

                @Override
                public void onComplete() {
                    // Cleared once finished, so a completed request is not disposed later.
                    disposable = null;
                }
            });
        }

        /**
         * Applying an image is also what makes the image clickable, so taps before any image is
         * shown do nothing.
         */
        private void applyImage(Bitmap bitmap, Mark mark) {
            imageView.setImageBitmap(bitmap);
            switch (mark.getMarkType()) {
                case 1:
                    typeImage.setImageResource(R.drawable.video_mark_type_key);
                    break;
                case 2:
                    typeImage.setImageResource(R.drawable.video_mark_type_question);
                    break;
                case 3:
                    typeImage.setImageResource(R.drawable.video_mark_type_custom);
                    break;
            }
            typeImage.setVisibility(View.VISIBLE);

            imageView.setOnClickListener((view) -> onImageClick(mark, view));
        }

        private void onImageClick(Mark mark, View view) {
            if (listener != null) {
                listener.onItemClick(mark);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }

        /**
         * MarkListViewHolder.bind implements this listener. onItemClick is fired by image taps
         * only, not by taps elsewhere on the row.
         */
        public interface MarkActionListener {
            void onEdit(Mark mark);

            void onDelete(Mark mark);

            void onItemClick(Mark mark);
        }
    }

    /**
     * Owns the MarkItem list. Every row shares one action listener and one page image cache, both
     * set in bind.
     */
    public static class MarkAdapter extends RecyclerView.Adapter {

        private boolean isLive;
        private MarkViewHolder.MarkActionListener actionListener;
        private PageBitmapCache pageBitmapCache;

        private List<MarkItem> items = new ArrayList<>();
        private MarkViewModel viewModel;

        /**
         * Wraps every mark in a new MarkItem, so delete panels close and expanded text collapses
         * on each bind; the whole list is then redrawn.
         */
        public void bind(boolean isLive, MarkViewModel viewModel, PageBitmapCache pageBitmapCache, List<Mark> marks,
                         MarkViewHolder.MarkActionListener actionListener) {
            this.isLive = isLive;
            this.actionListener = actionListener;
            this.pageBitmapCache = pageBitmapCache;
            this.viewModel = viewModel;
            items.clear();
            for (Mark mark : marks) {
                items.add(new MarkItem(mark));
            }
            notifyDataSetChanged();
        }

        /**
         * Matches by id and swaps only the Mark, keeping the item's delete and expansion state.
         * Example: with ids 7, 9 and 12, an edited mark with id 9 replaces index 1, and only that
         * row is redrawn; an unknown id changes nothing.
         */
        public void updateMark(Mark mark) {
            for (int i = 0; i < items.size(); i ++) {
                MarkItem item = items.get(i);
                if (item.getMark().getId() == mark.getId()) {
                    item.setMark(mark);
                    notifyItemChanged(i);
                    break;
                }
            }
        }

        public void removeMark(Mark deleteMark) {
            Iterator<MarkItem> iterator = items.iterator();
            // Counts the items passed so that notifyItemRemoved gets the removed index. Example:
            // with ids 7, 9 and 12, deleting 12 gives index 2, and the two earlier rows are not
            // redrawn.
            int removePos = 0;
            while (iterator.hasNext()) {
                if (iterator.next().getMark().getId() == deleteMark.getId()) {
                    iterator.remove();
                    notifyItemRemoved(removePos);
                    break;
                }
                removePos ++;
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createMarkHolder(parent, viewType);
        }

        /**
         * viewType is ignored because the adapter has a single row type.
         */
        public MarkViewHolder createMarkHolder(ViewGroup parent, int viewType) {
            return new MarkViewHolder(parent);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindMarkHolder((MarkViewHolder) holder, position);
        }

        public void bindMarkHolder(MarkViewHolder holder, int position) {
            holder.bind(isLive, pageBitmapCache, items.get(position), actionListener);
        }

        @Override
        public int getItemCount() {
            return ListUtils.isEmpty(items) ? 0 : items.size();
        }

        /**
         * Row state kept alongside the mark: whether the delete confirmation is open and whether
         * the text is expanded, both false for a new item.
         */
        public static class MarkItem {
            private Mark mark;
            private boolean deleteVisible;
            private boolean selected;

            public MarkItem(Mark mark) {
                this.mark = mark;
            }

            public Mark getMark() {
                return mark;
            }

            public void setMark(Mark mark) {
                this.mark = mark;
            }

            public boolean isDeleteVisible() {
                return deleteVisible;
            }

            public void setDeleteVisible(boolean deleteVisible) {
                this.deleteVisible = deleteVisible;
            }

            public boolean isSelected() {
                return selected;
            }

            public void setSelected(boolean selected) {
                this.selected = selected;
            }
        }
    }
}
