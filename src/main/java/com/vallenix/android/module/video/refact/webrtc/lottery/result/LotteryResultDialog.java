/*
 * Shows a small card that first reads 加载中... and then shows the winner count of one lottery item.
 * onCreate builds the layout in code: a full-size FrameLayout whose click dismisses the dialog,
 * holding a centred white panel with rounded corners, a title and a result line. It then asks
 * KeApi for the award users of the item, identified by episode, activity item, biz id and biz
 * type. When the reply arrives on the main thread, the count is written into the result line.
 */
package com.vallenix.android.module.video.refact.webrtc.lottery.result;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallenix.android.app.ui.dialog.DialogManager;
import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.module.video.refact.KeApi;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.ApiObserverNew;

import java.util.List;

import unnamed.BaseDialog;
import unnamed.DensityUtils;
import unnamed.IoScheduler;
import unnamed.MainScheduler;

/**
 * Result of an episode lottery: loads the award list of the lottery item and tells how many won.
 * A tap anywhere closes it.
 */
public class LotteryResultDialog extends BaseDialog {
    /**
     * Size of the one page requested; the count shown is the size of the list that page returns.
     */
    private static final int PAGE_SIZE = 100;

    private final FbActivity activity;
    private final long episodeId;
    private final long activityItemId;
    /**
     * The four ids are passed unchanged to the award-user request.
     */
    private final long bizId;
    private final int bizType;

    public LotteryResultDialog(FbActivity activity, DialogManager dialogManager, long episodeId, long activityItemId,
                               long bizId, int bizType) {
        super(activity, dialogManager, null);
        this.activity = activity;
        this.episodeId = episodeId;
        this.activityItemId = activityItemId;
        this.bizId = bizId;
        this.bizType = bizType;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(getContext());
        LinearLayout panel = new LinearLayout(getContext());
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setGravity(Gravity.CENTER);
        int padding = DensityUtils.dp2px(20);
        panel.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(DensityUtils.dp2px(12));
        panel.setBackground(background);

        TextView titleView = new TextView(getContext());
        titleView.setText("中奖名单");
        titleView.setTextSize(18);
        titleView.setTextColor(0xFF3C464F);
        panel.addView(titleView);
        TextView resultView = new TextView(getContext());
        resultView.setText("加载中...");
        resultView.setTextColor(0xFF8A9095);
        panel.addView(resultView);

        // The panel is a fixed 280 dp wide, as tall as its text, and centred in the root.
        root.addView(panel, new FrameLayout.LayoutParams(DensityUtils.dp2px(280),
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // The panel has no click listener of its own, so taps on it also reach the root and
        // dismiss the dialog.
        root.setOnClickListener(v -> dismiss());
        setContentView(root);

        KeApi.create().getLotteryAwardUserList(episodeId, activityItemId, bizId, bizType, 0, PAGE_SIZE)
                .subscribeOn(IoScheduler.get())
                .observeOn(MainScheduler.get())
                .subscribe(new ApiObserverNew<BaseRsp<List<AwardUser>>>(activity) {
                    @Override
                    public void onData(BaseRsp<List<AwardUser>> rsp) {
                        List<AwardUser> users = rsp.getData();
                        // A null list counts as no winners. Zero gives 本次抽奖无人中奖, and three users
                        // give 共 3 人中奖.
                        int count = users == null ? 0 : users.size();
                        resultView.setText(count == 0 ? "本次抽奖无人中奖" : String.format("共 %s 人中奖", count));
                    }
                });
    }
}
