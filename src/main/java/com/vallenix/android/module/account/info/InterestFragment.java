/*
 * Interest selection screen, step 4 of 4, where the user picks any number of interests grouped
 * under category heads and then commits them. loadData fetches all groups and flattens them into
 * rows: a header, a spacer, then for each group a head row followed by its items. Along the way it
 * collects every item into items and wires each item's click to a local toggle. Toggling flips the
 * selected flag, recomputes the commit button state and redraws the list. Committing sends the
 * selected ids; on a 200 answer it requests gift lectures for the same ids and offers a lecture in
 * a dialog.
 */
package com.vallenix.android.module.account.info;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.business.ke.data.Lecture;
import com.vallenix.android.common.FbAppConfig;
import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.module.account.KeApi;
import com.vallenix.android.module.account.R;
import com.vallenix.android.module.account.TiApi;
import com.vallenix.android.module.account.info.data.InfoItem;
import com.vallenix.android.module.account.info.data.InterestGroup;
import com.vallenix.android.module.account.info.data.RegisterGift;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.ApiObserverNew;
import com.vallenix.android.ui.RoundCornerButton;

import java.util.ArrayList;
import java.util.List;

import retrofit2.HttpException;
import retrofit2.Response;

import unnamed.BaseDialog;
import unnamed.CollectionUtils2;
import unnamed.DensityUtils;
import unnamed.EventLogger;
import unnamed.ImageLoader;
import unnamed.ImageOptions;
import unnamed.ItemAdapter;
import unnamed.ItemBinder;
import unnamed.ObjectUtil;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;

