package com.vallenix.android.kyzz.ui.home;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallenix.android.kyzz.R;
import com.vallenix.android.kyzz.logic.CommonLogic;
import com.vallenix.android.common.util.UIUtils;

/**
 * The older home's sliding menu: rank, search, scan, pay, user centre and settings, one row each;
 * a tap tells the delegate. The scan and pay rows show as the config allows, the profile and
 * setting rows carry a "new" mark while there is something new.
 */
public abstract class HomeSlidingView extends LinearLayout {

    public interface HomeSlidingViewDelegate {
        void onRankClick();

        void onSearchClick();

        void onScanClick();

        void onPayClick();

        void onUserCenterClick();

        /** The settings row; the root older home has none of its own (its settings are in the user centre). */
        default void onSettingClick() {
        }

        /** The promotion row (shown while the course set has a promotion). */
        default void onPromotionClick() {
        }

        /** The friends row (shown once the friends are rendered). */
        default void onFriendClick() {
        }
    }

    private final TextView rankView;
    private final TextView scanView;
    private final TextView payView;
    private final TextView userCenterView;
    private final TextView settingView;
    private final TextView promotionView;
    private final TextView friendView;

    protected HomeSlidingView(Context context, final HomeSlidingViewDelegate delegate) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundColor(0xff2b3a4a);
        addHeader(context);
        promotionView = addRow(context, R.string.home_sliding_rank, new OnClickListener() {
            @Override
            public void onClick(View v) {
                delegate.onPromotionClick();
            }
        });
        promotionView.setVisibility(GONE);
        rankView = addRow(context, R.string.home_sliding_rank, new OnClickListener() {
            @Override
            public void onClick(View v) {
                delegate.onRankClick();
            }
        });
        addRow(context, R.string.home_sliding_search, new OnClickListener() {
            @Override
            public void onClick(View v) {
                delegate.onSearchClick();
            }
        });
        scanView = addRow(context, R.string.home_sliding_scan, new OnClickListener() {
            @Override
            public void onClick(View v) {
                delegate.onScanClick();
            }
        });
        payView = addRow(context, R.string.home_sliding_pay, new OnClickListener() {
            @Override
            public void onClick(View v) {
                delegate.onPayClick();
            }
        });
        userCenterView = addRow(context, R.string.home_sliding_user_center, new OnClickListener() {
            @Override
            public void onClick(View v) {
                delegate.onUserCenterClick();
            }
        });
        friendView = addRow(context, R.string.home_sliding_friend, new OnClickListener() {
            @Override
            public void onClick(View v) {
                delegate.onFriendClick();
            }
        });
        friendView.setVisibility(GONE);
        settingView = addRow(context, R.string.home_sliding_setting, new OnClickListener() {
            @Override
            public void onClick(View v) {
                delegate.onSettingClick();
            }
        });
    }

    /** Rows above the menu's own (the multi-course view's course list). */
    protected void addHeader(Context context) {
    }

    private TextView addRow(Context context, int textRes, OnClickListener listener) {
        TextView row = new TextView(context);
        row.setText(textRes);
        row.setTextColor(0xffffffff);
        row.setTextSize(16);
        int padding = UIUtils.dip2pix(14);
        row.setPadding(padding, padding, padding, padding);
        row.setOnClickListener(listener);
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return row;
    }

    /** Expired users see the pay row marked. */
    public void renderExpired(boolean expired) {
        payView.setTextColor(expired ? 0xffff8a65 : 0xffffffff);
    }

    public void toggleRank() {
        rankView.setVisibility(VISIBLE);
    }

    /** The rank row shows only when the rank is open. */
    public void toggleRank(Boolean open) {
        rankView.setVisibility(Boolean.TRUE.equals(open) ? VISIBLE : GONE);
    }

    /** The promotion row shows the promotion's subject; none hides it. */
    public void togglePromotion(com.vallenix.android.kyzz.data.Promotion promotion) {
        promotionView.setVisibility(promotion == null ? GONE : VISIBLE);
        if (promotion != null) {
            promotionView.setText(promotion.getSubject());
        }
    }

    /** The friends row shows, marked while some friends are new. */
    public void renderFriendNewTip() {
        friendView.setVisibility(VISIBLE);
        markNew(friendView, R.string.home_sliding_friend, CommonLogic.getInstance().isFriendHasNew());
    }

    /** The user centre row marked while messages are unread. */
    public void renderUnreadMessageCount(int unreadMessageCount) {
        markNew(userCenterView, R.string.home_sliding_user_center, unreadMessageCount > 0);
    }

    /** The user centre row marked while something there is new (messages, version, offline data). */
    public void renderProfileNewTip() {
        CommonLogic logic = CommonLogic.getInstance();
        markNew(userCenterView, R.string.home_sliding_user_center, logic.getUnreadMessageCount() > 0
                || logic.isVersionHasNew() || logic.isOfflineHasNew());
    }

    public void renderScan(boolean scannable) {
        scanView.setVisibility(scannable ? VISIBLE : GONE);
    }

    public void renderPay(boolean payable) {
        payView.setVisibility(payable ? VISIBLE : GONE);
    }

    public void renderSettingTip() {
        CommonLogic logic = CommonLogic.getInstance();
        markNew(settingView, R.string.home_sliding_setting,
                logic.isVersionHasNew() || logic.isAboutHasNew() || logic.isOfflineHasNew());
    }

    public void renderProfileTip() {
        markNew(userCenterView, R.string.home_sliding_user_center,
                CommonLogic.getInstance().getUnreadMessageCount() > 0);
    }

    private void markNew(TextView row, int textRes, boolean hasNew) {
        row.setText(getContext().getString(textRes) + (hasNew ? " ●" : ""));
    }
}
