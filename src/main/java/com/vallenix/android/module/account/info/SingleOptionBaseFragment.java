/*
 * Base for pages where the user picks exactly one option. The content is a bare RecyclerView with
 * an empty ItemTypeAdapter, and subclasses register binders and a layout manager. A click
 * deselects all items, selects the tapped one, refreshes the list and submits it. A successful
 * submit calls onGiftDialogClose so the host can move on.
 */
package com.vallenix.android.module.account.info;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.common.FbAppConfig;
import com.vallenix.android.module.account.R;
import com.vallenix.android.module.account.TiApi;
import com.vallenix.android.module.account.info.data.InfoItem;
import com.vallenix.android.retrofit.observer.ApiObserverNew;

import retrofit2.Response;

import unnamed.DensityUtils;
import unnamed.ItemTypeAdapter;

public abstract class SingleOptionBaseFragment extends BaseFragment {
    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The adapter starts with no binders, so items can be shown only after a subclass
        // registers them.
        recyclerView = new RecyclerView(getContext());
        adapter = new ItemTypeAdapter();
        recyclerView.setAdapter(adapter);
        return recyclerView;
    }

    @Override
    public void setUpList() {
        super.setUpList();
        // getLayoutParams is null until the view has a parent, so this relies on the list being
        // attached by now, with margin-capable params.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) recyclerView.getLayoutParams();
        layoutParams.leftMargin = DensityUtils.dp2px(20);
        layoutParams.rightMargin = DensityUtils.dp2px(20);

        // single choice: only the clicked item stays selected
        itemClickListener = item -> {
            // items must already be set by the subclass's load, or this loop fails on the first
            // tap.
            for (InfoItem item1 : items) {
                item1.selected = false;
            }
            item.selected = true;
            // A full refresh redraws both the old and the new check mark.
            adapter.notifyDataSetChanged();
            submitOption(item);
            return null;
        };
    }

    protected void submitOption(final InfoItem response) {
        getDialogManager().showProgress(getActivity(), getString(R.string.loading));
        // Sends this page's info type and the chosen id. onGiftDialogClose is called only in
        // onData, so a failed update leaves the user on the page.
        TiApi.getInstance().updateUserInfo(FbAppConfig.getInstance().getCoursePrefix(), getInfoType(), response.id).subscribe(new ApiObserverNew<Response<Void>>() {
            @Override
            public void onData(Response<Void> voidResponse) {
                if (onGiftDialogClose != null) {
                    onGiftDialogClose.apply(null);
                }
            }

            @Override
            public void disposeSubscription() {
                super.disposeSubscription();
                getDialogManager().dismissProgress();
            }
        });
    }

    protected abstract int getInfoType();
}
