/*
 * Builds and drives two chat panels, one in the portrait container and one in the landscape
 * container, and switches between them when the position changes. Each panel is inflated on its
 * first show. It holds a tab bar, a filter popup, and a two-page ViewPager with a chat view on
 * page 0 and a mic view on page 1. Every show points the shared MessagePresenter and
 * MicBasePresenter at that panel's views. The message filter is not stored here: teacher-only
 * pauses the message presenter, all resumes it, and the popup reads isPaused to mark the choice.
 */
package unnamed;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.vallenix.android.module.video.R;
import com.vallenix.android.module.video.refact.webrtc.common.MessagePresenter;
import com.vallenix.android.module.video.refact.webrtc.common.MicBasePresenter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class VideoChatPanel implements IndexCallback, ChatStateListener {
    /**
     * Chat view created by the landscape setup with createChatView(true) and placed on page 0 of
     * the landscape pager.
     */
    protected MessageViewContract.MessageView portChatView;
    /**
     * Chat view created by the portrait setup with createChatView(false) and placed on page 0 of
     * the portrait pager.
     */
    protected MessageViewContract.MessageView landChatView;
    private MessagePresenter messagePresenter;
    private MicBasePresenter micPresenter;
    /**
     * Mic views for the two pagers. presenterFactory creates each one once, and it is attached to
     * micPresenter whenever its panel is shown.
     */
    private MicContract.View portPresenter;
    private MicContract.View landPresenter;
    private ViewGroup portContainer;
    private ViewGroup landContainer;
    private ViewGroup landTeacherContainer;
    /**
     * Online-count labels, each null until its panel is inflated; onOnlineCountChanged checks both
     * for that reason.
     */
    private TextView landUserCount;
    private TextView portUserCount;
    /**
     * Tab bars of the two panels, null until inflated; getMessageTab and onTeacherModeChanged
     * depend on that null check.
     */
    private View landTabView;
    private View portTabView;
    ChatViewFactory chatViewFactory;
    PresenterFactory presenterFactory;

    /**
     * Only stores its collaborators. Nothing is inflated or attached until the first
     * onPositionChange.
     */
    public VideoChatPanel(MessagePresenter messagePresenter,
                          MicBasePresenter micPresenter,
                          ViewGroup portContainer,
                          ViewGroup landContainer,
                          ChatViewFactory chatViewFactory,
                          PresenterFactory presenterFactory) {
        this.messagePresenter = messagePresenter;
        this.micPresenter = micPresenter;
        this.portContainer = portContainer;
        this.landContainer = landContainer;
        this.chatViewFactory = chatViewFactory;
        this.presenterFactory = presenterFactory;
    }

    @Override
    public void onPositionChange(int position) {
        // Positions accepted by ViewUtils.isLandscapeOrientation show the landscape panel; all
        // others show the portrait panel.
        if (ViewUtils.isLandscapeOrientation(position)) {
            showLandscapeChat();
        } else {
            showPortraitChat();
        }
    }

    public View getMessageTab() {
        // Always looks in the landscape tab bar. It returns null until the landscape panel has
        // been shown once, even while portrait is visible.
        return landTabView == null ? null : landTabView.findViewById(R.id.chat_tab_message);
    }

    protected void showLandscapeChat() {
        // Setup runs only while the container has no children, so the container must start empty.
        // The layout, chat view and mic view are then created once and reused on later switches.
        if (landContainer.getChildCount() == 0) {
            LayoutInflater.from(landContainer.getContext()).inflate(R.layout.video_chat_view, landContainer);
            landTeacherContainer = landContainer.findViewById(R.id.video_land_teacher_container);

            landTabView = landContainer.findViewById(R.id.video_chat_tab);
            ViewGroup filterContainer = landContainer.findViewById(R.id.video_chat_msg_filter_area);
            ViewPager viewPager = landContainer.findViewById(R.id.video_chat_view_pager);

            landUserCount = landContainer.findViewById(R.id.video_land_chat_user_count);

            portChatView = chatViewFactory.createChatView(true);

            landPresenter = presenterFactory.createPresenter(1, true, micPresenter, landTeacherContainer);

            viewPager.setAdapter(new ChatPagerAdapter(portChatView.getView(), landPresenter.getView()));
            bindTabClicks(landTabView, filterContainer, viewPager);
            bindFilterClicks(landTabView, filterContainer);
        }
        // These calls repeat on every show, not just the first, so after each switch the
        // presenters target this panel's views again.
        messagePresenter.setView(this);
        messagePresenter.addListener(portChatView);
        micPresenter.attachView(landPresenter);
        // The pager keeps its page across switches, so tab styles are re-applied from its current
        // item rather than reset to page 0.
        ViewPager vp = landContainer.findViewById(R.id.video_chat_view_pager);
        updateTabStyles(landTabView, vp.getCurrentItem());
    }

    protected void showPortraitChat() {
        if (portContainer.getChildCount() == 0) {
            LayoutInflater.from(portContainer.getContext()).inflate(R.layout.video_chat_view, portContainer);

            portTabView = portContainer.findViewById(R.id.video_chat_tab);
            ViewGroup filterContainer = portContainer.findViewById(R.id.video_chat_msg_filter_area);
            ViewPager viewPager = portContainer.findViewById(R.id.video_chat_view_pager);

            // Unlike in landscape, the portrait count label sits inside the tab bar.
            portUserCount = portTabView.findViewById(R.id.chat_tab_msg_user_count);
            landChatView = chatViewFactory.createChatView(false);

            portPresenter =  presenterFactory.createPresenter(1, false, micPresenter, null);

            viewPager.setAdapter(new ChatPagerAdapter(landChatView.getView(), portPresenter.getView()));

            bindTabClicks(portTabView, filterContainer, viewPager);
            bindFilterClicks(portTabView, filterContainer);
        }

        messagePresenter.setView(this);
        messagePresenter.addListener(landChatView);
        micPresenter.attachView(portPresenter);
        ViewPager vp = portContainer.findViewById(R.id.video_chat_view_pager);
        updateTabStyles(portTabView, vp.getCurrentItem());

    }

    @Override
    public void onTeacherModeChanged(boolean isTeacherMode) {
        if (landTabView != null) {
            ((TextView) landTabView.findViewById(R.id.chat_tab_msg_text)).setText(isTeacherMode ? "老师" : "聊天");
        }
        if (portTabView != null) {
            ((TextView) portTabView.findViewById(R.id.chat_tab_msg_text)).setText(!isTeacherMode ? "聊天" : "老师");
        }
    }

    /**
     * Wires one panel's tabs. The message tab goes to page 0 or toggles the filter, and the mic
     * tab goes to page 1. A page listener restyles the tabs after both taps and swipes.
     */
    private void bindTabClicks(View tabView, ViewGroup filterContainer, ViewPager viewPager) {
        tabView.findViewById(R.id.chat_tab_message).setOnClickListener((v) -> {
            this.onMessageTabClick(viewPager, filterContainer, tabView, v);
        });
        tabView.findViewById(R.id.chat_tab_mic).setOnClickListener((v) -> {
            onMicTabClick(viewPager, v);
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageSelected(int position) {
                VideoChatPanel.this.updateTabStyles(tabView, position);
            }

            public void onPageScrollStateChanged(int state) {
            }

            public void onPageScrolled(int position, float positionOffset, int offsetPixels) {
            }
        });
    }

    private void onMessageTabClick(ViewPager viewPager, ViewGroup filterContainer, View tabView, View v) {
        // The filter popup opens or closes only when page 0 is already current. From page 1 the
        // first tap just switches pages, and a second tap opens the filter.
        if (viewPager.getCurrentItem() == 0) {
            if (ViewUtils.isVisible(filterContainer)) {
                this.collapseFilter(tabView, filterContainer);
            } else {
                this.expandFilter(tabView, filterContainer);
            }
        } else {
            viewPager.setCurrentItem(0);
        }

        // Click tracking runs after the click has been handled.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private static void onMicTabClick(ViewPager viewPager, View v) {
        viewPager.setCurrentItem(1);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void updateTabStyles(View tabView, int selectedIndex) {
        ViewBinder viewBinder = new ViewBinder(tabView);

        // Page 0 highlights the message tab with its selected icon, bold text and indicator, and
        // dims the mic tab; any other index mirrors this. The filter icon shows its selected
        // expand image only on page 0.
        if (selectedIndex == 0) {
            viewBinder.setImageResource(R.id.chat_tab_msg_icon, R.drawable.video_chat_tab_msg_selected).setTextColor(R.id.chat_tab_msg_text, -12827057).setTypeface(R.id.chat_tab_msg_text, Typeface.DEFAULT_BOLD).setImageResource(R.id.chat_tab_mic_icon, R.drawable.video_chat_tab_mic_normal).setTextColor(R.id.chat_tab_mic_text, 1717792402).setTypeface(R.id.chat_tab_mic_text, Typeface.DEFAULT).setImageResource(R.id.chat_tab_msg_filter_icon, R.drawable.video_chat_tab_expand_selected).setVisible(R.id.chat_tab_message_indicator, true).setVisible(R.id.chat_tab_mic_indicator, false);
        } else {
            viewBinder.setImageResource(R.id.chat_tab_msg_icon, R.drawable.video_chat_tab_msg_normal).setTextColor(R.id.chat_tab_msg_text, 1717792402).setTypeface(R.id.chat_tab_msg_text, Typeface.DEFAULT).setImageResource(R.id.chat_tab_mic_icon, R.drawable.video_chat_tab_mic_selected).setTextColor(R.id.chat_tab_mic_text, -12827057).setTypeface(R.id.chat_tab_mic_text, Typeface.DEFAULT_BOLD).setImageResource(R.id.chat_tab_msg_filter_icon, R.drawable.video_chat_tab_expand_normal).setVisible(R.id.chat_tab_message_indicator, false).setVisible(R.id.chat_tab_mic_indicator, true);
        }

    }

    private void bindFilterClicks(View tabView, ViewGroup filterContainer) {
        // Tapping the popup outside its options closes it.
        filterContainer.setOnClickListener((v) -> {
            this.onFilterAreaClick(tabView, filterContainer, v);
        });
        ViewGroup filterAll = filterContainer.findViewById(R.id.video_chat_msg_filter_all);
        ViewGroup filterTeacher = filterContainer.findViewById(R.id.video_chat_msg_filter_teacher);
        // Each option applies its filter and then closes the popup, which also resets the tab's
        // filter icon.
        filterAll.setOnClickListener((v) -> {
            this.onFilterAllSelected(filterContainer, v);
            this.collapseFilter(tabView, filterContainer);
        });
        filterTeacher.setOnClickListener((v) -> {
            this.onFilterTeacherSelected(filterContainer, v);
            this.collapseFilter(tabView, filterContainer);
        });
    }

    private void onFilterAreaClick(View tabView, ViewGroup filterContainer, View v) {
        this.collapseFilter(tabView, filterContainer);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void onFilterAllSelected(ViewGroup filterContainer, View v) {
        // Resuming the presenter is how "all" is recorded; expandFilter later reads isPaused to
        // show which option is active.
        this.messagePresenter.resume();
        filterContainer.setVisibility(View.GONE);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void onFilterTeacherSelected(ViewGroup filterContainer, View v) {
        // Both panels read the same presenter's isPaused, so a teacher-only choice made in one
        // panel shows as selected in the other panel's popup too.
        this.messagePresenter.pause();
        filterContainer.setVisibility(View.GONE);
        EventTracker.logEvent(40011715L);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onOnlineCountChanged(int onlineCount) {
        // A count of zero or below hides both labels. Otherwise the number is shown with a short
        // suffix in portrait and a longer one in landscape; for example, 12 becomes "12" followed
        // by each suffix.
        if (onlineCount > 0) {
            if (portUserCount != null) {
                portUserCount.setText(onlineCount + "人");
                portUserCount.setVisibility(View.VISIBLE);
            }

            if (landUserCount != null) {
                landUserCount.setText(onlineCount + "人在线");
                landUserCount.setVisibility(View.VISIBLE);
            }
        } else {
            if (portUserCount != null) {
                portUserCount.setVisibility(View.GONE);
            }

            if (landUserCount != null) {
                landUserCount.setVisibility(View.GONE);
            }
        }
    }

    private void updateFilterOptions(ViewGroup optionAll, ViewGroup optionTeacher, boolean isFilterTeacher) {
        // Exactly one option is marked selected: teacher-only when isFilterTeacher is true, all
        // otherwise. Both option texts are reset on every call.
        if (isFilterTeacher) {
            styleFilterOption(optionAll, "全部聊天", false);
            styleFilterOption(optionTeacher, "只看老师", true);
        } else {
            styleFilterOption(optionAll, "全部聊天", true);
            styleFilterOption(optionTeacher, "只看老师", false);
        }

    }

    private void styleFilterOption(View option, String text, boolean isSelected) {
        // Selected options get their own background and text colours and show the filter image;
        // unselected ones use the other colours and hide the image.
        option.setBackgroundColor(isSelected ? -2576 : -1);
        new ViewBinder(option).setTextColor(R.id.video_chat_msg_filter_text, isSelected ? -109312 : -12827057).setText(R.id.video_chat_msg_filter_text, text).setVisible(R.id.video_chat_msg_filter_image, isSelected);
    }

    private void expandFilter(View tabView, ViewGroup filterContainer) {
        // Opening swaps the tab's filter icon to the collapse image, refreshes both options from
        // the presenter's pause state, and logs an event.
        filterContainer.setVisibility(View.VISIBLE);
        ((ImageView) tabView.findViewById(R.id.chat_tab_msg_filter_icon)).setImageResource(R.drawable.video_chat_tab_collapse);
        updateFilterOptions(
                filterContainer.findViewById(R.id.video_chat_msg_filter_all),
                filterContainer.findViewById(R.id.video_chat_msg_filter_teacher),
                this.messagePresenter.isPaused());
        EventTracker.logEvent(40011714L);
    }

    private void collapseFilter(View tabView, ViewGroup filterContainer) {
        // Resets to the page-0 expand icon. This matches updateTabStyles, because the popup only
        // opens while page 0 is current.
        filterContainer.setVisibility(View.GONE);
        ((ImageView) tabView.findViewById(R.id.chat_tab_msg_filter_icon)).setImageResource(R.drawable.video_chat_tab_expand_selected);
    }

    public interface ChatViewFactory {
        /**
         * Receives true from the landscape setup and false from the portrait setup.
         */
        MessageViewContract.MessageView createChatView(boolean isSingleGroup);
    }

    public interface PresenterFactory {
        /**
         * Both setups pass status 1. The landscape call passes true with its teacher container;
         * the portrait call passes false with null.
         */
        MicContract.View createPresenter(int status, boolean isDualVideo, MicBasePresenter micPresenter, ViewGroup teacherContainer);
    }

    /**
     * Pager adapter with exactly two fixed pages, the chat view at 0 and the mic view at 1. The
     * same View instances are reused rather than new ones being created.
     */
    public static class ChatPagerAdapter extends BasePagerAdapter {
        private View messagePage;
        private View memberPage;

        public ChatPagerAdapter(View messagePage, View memberPage) {
            this.messagePage = messagePage;
            this.memberPage = memberPage;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View v = position == 0 ? messagePage : memberPage;
            // The same View is added each time its page is instantiated, so destroyItem must
            // remove it first, because a View that already has a parent cannot be added again.
            ViewUtils.addViewMatchParent(container, v);
            return v;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The page key is the View itself, so comparing by identity matches each page to its
            // view.
            return view == object;
        }

        @Override
        public int getCount() {
            return 2;
        }
    }
}
