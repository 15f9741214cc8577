/*
 * Renders one subject row of a time breakdown list: a title plus total, used and remaining time
 * strings. The delegate builds a ViewHolder by inflating the row layout. On each bind it casts the
 * untyped item to ItemContent and hands it to bindContent, which styles the row from its index and
 * sets the four texts. createViewHolder and bindHolder are protected hooks, so a subclass can
 * replace the holder or the binding step while keeping this create/cast/bind path.
 */
package com.vallenix.android.module.jingpinban.tasks.header.fudaoke.descrip;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.module.jingpinban.R;

import unnamed.BaseItemDelegate;

public class ItemContentView extends BaseItemDelegate {

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.jpb_fudaoke_time_item_content,
                    parent, false));
            // Fills the @BindView fields below; bindContent relies on this having run, otherwise
            // every field is null.
            ButterKnife.bind(this, itemView);
        }

        @BindView(R.id.title)
        TextView title;
        @BindView(R.id.total_time)
        TextView totalTime;
        @BindView(R.id.used_time)
        TextView usedTime;
        @BindView(R.id.left_time)
        TextView leftTime;

        /**
         * Row index 0 is drawn as a muted header with normal weight and grey text, and every other
         * index gets bold dark text.
         */
        public void bindContent(ItemContent itemContent) {
            if (itemContent.index == 0) {
                title.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                title.setTextColor(itemView.getResources().getColor(R.color.jpb_aeb6c2));
                totalTime.setTextColor(itemView.getResources().getColor(R.color.jpb_aeb6c2));
                usedTime.setTextColor(itemView.getResources().getColor(R.color.jpb_aeb6c2));
                leftTime.setTextColor(itemView.getResources().getColor(R.color.jpb_aeb6c2));
            } else {
                title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                title.setTextColor(itemView.getResources().getColor(R.color.jpb_3c464f));
                totalTime.setTextColor(itemView.getResources().getColor(R.color.jpb_3c464f));
                usedTime.setTextColor(itemView.getResources().getColor(R.color.jpb_3c464f));
                leftTime.setTextColor(itemView.getResources().getColor(R.color.jpb_3c464f));
            }
            // Parity gives a striped list: indexes 0, 2 and 4 get the rounded light background,
            // and 1 and 3 get none. The else branch clears the background explicitly because
            // holders are recycled, so a holder that last showed an even row would otherwise keep
            // the stripe.
            if (itemContent.index % 2 == 0) {
                itemView.setBackgroundResource(R.drawable.jpb_circle_f8f9fa_3_bg);
            } else {
                itemView.setBackground(null);
            }
            title.setText(itemContent.subjectTitle);
            totalTime.setText(itemContent.subjectTotalTime);
            usedTime.setText(itemContent.subjectUsedTime);
            leftTime.setText(itemContent.subjectRemainTime);
        }
    }

    /**
     * Data for one row. index is not taken from the adapter position: bindContent styles the row
     * purely from this value, so it should match the row's place in the list.
     */
    public static class ItemContent extends BaseData {
        public String subjectTitle;
        public String subjectTotalTime;
        public String subjectUsedTime;
        public String subjectRemainTime;

        public int index;

        public ItemContent(String subjectTitle, String subjectTotalTime, String subjectUsedTime, String subjectRemainTime, int index) {
            this.subjectTitle = subjectTitle;
            this.subjectTotalTime = subjectTotalTime;
            this.subjectUsedTime = subjectUsedTime;
            this.subjectRemainTime = subjectRemainTime;
            this.index = index;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return createViewHolder(inflater, parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, Object object) {
        // An item of any other type bound through this delegate throws ClassCastException at this
        // cast.
        bindHolder((ViewHolder) holder, (ItemContent) object);
    }

    protected ViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return new ViewHolder(parent);
    }

    protected void bindHolder(ItemContentView.ViewHolder holder, ItemContentView.ItemContent itemContent) {
        holder.bindContent(itemContent);
    }
}
