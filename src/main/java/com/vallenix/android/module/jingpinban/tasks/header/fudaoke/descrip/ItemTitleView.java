/*
 * Renders the heading row of a phase in the time breakdown: phase name, an optional expiry-type
 * label, the end date and a two-colour remaining/total line. As with the content rows, the
 * delegate inflates a ViewHolder, casts each bound item to ItemTitle and passes it to bindTitle.
 * The protected createViewHolder and bindHolder hooks let a subclass change either step.
 */
package com.vallenix.android.module.jingpinban.tasks.header.fudaoke.descrip;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.SpanUtils;
import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.module.jingpinban.R;

import unnamed.BaseItemDelegate;

public class ItemTitleView extends BaseItemDelegate {

    public static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.title)
        TextView title;
        @BindView(R.id.expire_type)
        TextView expireType;
        @BindView(R.id.valid_time)
        TextView validTime;
        @BindView(R.id.left_time)
        TextView leftTime;

        public ViewHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.jpb_fudaoke_time_item_title, parent, false));
            ButterKnife.bind(this, itemView);
        }

        public void bindTitle(ItemTitle t) {
            title.setText(t.phaseTitle);
            // An expire type of 1 hides the label, and any other value shows the text
            // FudaokeTimeDes returns for that type. Both branches set visibility, so a recycled
            // holder never keeps a stale state.
            if (t.phaseExpireType == 1) {
                expireType.setVisibility(View.GONE);
            } else {
                expireType.setVisibility(View.VISIBLE);
                expireType.setText(FudaokeTimeDes.Companion.getExpireTypeText(t.phaseExpireType));
            }
            // phaseEndTime is concatenated as is, so a null value appears as the text "null".
            validTime.setText("有效期至：" + t.phaseEndTime);
            SpanUtils stringBuilder = new SpanUtils();
            // Builds one spanned string: the label in grey, then remaining and total joined by a
            // slash in dark bold (for example "3h" and "10h" give "3h/10h"). Each
            // setForegroundColor or setBold applies to the segment appended just before it.
            stringBuilder.append("剩余时长：").setForegroundColor(itemView.getResources().getColor(R.color.jpb_aeb6c2)).append(t.phaseRemainTime + "/" + t.phaseTotalTime).setForegroundColor(itemView.getResources().getColor(R.color.jpb_3c464f)).setBold();
            leftTime.setText(stringBuilder.create());
        }
    }

    public static class ItemTitle extends BaseData {
        public String phaseTitle;
        public String phaseEndTime;
        public int phaseExpireType;
        public String phaseRemainTime;
        public String phaseTotalTime;

        public ItemTitle(String phaseTitle, String phaseEndTime, int phaseExpireType, String phaseRemainTime, String phaseTotalTime) {
            this.phaseTitle = phaseTitle;
            this.phaseEndTime = phaseEndTime;
            this.phaseExpireType = phaseExpireType;
            this.phaseRemainTime = phaseRemainTime;
            this.phaseTotalTime = phaseTotalTime;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return createViewHolder(inflater, parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, Object object) {
        bindHolder((ViewHolder) holder, (ItemTitleView.ItemTitle) object);
    }

    protected ViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return new ViewHolder(parent);
    }

    protected void bindHolder(ViewHolder holder, ItemTitle itemTitle) {
        holder.bindTitle(itemTitle);
    }
}
