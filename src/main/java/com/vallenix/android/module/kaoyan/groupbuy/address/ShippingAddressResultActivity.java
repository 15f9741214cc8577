/*
 * Shown after an address is submitted. On create it posts the activity, course and address ids to
 * group/addressV2 while a loading dialog is up, then fills a vertical list with a header row
 * followed by one image per returned URL. Failures show the server message from an
 * ApiFailException, or a fixed fallback text. The bottom button opens the course's group-buy home
 * and finishes this screen.
 */
package com.vallenix.android.module.kaoyan.groupbuy.address;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.module.kaoyan.groupbuy.GroupBuyApis;
import com.vallenix.android.module.kaoyan.groupbuy.R;
import com.vallenix.android.network.api2.exception.ApiFailException;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.ApiObserver;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.RequestParam;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

import unnamed.CollectionUtils2;
import unnamed.ImageLoader;
import unnamed.ImageOptions;
import unnamed.RouteRequest;
import unnamed.Router;

public class ShippingAddressResultActivity extends BaseActivity {

    @RequestParam
    private int activityId;
    @RequestParam
    private int courseId;
    @RequestParam
    private int addressId;
    @PathVariable
    private String tiCourse;

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    /**
     * Created with the activity and attached before the request, so it is empty until the response
     * arrives.
     */
    private ResultAdapter adapter = new ResultAdapter();

    @Override
    public int getLayoutResId() {
        return R.layout.kygroup_buy_shipping_address_result;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final ShippingAddressResultActivity activity = this;
        // Here the view with id submit acts as the return-home button.
        findViewById(R.id.submit).setOnClickListener(v -> {
            activity.returnHome(v);
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(adapter);
        // Both onData and onError dismiss this loading dialog.
        getDialogManager().showLoading(this, null);
        GroupBuyApis.create(tiCourse)
                .postGroupAddressV2(activityId, courseId, addressId)
                .subscribe(new ApiObserver<BaseRsp<AddressResultData>>(this) {
                    @Override
                    public void onData(BaseRsp<AddressResultData> rsp) {
                        getDialogManager().dismissLoading();
                        // If the response or its data is null, setImageUrls is never called, so
                        // the list shows no header either.
                        if (rsp != null && rsp.getData() != null) {
                            AddressResultData data = rsp.getData();
                            adapter.setImageUrls(data.getImgUrls());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        getDialogManager().dismissLoading();
                        String msg = null;
                        // Only an ApiFailException supplies a message; any other error gets the
                        // fallback text.
                        if (e instanceof ApiFailException) {
                            msg = ((ApiFailException) e).getMsg();
                        }
                        ToastUtils.showShort(CollectionUtils2.isEmpty(msg) ? "加载失败" : msg);
                    }
                });
    }

    private void returnHome(View v) {
        // The route is "/" + tiCourse + "/group/buy/home", so tiCourse "abc" opens
        // "/abc/group/buy/home".
        Router.getInstance().open(getSelf(), new RouteRequest.Builder()
                .setUrl("/".concat(tiCourse).concat("/group/buy/home")).build());
        finish();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Loads one URL into the item image, using a gray logo both while loading and on error.
     */
    static class ImageViewHolder extends RecyclerView.ViewHolder {

        ImageView imageView;

        public ImageViewHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.kygroup_buy_shipping_address_result_item, parent, false));
            imageView = itemView.findViewById(R.id.imageView);
        }

        void loadImage(String imageUrl) {
            ImageLoader.with(itemView).load(imageUrl)
                    .apply(new ImageOptions().placeholder(R.drawable.logo_gray).error(R.drawable.logo_gray))
                    .into(imageView);
        }
    }

    /**
     * A fixed header layout with nothing to bind.
     */
    static class HeaderViewHolder extends RecyclerView.ViewHolder {

        public HeaderViewHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.kygroup_buy_shipping_address_result_header, parent, false));
        }
    }

    /**
     * Position 0 is the header (type 1) and every later position is an image (type 0). Because the
     * empty entry sits at index 0, each position indexes imageUrls directly.
     */
    static class ResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private List<String> imageUrls = new ArrayList<>();

        private ResultAdapter() {}

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == 1) {
                return new HeaderViewHolder(parent);
            }
            return new ImageViewHolder(parent);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Header holders are skipped, so the empty entry at index 0 is never loaded as an
            // image.
            if (holder instanceof ImageViewHolder) {
                ((ImageViewHolder) holder).loadImage(imageUrls.get(position));
            }
        }

        // The first item is a placeholder for the header row.
        void setImageUrls(List<String> urls) {
            // A null list still becomes a one-item list, so the header appears even with no
            // images.
            if (urls == null) {
                urls = new ArrayList<>();
            }
            // The entry is added to the passed list itself, not a copy: ["a", "b"] becomes ["",
            // "a", "b"], giving a count of 3 with images at positions 1 and 2.
            urls.add(0, "");
            imageUrls = urls;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            // The count includes the header row.
            return imageUrls.size();
        }

        @Override
        public int getItemViewType(int position) {
            // These type codes must match the check in onCreateViewHolder.
            return position == 0 ? 1 : 0;
        }
    }
}