public class InterestFragment extends BaseFragment {
    /**
     * Enabled only while at least one item in items is selected; updateCommitButton keeps it in
     * step.
     */
    private RoundCornerButton commitButton;

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.account_info_interrest_fragment, container, false);
        recyclerView = view.findViewById(R.id.recycler_view);
        commitButton = view.findViewById(R.id.info_interest_commit);
        // Treats the recycler's existing params as margin params to give it 20dp on the left and
        // right.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) recyclerView.getLayoutParams();
        layoutParams.leftMargin = DensityUtils.dpToPx(20.0F);
        layoutParams.rightMargin = DensityUtils.dpToPx(20.0F);
        adapter = new ItemAdapter();
        recyclerView.setAdapter(adapter);

        return view;
    }

    @Override
    public void setUpList() {
        super.setUpList();

        final int spanCount = getResources().getInteger(R.integer.account_info_major_span_count);
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), spanCount);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int pos) {
                Object object = adapter.getItems().get(pos);
                if (object instanceof HeaderView.Data) {
                    return spanCount;
                }
                if (object instanceof DividerView.DividerData) {
                    return spanCount;
                }
                // Group heads, like the step header and spacer, fill a whole row; only interest
                // items share rows, spanCount of them per row.
                if (object instanceof GroupHeadView.GroupHeadData) {
                    return spanCount;
                }
                return 1;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        adapter.register(HeaderView.Data.class, new HeaderView());
        adapter.register(DividerView.DividerData.class, new DividerView());
        adapter.register(GroupHeadView.GroupHeadData.class, new GroupHeadView());
        adapter.register(InfoItem.class, new InterestItemAdapter());
        recyclerView.setAdapter(adapter);

        // The button state is set from items right away, so with nothing selected it starts
        // disabled.
        commitButton.setOnClickListener(this::onCommitClick);
        updateCommitButton();
    }

    /**
     * Gathers the ids of selected items in list order and commits them. With none selected it
     * returns before showing progress or making any request.
     */
    private void onCommitClick(View view) {
        List<Integer> selectedInterests = new ArrayList<>();
        for (InfoItem item : items) {
            if (item.selected) {
                selectedInterests.add(item.id);
            }
        }
        if (ObjectUtil.isEmpty(selectedInterests)) {
            return;
        }
        getDialogManager().showProgress(getActivity(), getString(R.string.loading));
        // Joins the ids with commas, so selected ids 3 and 7 become "3,7"; the same string goes to
        // both requests.
        String ids = TextUtils.join(",", selectedInterests);
        // The gift lectures are only requested after setInterests answers 200. Any other status
        // reaches handleError as an HttpException.
        TiApi.getInstance().setInterests(FbAppConfig.getInstance().getPrefix(), ids)
                .flatMap(response -> requestGiftLectures(ids, response))
                .subscribe(new ApiObserverNew<BaseRsp<List<RegisterGift>>>() {
                    @Override
                    public void onData(BaseRsp<List<RegisterGift>> lists) {
                        InterestFragment.this.getDialogManager().dismissProgress();
                        if (!CollectionUtils2.isEmpty(lists.getData())) {
                            // Each type 1 gift with content gets its own dialog, so two such gifts
                            // open two dialogs.
                            for (RegisterGift gift : lists.getData()) {
                                // Gifts of type 1 carry lectures; the first one is offered in a dialog
                                if (gift.getType() == 1 && !CollectionUtils2.isEmpty(gift.getContent())) {
                                    Lecture lecture = gift.getContent().get(0);
                                    RegisterGiftDialog dialog = new RegisterGiftDialog(getActivity(),
                                            InterestFragment.this.getDialogManager(), new BaseDialog.DialogListener() {
                                        @Override
                                        public void onDismiss() {
                                            // onGiftDialogClose is read when the dialog closes,
                                            // not when it opens, so a callback set in between
                                            // still runs.
                                            if (onGiftDialogClose != null) {
                                                onGiftDialogClose.apply(null);
                                            }
                                        }
                                    }, lecture);
                                    dialog.show();
                                }
                            }
                        }
                    }
                    @Override
                    public void handleError(Throwable throwable) {
                        // Runs the base error handling first, then closes the progress dialog; a
                        // commit that does not answer 200 arrives here as an HttpException.
                        super.handleError(throwable);
                        InterestFragment.this.getDialogManager().dismissProgress();
                    }
                });
    }

    /**
     * Turns the setInterests response into the next stage: the gift lecture request on 200, or
     * otherwise an error stream that wraps the response.
     */
    private ObservableSource requestGiftLectures(String ids, Response response) throws Exception {
        if (response.code() == 200) {
            return KeApi.getInstance().getGiftLectures(ids);
        } else {
            // Progress is also dismissed in handleError for this error. Dismissing twice is expected
            // here.
            getDialogManager().dismissProgress();
            return Observable.error(new HttpException(response));
        }
    }

    @Override
    protected void loadData() {
        getDialogManager().showProgress(getActivity(), getString(R.string.loading));
        TiApi.getInstance().getAllInterests(FbAppConfig.getInstance().getPrefix())
                .subscribe(new ApiObserverNew<List<InterestGroup>>() {
                    @Override
                    public void onData(List<InterestGroup> interestGroups) {
                        // Clears items rather than replacing it, so each load rebuilds it from
                        // scratch and no item from an earlier load remains.
                        items.clear();
                        List<Object> list = new ArrayList<>();
                        list.add(new HeaderView.Data(getResources().getString(R.string.account_info_interest_title), 4, 4));
                        list.add(new DividerView.DividerData(DensityUtils.dpToPx(15.0F)));
                        int i = 0;
                        for (InterestGroup group : interestGroups) {
                            // i++ != 0 is false only for the first group, so its head hides the
                            // divider and every later head shows it.
                            list.add(new GroupHeadView.GroupHeadData(group.name, group.url, i++ != 0));
                            for (InfoItem infoItem : group.interests) {
                                // Interest items use the local toggle, not itemClickListener, so
                                // several items can be selected at once.
                                infoItem.clickListener = item -> toggleSelection(item);
                                list.add(infoItem);
                                items.add(infoItem);
                            }
                        }
                        adapter.setItems(list);
                        adapter.notifyDataSetChanged();
                    }

                    // Flips the selection, updates the commit button from all items and redraws
                    // every row; it returns null because the callback's result type is Void.
                    private Void toggleSelection(InfoItem item) {
                        item.selected = !item.selected;
                        updateCommitButton();
                        adapter.notifyDataSetChanged();
                        return null;
                    }

                    @Override
                    public void disposeSubscription() {
                        super.disposeSubscription();
                        InterestFragment.this.getDialogManager().dismissProgress();
                    }
                });
    }

    /**
     * Scans all of items. An empty list, or one with nothing selected, disables the button and
     * gives it the disabled colors; any selection enables it with yellow background and white
     * text.
     */
    private void updateCommitButton() {
        List<Integer> selectedInterests = new ArrayList<>();
        for (InfoItem item : items) {
            if (item.selected) {
                selectedInterests.add(item.id);
            }
        }
        if (ObjectUtil.isEmpty(selectedInterests)) {
            commitButton.setEnabled(false);
            commitButton.setBgColor(getResources().getColor(R.color.info_interest_commit_bg_disable))
                    .setTextColor(getResources().getColor(R.color.info_interest_commit_text_disable));
        } else {
            commitButton.setEnabled(true);
            commitButton.setBgColor(getResources().getColor(R.color.fb_yellow))
                    .setTextColor(getResources().getColor(R.color.fb_white));
        }
    }

    static class GroupHeadView extends ItemBinder<GroupHeadView.GroupHeadData, GroupHeadView.GroupHeadViewHolder> {
        @Override
        @NonNull
        public GroupHeadViewHolder createViewHolder(@NonNull LayoutInflater inflater,
                                                    @NonNull ViewGroup parent) {
            return new GroupHeadView.GroupHeadViewHolder(inflater.inflate(R.layout.account_info_interest_group_head_view, parent, false));
        }

        @Override
        public void bindData(@NonNull GroupHeadView.GroupHeadViewHolder holder, @NonNull GroupHeadData data) {
            ImageLoader.withView(holder.itemView)
                    .load(data.url)
                    .apply(new ImageOptions()
                            .placeholder(R.drawable.account_default_circle_icon))
                    .into(holder.iconView);
            holder.nameView.setText(data.name);
            // showDivider is false only for the first group head built in loadData.
            holder.dividerView.setVisibility(data.showDivider ? View.VISIBLE : View.GONE);
        }

        static class GroupHeadData extends BaseData {
            public String name;
            public String url;
            public boolean showDivider;

            public GroupHeadData(String name, String url, boolean showDivider) {
                this.name = name;
                this.url = url;
                this.showDivider = showDivider;
            }

        }

        static class GroupHeadViewHolder extends RecyclerView.ViewHolder {
            private View dividerView;

            private ImageView iconView;
            private TextView nameView;

            public GroupHeadViewHolder(final View itemView) {
                super(itemView);
                dividerView = itemView.findViewById(R.id.divider);
                iconView = itemView.findViewById(R.id.interest_type_icon);
                nameView = itemView.findViewById(R.id.interest_type_text);
            }
        }
    }

    static class InterestItemAdapter extends ItemBinder<InfoItem, InterestItemAdapter.InterestItemViewHolder> {
        @Override
        @NonNull
        public InterestItemViewHolder createViewHolder(@NonNull LayoutInflater inflater,
                                                       @NonNull ViewGroup parent) {
            return new InterestItemViewHolder(inflater.inflate(R.layout.account_info_interest_item_view, parent, false));
        }

        @Override
        public void bindData(@NonNull InterestItemViewHolder holder, @NonNull InfoItem item) {
            ImageLoader.withView(holder.itemView)
                    .load(item.url)
                    .apply(new ImageOptions()
                            .placeholder(R.drawable.account_default_circle_icon))
                    .into(holder.iconView);
            holder.nameView.setText(item.name);
            holder.selectedView.setVisibility(item.selected ? View.VISIBLE : View.GONE);
            holder.itemView.setOnClickListener(view -> onItemClick(item, view));
        }

        private static void onItemClick(@NonNull InfoItem item, View view) {
            EventLogger.logEvent(10030008L, new Object[]{"type", item.name});
            // Items whose listener was never set are still logged on click but do nothing else.
            if (item.clickListener != null) {
                item.clickListener.apply(item);
            }
        }

        static class InterestItemViewHolder extends RecyclerView.ViewHolder {
            private ImageView iconView;
            private TextView nameView;
            private ImageView selectedView;

            public InterestItemViewHolder(final View itemView) {
                super(itemView);
                iconView = itemView.findViewById(R.id.info_item_icon);
                nameView = itemView.findViewById(R.id.info_item_text);
                selectedView = itemView.findViewById(R.id.info_item_selected);
            }
        }
    }
}
