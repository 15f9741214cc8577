/*
 * Shows one card per shipment, each with a title built from its product sets, the shipping type
 * and number, and a nested list of tracking steps fed to a LogisticsTrackAdapter. The nested list
 * has a decoration that shifts its rows right and draws a dashed timeline of dots and lines in the
 * gap. A toggle switches the nested list between wrap-content height and a fixed 70dp. The expand
 * flag lives on the ProductExpress item, so it survives row recycling and rebinding.
 */
package com.vallenix.android.module.address.logistics;

import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.SpanUtils;
import com.vallenix.android.module.address.R;
import com.vallenix.android.module.address.logistics.data.ProductExpress;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.List;

import unnamed.CollectionUtils2;
import unnamed.DimenUtils;

public class ProductExpressAdapter extends RecyclerView.Adapter {

    private List<ProductExpress> products;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ProductExpressViewHolder)holder, position);
    }

    public ProductExpressViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return new ProductExpressViewHolder(parent);
    }

    public void bindItem(ProductExpressViewHolder holder, int position) {
        // hideToggle is true when the list has zero or one item.
        holder.bind(products.get(position), getItemCount() <= 1);
    }

    @Override
    public int getItemCount() {
        return products == null ? 0 : products.size();
    }

    public void setProducts(List<ProductExpress> products) {
        this.products = products;
        // A lone shipment is marked expanded before binding, and bindItem also hides its toggle.
        if (getItemCount() == 1) {
            this.products.get(0).expand = true;
        }
        notifyDataSetChanged();
    }

    static class ProductExpressViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.title)
        TextView title;
        @BindView(R.id.express)
        TextView express;
        @BindView(R.id.express_number)
        TextView expressNumber;
        @BindView(R.id.express_tracker)
        RecyclerView logisticsTracker;
        @BindView(R.id.expend)
        TextView toggle;

        private ProductExpress product;
        private LogisticsTrackAdapter trackAdapter;

        ProductExpressViewHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.address_product_express_item, parent, false));
            ButterKnife.bind(this, itemView);

            // Each card creates its track adapter and decoration once and reuses them whenever the
            // holder is bound to another shipment.
            logisticsTracker.setLayoutManager(new LinearLayoutManager(itemView.getContext(), RecyclerView.VERTICAL, false));
            trackAdapter = new LogisticsTrackAdapter();
            logisticsTracker.setAdapter(trackAdapter);
            logisticsTracker.addItemDecoration(new RecyclerView.ItemDecoration() {

                // Horizontal gap reserved on every track row; the dots and lines are drawn inside
                // it.
                private int leftOffset = DimenUtils.dp2px(27);
                private int dotRadius = DimenUtils.dp2px(3);
                private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

                {
                    paint.setStrokeWidth(DimenUtils.dp2px(1.5f));
                }

                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    outRect.left = leftOffset;
                }

                @Override
                public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                    super.onDraw(c, parent, state);
                    paint.setTextSize(DimenUtils.sp2px(parent.getContext(), 12f));
                    paint.setPathEffect(new DashPathEffect(new float[]{10, 10}, 0));
                    // The timeline x is a quarter of leftOffset; for example, if leftOffset is 81
                    // px, cx is 20. Each dot sits 26dp below the top of its row.
                    int cx = leftOffset >> 2;
                    int offsetTop = DimenUtils.dp2px(26);
                    for (int i = 0; i < parent.getChildCount(); i++) {
                        View child = parent.getChildAt(i);
                        paint.setColor(0xFFFFAE4F);
                        c.drawCircle(cx, offsetTop + child.getTop(), dotRadius, paint);
                        // The last row gets no line. Every other row gets a line from twice
                        // dotRadius below its dot to twice dotRadius above the point 26dp below
                        // its bottom. With no vertical offsets that point is the next row's dot,
                        // so the line stops short of both dots.
                        if (i < parent.getChildCount() - 1) {
                            paint.setColor(0xFFFFE1D2);
                            c.drawLine(cx, offsetTop + child.getTop() + (dotRadius << 1), cx, offsetTop + child.getBottom() - (dotRadius << 1), paint);
                        }
                    }
                }
            });

            toggle.setOnClickListener(this::onToggleClick);
        }

        private void onToggleClick(View v) {
            // With no bound item the click is only tracked.
            if (product == null) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            product.expand = !product.expand;
            updateExpandState(product.expand);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }

        public void bind(ProductExpress item, boolean hideToggle) {
            this.product = item;
            if (item == null) {
                return;
            }
            StringBuilder titleBuilder = new StringBuilder();
            if (CollectionUtils2.isNotEmpty(item.getProductSetItems())) {
                for (ProductExpress.ProductSet productSet : item.getProductSetItems()) {
                    // Sets are appended as name*quantity with no separator between them. The title
                    // is empty when there are no sets.
                    titleBuilder.append(productSet.getProductSetName()).append("*").append(productSet.getQuantity());
                }
            }
            title.setText(titleBuilder.toString());
            express.setText("物流配送： " + item.getExpressType());
            expressNumber.setText(item.getExpressNo());

            // Either hideToggle or exactly one track hides the toggle; two or more tracks show it
            // and apply the item's expand state. With no tracks and hideToggle false, neither
            // branch runs, so the toggle visibility and list height stay as they were.
            if (hideToggle || (CollectionUtils2.isNotEmpty(item.getLogisticsTracks()) && item.getLogisticsTracks().size() <= 1)) {
                toggle.setVisibility(View.GONE);
            }
            else if (CollectionUtils2.isNotEmpty(item.getLogisticsTracks())) {
                toggle.setVisibility(View.VISIBLE);
                updateExpandState(item.expand);
            }
            // Tracks are passed on in every case. A null list gives an empty nested list.
            trackAdapter.setEntities(item.getLogisticsTracks());
        }

        private void updateExpandState(boolean expand) {
            // Setting the params back is what makes the height change take effect; changing
            // params.height alone does not request a new layout.
            ViewGroup.LayoutParams params = logisticsTracker.getLayoutParams();
            if (expand) {
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                logisticsTracker.setLayoutParams(params);
                toggle.setText(SpanUtils.with(toggle).append("收起 ").appendImage(R.drawable.address_view_less, 1).create());
            }
            else {
                // The collapsed height is a fixed 70dp however many steps there are, and the
                // toggle text becomes a label followed by the view-more icon.
                params.height = DimenUtils.dp2px(70);
                logisticsTracker.setLayoutParams(params);
                toggle.setText(SpanUtils.with(toggle).append("展开 ").appendImage(R.drawable.address_view_more, 1).create());
            }
        }
    }
}
