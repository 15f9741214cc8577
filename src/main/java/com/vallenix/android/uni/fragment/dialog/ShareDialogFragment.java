package com.vallenix.android.uni.fragment.dialog;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.common.fragment.dialog.FbDialogFragment;
import com.vallenix.android.kyzz.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import unnamed.Statistics;
import unnamed.ThemeManager;
import unnamed.UiConstants;
import unnamed.UiUtils;

/**
 * 分享浮层
 */
public class ShareDialogFragment extends FbDialogFragment {
    private static final String MM = "com.tencent.mm";
    private static final String WEIBO = "com.sina.weibo";
    private static final String MOBILEQQ = "com.tencent.mobileqq";
    private static final String QZONE = "com.qzone";
    private static final String TENCENT_WEIBO = "com.tencent.WBlog";
    private static final String RENREN = "com.renren.mobile.android"; //人人网
    private static final String ALIBABA_BABYLON = "com.alibaba.android.babylon";
    private static final String MESSAGE = "com.android.mms"; //短信Message
    private static final String EMAIL = "com.android.email";
    /**
     * An activity class name, not a package; it is matched against ActivityInfo.name.
     */
    private static final String QFILE = "com.tencent.mobileqq.activity.qfileJumpActivity";

    /**
     * This order is the display order. The sort ranks targets by their index here, so MM's
     * activities come first and EMAIL's last.
     */
    static final List<String> sharePackageNames = new ArrayList();
    /**
     * Activity class names that are dropped even when their package is on the list.
     */
    private static final Set<String> excludedActivities;
    private static final int horizontalPadding = UiConstants.PADDING_HORIZONTAL; //水平padding
    private static final int verticalPadding = UiConstants.PADDING_VERTICAL; //垂直padding
    /**
     * 48 dp converted to pixels once, when the class loads.
     */
    private static final int iconSize = UiUtils.dp2px(48); //图标大小

    static {
        sharePackageNames.add(MM);
        sharePackageNames.add(WEIBO);
        sharePackageNames.add(MOBILEQQ);
        sharePackageNames.add(QZONE);
        sharePackageNames.add(TENCENT_WEIBO);
        sharePackageNames.add(RENREN);
        sharePackageNames.add(ALIBABA_BABYLON);
        sharePackageNames.add(MESSAGE);
        sharePackageNames.add(EMAIL);

        excludedActivities = new HashSet<String>();
        excludedActivities.add(QFILE);
    }

    @ViewId(R.id.text_title)
    private TextView titleView;
    @ViewId(R.id.divider)
    private View divider;
    @ViewId(R.id.container_bg)
    private View bgContainer;
    @ViewId(R.id.container_activities)
    private ViewGroup activityContainer;
    public interface ShareListener {
        void onShareToWechatSession();

        void onShareToWechatTimeline();

        void onShareToWeibo(String packageName, String className);

        void onShareToOtherApp(String packageName, String className);
    }
    /**
     * Must be assigned before any item is tapped, because the click handler calls it without a
     * null check.
     */
    public ShareListener listener;

