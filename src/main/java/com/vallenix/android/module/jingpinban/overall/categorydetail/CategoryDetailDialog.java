/*
 * Shows a dialog that fills a CategoryChatView with one category's chat data for a lecture, and
 * closes it when the background or the close button is tapped. The constructor only stores the
 * lecture id, Overall and CategoryPosWithChat. onCreate later inflates the layout, binds the views
 * and passes the stored values to the chat view, so the view fields stay null until onCreate has
 * run.
 */
package com.vallenix.android.module.jingpinban.overall.categorydetail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.module.jingpinban.R;
import com.vallenix.android.module.jingpinban.common.Overall;
import com.vallenix.android.module.jingpinban.overall.categorychat.CategoryChatView;
import com.vallenix.android.module.jingpinban.overall.data.CategoryPosWithChat;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import unnamed.BaseDialog;

public class CategoryDetailDialog extends BaseDialog {
    @BindView(R.id.close)
    View close;
    @BindView(R.id.category_chat_view)
    CategoryChatView categoryChatView;

    private long lectureId;
    private Overall overall;
    private CategoryPosWithChat categoryPosWithChat;

    public CategoryDetailDialog(FbActivity activity, long lectureId, Overall overall,
                                CategoryPosWithChat categoryPosWithChat) {
        super(activity, activity.getDialogManager(), null);
        this.lectureId = lectureId;
        this.overall = overall;
        this.categoryPosWithChat = categoryPosWithChat;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View root = LayoutInflater.from(getContext()).inflate(R.layout.jpb_overall_category_detail_dialog, null);
        setContentView(root);
        // Binding must come before the chat view call below, because this is what assigns close
        // and categoryChatView.
        ButterKnife.bind(this, root);

        categoryChatView.showChatCategories(overall, lectureId, 2,
                categoryPosWithChat, null);

        root.setOnClickListener(this::onRootClick);
        close.setOnClickListener(this::onCloseClick);
    }

    /**
     * The root and the close button both dismiss the dialog and then report the click to Sensors
     * analytics.
     */
    private void onRootClick(View v) {
        dismiss();

        // for sensor data start
        {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
        // for sensor data end
    }

    private void onCloseClick(View v) {
        dismiss();

        // for sensor data start
        {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
        // for sensor data end
    }
}
