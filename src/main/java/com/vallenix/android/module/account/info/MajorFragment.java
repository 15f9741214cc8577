/*
 * Shows a grid of selectable options of info type 2, fetched from TiApi, under a full-width title
 * header and a spacer divider. The page layout, margins and single-choice click handling come from
 * SingleOptionBaseFragment. This class adds the grid layout, the binders for the three row classes
 * and the data load. A tap on an option is logged and then handed to the item's clickListener,
 * which loadData sets to the base class's itemClickListener.
 */
package com.vallenix.android.module.account.info;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.common.FbAppConfig;
import com.vallenix.android.module.account.R;
import com.vallenix.android.module.account.TiApi;
import com.vallenix.android.module.account.info.data.InfoItem;
import com.vallenix.android.retrofit.observer.ApiObserverNew;

import java.util.ArrayList;
import java.util.List;

import unnamed.DensityUtils;
import unnamed.EventLogger;
import unnamed.ImageLoader;
import unnamed.ImageOptions;
import unnamed.ItemTypeBinder;

public class MajorFragment extends SingleOptionBaseFragment {
    @Override
    protected int getInfoType() {
        // submitOption sends this code to updateUserInfo, while loadData passes a literal 2 to
        // getInfoType, so the two values must be changed together.
        return 2;
    }

    @Override
    public void setUpList() {
        // The super call sets the side margins and itemClickListener, and this method then adds
        // the grid on top of that.
        super.setUpList();
        int spanCount = getResources().getInteger(R.integer.account_info_major_span_count);
        GridLayoutManager manager = new GridLayoutManager(getContext(), spanCount);
        // The header and divider fill a whole row and each option fills one cell. With a span
        // count of 3, rows are header, divider, then options three to a row.
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The position indexes the adapter's mixed list as built in loadData: 0 is the
                // header, 1 the divider, and 2 onward the options.
                Object target = adapter.getItems().get(position);
                if (target instanceof HeaderView.Data) {
                    return spanCount;
                }
                if (target instanceof DividerView.DividerData) {
                    return spanCount;
                }
                return 1;
            }
        });
        recyclerView.setLayoutManager(manager);

        // The adapter picks a binder by the class of each list element, so every class placed in
        // the list needs a binder registered here.
        adapter.register(HeaderView.Data.class, new HeaderView());
        adapter.register(DividerView.DividerData.class, new DividerView());
        adapter.register(InfoItem.class, new MajorItemAdapter());
        recyclerView.setAdapter(adapter);
    }

    static class MajorItemViewHolder extends RecyclerView.ViewHolder {
        private ImageView iconView;
        private TextView nameView;
        private ImageView selectedView;

        public MajorItemViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.info_item_icon);
            nameView = itemView.findViewById(R.id.info_item_text);
            selectedView = itemView.findViewById(R.id.info_item_selected);
        }
    }

    static class MajorItemAdapter extends ItemTypeBinder {
        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull Object target) {
            bindHolder((MajorItemViewHolder) holder, (InfoItem) target);
        }

        @Override
        @NonNull
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
            return createHolder(inflater, parent);
        }

        @NonNull
        protected MajorItemViewHolder createHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
            return new MajorItemViewHolder(inflater.inflate(R.layout.account_info_major_item_view, parent, false));
        }

        protected void bindHolder(@NonNull MajorItemViewHolder holder, @NonNull final InfoItem item) {
            // The default circle icon shows until the image at item.url is loaded into iconView.
            ImageLoader.withView(holder.itemView).load(item.url).apply(new ImageOptions().placeholder(R.drawable.account_default_circle_icon)).into(holder.iconView);
            holder.nameView.setText(item.name);
            // GONE rather than INVISIBLE, so an unselected option takes no space for the check
            // mark.
            holder.selectedView.setVisibility(item.selected ? View.VISIBLE : View.GONE);
            // The event is logged on every tap, even when no listener is attached and the tap does
            // nothing else.
            holder.itemView.setOnClickListener(view -> {
                EventLogger.log(10030006, "type", item.name);
                if (item.clickListener != null) {
                    item.clickListener.apply(item);
                }
            });
        }
    }

    @Override
    protected void loadData() {
        getDialogManager().showProgress(getActivity(), getString(R.string.loading));
        // The progress dialog opens before the request and is closed in disposeSubscription, not
        // in onData.
        TiApi.getInstance().getInfoOptionList(FbAppConfig.getInstance().getCoursePrefix(), 2).subscribe(new ApiObserverNew<List<InfoItem>>() {
            @Override
            public void onData(List<InfoItem> majors) {
                List<Object> list = new ArrayList<>();
                list.add(new HeaderView.Data(getResources().getString(R.string.account_info_major_title), 2, 4));
                list.add(new DividerView.DividerData(DensityUtils.dp2px(30f)));
                // Each option gets the shared listener before it enters the list, so any option
                // that is shown can be tapped.
                for (InfoItem major : majors) {
                    major.clickListener = itemClickListener;
                }
                // items holds only the InfoItems, which the base click listener iterates to clear
                // the old selection. list also holds the header and divider, which must not be
                // treated as options.
                items = majors;
                list.addAll(majors);
                adapter.setItems(list);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void disposeSubscription() {
                super.disposeSubscription();
                getDialogManager().dismissProgress();
            }
        });
    }
}
