/*
 * A single numbered usage-note row. init inflates its layout into the view itself and binds the
 * number and content text views, and setItem then fills them. MyQuotaActivity creates one for each
 * note.
 */
package com.vallenix.android.one_to_one.quota;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.one_to_one.R;

public class MyQuotaQAItemView extends FbLinearLayout {
    @BindView(R.id.sequence_num)
    TextView sequenceNumView;
    @BindView(R.id.content)
    TextView contentView;

    public MyQuotaQAItemView(Context context) {
        super(context);
    }

    public MyQuotaQAItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyQuotaQAItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        // With attachToRoot true, inflate adds the layout to this view and returns this view,
        // which becomes the root searched for the bound ids.
        ButterKnife.bind(inflater.inflate(R.layout.o2o_my_quota_qa_item_view,
                this,
                true));
    }

    public void setItem(int sequenceNum, final String content) {
        // The number is followed by the enumeration comma, so setItem(3, text) shows "3、" beside
        // the text.
        this.sequenceNumView.setText(sequenceNum + "、");
        this.contentView.setText(content);
    }
}