    /**
     * Shared by every grid item. The tapped item's tag holds the ResolveInfo set in
     * loadShareTargets.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            final ResolveInfo app = (ResolveInfo) view.getTag();
            ActivityInfo activityInfo = app.activityInfo;
            if (activityInfo.packageName.equals(MM)) {
                // WeChat activities are told apart by class name. One whose lowercased name
                // contains timeline goes to the timeline callback; any other goes to the session
                // callback.
                if (activityInfo.name.toLowerCase().contains("timeline")) {
                    Statistics.getInstance().onEvent(getActivity(), "fb_share_app_wechat_timeline");
                    listener.onShareToWechatTimeline();
                } else {
                    Statistics.getInstance().onEvent(getActivity(), "fb_share_app_wechat");
                    listener.onShareToWechatSession();
                }
            } else if (activityInfo.packageName.equals(WEIBO)) {
                Statistics.getInstance().onEvent(getActivity(), "fb_share_app_weibo");
                listener.onShareToWeibo(activityInfo.packageName, activityInfo.name);
            } else {
                // QQ is logged through logEvent without the activity, and every other app through
                // onEvent.
                if (activityInfo.packageName.equals(MOBILEQQ)) {
                    Statistics.getInstance().logEvent("fb_share_app_qq");
                } else {
                    Statistics.getInstance().onEvent(getActivity(), "fb_share_app_other");
                }
                listener.onShareToOtherApp(activityInfo.packageName, activityInfo.name);
            }
            // The listener runs before dismiss, so it is called while the dialog is still showing.
            dismiss();
            afterDismiss();
        }
    };

    @Override
    protected final void onDialogCreated(Dialog dialog) {
        super.onDialogCreated(dialog);
        // The query uses a generic image share intent. Any app not on sharePackageNames is dropped
        // below even if it can handle the intent.
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        PackageManager packageManager = ((FbActivity) getActivity()).getPackageManager();
        List<ResolveInfo> resInfos = packageManager.queryIntentActivities(shareIntent, 0);
        final List<ResolveInfo> shareTargets = new ArrayList<ResolveInfo>();
        // The break keeps each resolved activity at most once, but a package can still contribute
        // several activities.
        for (ResolveInfo resolveInfo : resInfos) {
            ActivityInfo activityInfo = resolveInfo.activityInfo;
            for (String s : sharePackageNames) {
                if (s.equals(activityInfo.packageName) && !excludedActivities.contains(activityInfo.name)) {
                    shareTargets.add(resolveInfo);
                    break;
                }
            }
        }

        // Example: for WEIBO (index 1) against MM (index 0), compare returns 1 - 0 = 1, so MM
        // sorts first. Two MM activities tie on index and are ordered by name: the left one goes
        // after if its name contains lowercase timeline, otherwise before.
        Collections.sort(shareTargets, new Comparator<ResolveInfo>() {
            @Override
            public int compare(ResolveInfo lhs, ResolveInfo rhs) {
                ActivityInfo lRes = lhs.activityInfo;
                ActivityInfo rRes = rhs.activityInfo;
                int l = sharePackageNames.indexOf(lRes.packageName);
                int r = sharePackageNames.indexOf(rRes.packageName);
                if (l == r && lRes.packageName.equals(MM)) {
                    if (lRes.name.contains("timeline")) {
                        return 1;
                    }
                    return -1;
                }
                return l - r;
            }
        });

        loadShareTargets(shareTargets);
    }

    @Override
    protected final Dialog createDialog(Bundle bundle) {
        // The translucent no-title theme leaves all visible chrome to the inflated layout.
        Dialog dialog = new Dialog((FbActivity) getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
        View view = LayoutInflater.from((FbActivity) getActivity()).inflate(R.layout.dialog_share, null);
        // 如果有指定高宽，就不用默认值
        if (getArguments().getInt("dialog_height", 0) != 0) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(getArguments().getInt(
                    "dialog_width", 0),
                    getArguments().getInt("dialog_height", 0));
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            view.findViewById(R.id.container_bg).setLayoutParams(params);
        }
        dialog.setContentView(view);
        dialog.setCancelable(true);
        return dialog;
    }

    private void loadShareTargets(List<ResolveInfo> shareTargets) {
        FbActivity activity = (FbActivity) getActivity();
        PackageManager packageManager = activity.getPackageManager();

        // Clears earlier items so a rebuild does not duplicate the grid.
        activityContainer.removeAllViews();
        LinearLayout rowContainer = null;
        // Rounds up to a multiple of four so the last row is padded with blank cells. For example,
        // 6 targets give ceil(1.5) * 4 = 8 cells in two rows, with the last two blank. With no
        // targets the count is 0 and no row is added.
        int count = (int) Math.ceil(shareTargets.size() / 4f) * 4;
        for (int i = 0; i < count; ++i) {
            View item;
            if (i < shareTargets.size()) {
                ResolveInfo resolveInfo = shareTargets.get(i);
                // Label and icon are loaded synchronously from PackageManager for each target.
                CharSequence label = resolveInfo.loadLabel(packageManager);
                Drawable drawable = resolveInfo.loadIcon(packageManager);

                LinearLayout layout = new LinearLayout(activity);
                layout.setOrientation(LinearLayout.VERTICAL);

                ImageView iconView = new ImageView(activity);
                iconView.setImageDrawable(drawable);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(iconSize, iconSize);
                layout.addView(iconView, layoutParams);

                TextView labelView = new TextView(activity);
                UiUtils.setTextSize(labelView, R.dimen.text_normal);
                ThemeManager.getInstance().setTextColor(labelView, R.color.text_share_dialog);
                labelView.setText(label);
                labelView.setGravity(Gravity.CENTER);
                layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(0, UiConstants.PADDING_VERTICAL, 0, 0);
                layout.addView(labelView, layoutParams);

                layout.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
                layout.setGravity(Gravity.CENTER_HORIZONTAL);
                // The tag carries the ResolveInfo that itemClickListener reads back on a tap.
                layout.setTag(resolveInfo);
                layout.setOnClickListener(itemClickListener);

                item = layout;
            } else {
                // A blank spacer keeps items in a short last row the same width as items in full
                // rows.
                item = new View(activity);
            }

            // Every fourth cell starts a new row. The finished previous row is attached first, so
            // rows are added in order.
            if (i % 4 == 0) {
                if (rowContainer != null) {
                    activityContainer.addView(rowContainer, new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                }

                rowContainer = new LinearLayout(activity);
            }

            // Zero width with weight 1 splits each row into four equal columns.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.weight = 1;
            rowContainer.addView(item, layoutParams);
        }

        // The last row is never attached inside the loop, so it is attached here.
        if (rowContainer != null) {
            activityContainer.addView(rowContainer, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    @Override
    public final void applyTheme() {
        super.applyTheme();

        ThemeManager.getInstance().setBackground(bgContainer, R.drawable.shape_share_dialog_bg);
        ThemeManager.getInstance().setBackgroundColor(divider, R.color.line_share_dialog);
        ThemeManager.getInstance().setTextColor(titleView, R.color.text_share_dialog);
    }
}
