/*
 * A score chart view: two labels show the maxY and minY bounds, and a horizontal RecyclerView
 * renders one column per entity through KLineAdapter. setData sets the labels at once but hands
 * the data to the adapter only after the next global layout pass, because the column holders size
 * themselves from their container's measured size. Taps are reported through the adapter's
 * listener, and setSelectedItem scrolls to and selects a column from outside.
 */
package com.vallenix.android.one_to_one.ui.kline;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.one_to_one.R;

import java.text.DecimalFormat;
import java.util.List;

import unnamed.KLineAdapter;

public class KLineView extends FbLinearLayout {

    @BindView(R.id.max)
    TextView maxView;
    @BindView(R.id.min)
    TextView minView;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    private KLineAdapter adapter;

    public KLineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public KLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KLineView(Context context) {
        super(context);
    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);

        inflater.inflate(R.layout.k_line_view, this);
        ButterKnife.bind(this);

        adapter = new KLineAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(adapter);
    }

    public void setData(final double maxY, final double minY, final List<Entity> entities) {
        // Uses the same one-decimal pattern as the columns, so 100.0 shows as 100 and 87.26 as
        // 87.3.
        DecimalFormat format = new DecimalFormat("#.#");
        maxView.setText(format.format(maxY));
        minView.setText(format.format(minY));
        // The listener removes itself after its first call, so each setData feeds the adapter
        // exactly once. Several calls before one layout pass each register their own listener.
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                adapter.setData(maxY, minY, entities);
                recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    public void setOnSelectedChangeListener(KLineAdapter.OnSelectedChangeListener listener) {
        adapter.setOnSelectedChangeListener(listener);
    }

    /**
     * The scroll always happens, but the adapter is updated only when its selected position
     * differs from the requested one.
     */
    public void setSelectedItem(int position) {
        recyclerView.smoothScrollToPosition(position);
        if (adapter != null && adapter.getSelectedPosition() != position) {
            adapter.setSelectedPosition(position);
        }
    }

    /**
     * One chart column, with start and end values (a negative one means no data) and a title. The
     * column holder writes its two flags: selected on a tap, and animPlayed after the entrance
     * animation.
     */
    public static class Entity extends BaseData {

        private String title;
        private double start;
        private double end;
        private boolean selected;
        private boolean animPlayed;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public double getStart() {
            return start;
        }

        public void setStart(double start) {
            this.start = start;
        }

        public double getEnd() {
            return end;
        }

        public void setEnd(double end) {
            this.end = end;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public boolean isAnimPlayed() {
            return animPlayed;
        }

        public void setAnimPlayed(boolean animPlayed) {
            this.animPlayed = animPlayed;
        }
    }
}
