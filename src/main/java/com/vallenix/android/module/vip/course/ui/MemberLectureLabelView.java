/*
 * A RecyclerView item delegate that shows a title and description row. onCreateViewHolder and
 * onBindViewHolder pass straight through to the protected createViewHolder and bindItem, which
 * subclasses can override.
 */
package com.vallenix.android.module.vip.course.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.module.vip.R;

import unnamed.BaseItemDelegate;

public class MemberLectureLabelView extends BaseItemDelegate{

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return createViewHolder(inflater,parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, Object item) {
        // The casts require that the item is a Data and that the holder came from this delegate's
        // createViewHolder; any other pairing throws ClassCastException.
        bindItem((LabelViewHolder2)viewHolder,(Data) item);
    }

    protected LabelViewHolder2 createViewHolder(LayoutInflater inflater, ViewGroup parent){
        // attachToRoot is false because RecyclerView attaches the item view itself.
        return new LabelViewHolder2(inflater.inflate(R.layout.vip_member_lecture_label,parent,false));
    }

    protected void bindItem(LabelViewHolder2 labelViewHolder2,Data data){
        labelViewHolder2.titleView.setText(data.title);
        labelViewHolder2.descriptionView.setText(data.description);
    }


    /**
     * Plain holder of the two strings this row shows; both are set once by the constructor.
     */
    public static class Data extends BaseData{
       public String title;
       public String description;

        public Data(String title, String description) {
            this.title = title;
            this.description = description;
        }
    }

    public static class LabelViewHolder2 extends RecyclerView.ViewHolder {
        private TextView titleView;
        private TextView descriptionView;
        /**
         * Looks up both text views once so that binding does not search the view tree again.
         */
        public LabelViewHolder2(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.title);
            descriptionView = (TextView) itemView.findViewById(R.id.description);
        }
    }
}
