/*
 * Hosts the video screen: a keynote page drawn into a bitmap with a stroke overlay, chat and
 * mic-queue panels, and drag gestures for volume and brightness. Subclasses supply the play modes
 * through abstract hooks. Start-up is a chain of messages on the activity's own handler: 1 loads
 * the episode and ticket, 11 fills the cover and requests assistants, and 34 starts the engine,
 * whose callbacks arrive through EngineCallbackHandler. Keynote downloads report with codes 21 to
 * 26. The request helpers and inner controllers share these fields directly, all on the main
 * thread except the download's background step.
 */
package com.vallenix.truman.activity.base;

import android.app.ActivityManager;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;
import android.telephony.TelephonyManager;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.common.fragment.dialog.FbAlertDialogFragment;
import com.vallenix.android.kyzz.R;
import com.vallenix.android.uni.activity.base.BaseActivity;
import com.vallenix.android.dialog.ProgressDialogFragment;
import com.vallenix.pdfrender.MuPDFCore;
import com.vallenix.truman.api.EpisodeAssistantApi;
import com.vallenix.truman.api.GetEpisodeApi;
import com.vallenix.truman.api.GetTicketApi;
import com.vallenix.truman.data.Episode;
import com.vallenix.android.module.video.data.KeynoteInfo;
import com.vallenix.android.module.video.data.Message;
import com.vallenix.truman.data.RoomInfo;
import com.vallenix.android.module.video.data.Ticket;
import com.vallenix.truman.data.UserInfo;
import com.vallenix.truman.engine.CoreDispatcher;
import com.vallenix.truman.fragment.ChatFragment;
import com.vallenix.truman.fragment.ChatFragmentLand;
import com.vallenix.truman.fragment.MicFragment;
import com.vallenix.truman.fragment.StrokeFragment;
import com.vallenix.truman.fragment.StrokeLoader;
import com.vallenix.truman.ui.KeynoteContainer;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.tencent.bugly.crashreport.BuglyLog;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppUtils;
import unnamed.BroadcastRegistry;
import unnamed.CourseManager;
import unnamed.ScreenUtils;
import com.vallenix.android.common.broadcast.intent.DialogButtonClickIntent;
import unnamed.KeynoteDownloader;
import unnamed.KeynoteFetcher;
import unnamed.LandMicQueueAdapter;
import unnamed.MicQueueAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;
import unnamed.Statistics;
import unnamed.StorageException;
import unnamed.TimeUtils;
import unnamed.AppRuntime;
import unnamed.StringUtils;

/**
 * Implements Handler.Callback so that the handler, created in onCreate as new Handler(this),
 * routes each message to handleMessage. Subclasses must provide onEngineReady, reportNetworkStatus
 * and onCallEnded.
 */
public abstract class VideoActivity extends BaseActivity implements Handler.Callback
{
    /**
     * This log tag is shared with EngineCallbackHandler, so both handlers' traces appear under one
     * name.
     */
    protected static final String TAG3 = VideoActivity.class.getName();

    public View fullscreenView;
    public TextView pageIndexView;

    /**
     * Created in initViews and null until then; refreshMicQueue checks for that.
     */
    private MicQueueController micQueueController = null;

    protected ChatFragmentLand landChatFragment = null;
    private FragmentPagerItemAdapter pagerAdapter = null;

    /**
     * Set in onDestroy. Both message handlers and MicQueueController.update read it, so work that
     * arrives after teardown is ignored.
     */
    public boolean destroyed = false;
    /**
     * Latched by the first 409 engine error, so no further error dialogs appear after the kicked
     * dialog.
     */
    protected boolean kickedShown = false;

    /**
     * A main-thread handler whose callback is this activity. Its codes are distinct from the
     * engine codes in EngineCallbackHandler, even where the numbers coincide, such as 11, 12, 25
     * and 26.
     */
    public Handler handler;

    public com.vallenix.truman.engine.Callback engineCallback;
    public RoomInfo roomInfo;
    public CoreDispatcher coreDispatcher;

    public int orientation;
    protected AudioManager audioManager;
    private VolumeController volumeController;
    private BrightnessController brightnessController;
    protected GestureController gestureController;
    protected GestureDetector gestureDetector;

    /**
     * Kept so that a new load can cancel the previous request, and so that onDestroy can cancel
     * whichever request is still pending.
     */
    private GetEpisodeApi episodeApi;
    /**
     * Package-private because EpisodeLoadRequest cancels and replaces it directly. onDestroy does
     * not touch it.
     */
    GetTicketApi ticketApi;
    private EpisodeAssistantApi assistantApi;
    private int hideDelay = 4;

    /**
     * Starts empty and is replaced by AssistantsRequest. Room info copies whichever list is
     * present when engine message 10 arrives.
     */
    protected List<Integer> assistants = new ArrayList<Integer>();

    /**
     * Set from the is_from_download extra. When it is true, the favorite state is never requested.
     */
    private boolean isFromDownload = false;

    @ViewId(R.id.title_bar)
    protected View titleBarContainer;
    @ViewId(R.id.bottom_bar)
    public ViewGroup bottomBar;
    @ViewId(R.id.title_bar_port)
    protected View titleBarPort;

    @ViewId(R.id.video_top_tip)
    protected View topTipContainer;

    @ViewId(R.id.video_bar_mask)
    protected View barMaskView;

    @ViewId(R.id.back_port)
    protected View backPortView;

    @ViewId(R.id.title_bar_land)
    protected ViewGroup titleBarLand;
    @ViewId(R.id.land_bar_back)
    protected View landBarBackView;
    @ViewId(R.id.land_bar_title)
    protected TextView landBarTitle;

    @ViewId(R.id.play_chat_switch)
    protected ImageView chatSwitchView;
    @ViewId(R.id.land_favorite_switch)
    ImageView landFavoriteSwitch;
    @ViewId(R.id.port_favorite_switch)
    ImageView portFavoriteSwitch;
    @ViewId(R.id.land_lock_switch)
    private ImageView landLockSwitch;
    @ViewId(R.id.land_bar_more)
    private View landBarMoreView;

    @ViewId(R.id.more_menu)
    private ViewGroup moreMenu;
    @ViewId(R.id.more_menu_brightness_bar)
    protected SeekBar brightnessBar;

    @ViewId(R.id.chat_top_message_land)
    protected TextView topMessageLandView;
    /**
     * Right margins for the landscape chat switch with the panel collapsed and expanded, computed
     * from dimensions in initViews.
     */
    private int collapsedChatMargin;
    private int expandedChatMargin;

    @ViewId(R.id.play_area)
    protected ViewGroup playArea;
    @ViewId(R.id.play_area_wrapper)
    protected ViewGroup playAreaWrapper;

    @ViewId(R.id.keynote_container)
    protected ViewGroup videoContainer;

    @ViewId(R.id.play_area_mask)
    private View playAreaMask;

    @ViewId(R.id.chat_area)
    protected ViewGroup chatArea;
    @ViewId(R.id.chat_port_main_container)
    protected ViewPager chatPortContainer;
    @ViewId(R.id.chat_port_tabs)
    protected SmartTabLayout chatPortTabs;

    @ViewId(R.id.mic_queue_switch_land)
    protected ImageView micQueueSwitchViewLand;
    @ViewId(R.id.mic_queue_land_divider)
    protected View micQueueDividerLand;
    @ViewId(R.id.mic_queue_land)
    protected ListView micQueueListLand;
    @ViewId(R.id.mic_student_area_land)
    protected ViewGroup studentMicAreaLand;
    @ViewId(R.id.mic_student_name_land)
    protected TextView studentNameViewLand;
    @ViewId(R.id.mic_teacher_name_land)
    protected TextView teacherNameViewLand;
    @ViewId(R.id.mic_teacher_name_online_land)
    protected TextView teacherOnlineViewLand;

    @ViewId(R.id.chat_input_area)
    public ViewGroup chatInputArea;
    @ViewId(R.id.chat_input)
    public EditText chatInputView;

    @ViewId(R.id.controller_container)
    protected ViewGroup controllerContainer;
    @ViewId(R.id.controller_img)
    protected ImageView controllerImageView;
    @ViewId(R.id.controller_tip)
    protected TextView controllerTipTextView;
    @ViewId(R.id.controller_seekbar)
    protected ProgressBar controllerProgressBar;

    @ViewId(R.id.port_play_guide)
    public View portGuideView;

    @ViewId(R.id.land_play_guide)
    public View landGuideView;


    @ViewId(R.id.right_container_land)
    protected ViewGroup landRightContainer;

    @ViewId(R.id.keynote_wrapper)
    KeynoteContainer keynoteWrapperView;
    @ViewId(R.id.keynote_view)
    protected ImageView keynoteView;
    @ViewId(R.id.refresh_keynote_container)
    protected ViewGroup refreshKeynoteContainer;
    @ViewId(R.id.keynote_reload)
    protected View keynoteReloadView;
    @ViewId(R.id.keynote_inner_container)
    protected ViewGroup keynoteContainer;

    @ViewId(R.id.cover_page)
    protected ViewGroup coverContainer;
    @ViewId(R.id.cover_load_progress)
    protected ProgressBar coverLoadProgressView;
    @ViewId(R.id.cover_episode_title)
    protected TextView coverEpisodeTitleView;
    @ViewId(R.id.cover_teacher_name)
    protected TextView coverTeacherNameView;
    @ViewId(R.id.cover_episode_time)
    protected TextView coverEpisodeTimeView;

    /**
     * Any negative value read from the intent finishes the activity. ChatFragment also receives
     * this value as its roomType with every message.
     */
    protected int playType;

    public Episode episode;
    public Ticket ticket;
    /**
     * Null until the engine reports a keynote, or until message 22 builds one from the episode's
     * keynote id. Both renderKeynotePage and the download task read it without a null check.
     */
    protected KeynoteInfo keynoteInfo;
    public int episodeId;
    public int lectureId;
    public String fromSource;

    /**
     * The stream that the drag gestures change. It is also bound to the hardware volume keys in
     * onCreate.
     */
    int streamType = AudioManager.STREAM_MUSIC;

    @Override
    protected final int getLayoutId()
    {
        return R.layout.activity_play;
    }

    /**
     * Cancelling any of the progress dialogs in this file finishes the whole activity, so backing
     * out of loading leaves the screen.
     */
    public static class EnterRoomDialog extends ProgressDialogFragment
    {
        @Override
        protected final String getMessage()
        {
            return getString(R.string.progress_enter_room);
        }

        @Override
        protected final void onCancelled()
        {
            super.onCancelled();
            getActivity().finish();
        }
    }

    public static class InitDialog extends ProgressDialogFragment
    {
        @Override
        protected final String getMessage()
        {
            return getString(R.string.play_init);
        }

        @Override
        protected final void onCancelled()
        {
            super.onCancelled();
            getActivity().finish();
        }
    }

    /**
     * Cancelling this alert also finishes the activity, and onBroadcast finishes it when its
     * button is clicked.
     */
    public static class InitFailDialog extends FbAlertDialogFragment
    {
        @Override
        protected final String getMessage()
        {
            return getString(R.string.play_offline_init_fail);
        }

        @Override
        protected final String getNegativeText()
        {
            return null;
        }

        @Override
        public final void cancelDialog()
        {
            super.cancelDialog();
            getActivity().finish();
        }
    }

    public static class LoadKeynoteDialog extends ProgressDialogFragment
    {
        @Override
        protected final String getMessage()
        {
            return getString(R.string.play_load_keynote);
        }

        @Override
        protected final void onCancelled()
        {
            super.onCancelled();
            getActivity().finish();
        }
    }

    /**
     * The auth, kicked, server, network and end-of-class alerts are shown by
     * EngineCallbackHandler. onBroadcast closes the activity when a button on any of them is
     * clicked.
     */
    public static class AuthErrorAlertDialog extends FbAlertDialogFragment
    {
        @Override
        protected final String getMessage()
        {
            return getString(R.string.engine_auth_error);
        }

        @Override
        protected final String getNegativeText()
        {
            return null;
        }
    }

    public static class KickedErrorAlertDialog extends FbAlertDialogFragment
    {
        @Override
        protected final String getMessage()
        {
            return getString(R.string.engine_kicked_error);
        }

        @Override
        protected final String getNegativeText()
        {
            return null;
        }
    }

    public static class ServerErrorAlertDialog extends FbAlertDialogFragment
    {
        @Override
        protected final String getMessage()
        {
            return getString(R.string.engine_server_error);
        }

        @Override
        protected final String getNegativeText()
        {
            return null;
        }
    }

    public static class NetworkErrorAlertDialog extends FbAlertDialogFragment
    {
        @Override
        protected final String getMessage()
        {
            return getString(R.string.engine_network_error);
        }

        @Override
        protected final String getNegativeText()
        {
            return null;
        }
    }

    public static class EndClassAlertDialog extends FbAlertDialogFragment
    {
        @Override
        protected final String getMessage()
        {
            return getString(R.string.live_class_end);
        }

        @Override
        protected final String getNegativeText()
        {
            return null;
        }
    }

    /**
     * Applies vertical drags on the right half of the screen to the brightness, on a 0 to 255
     * scale. Each drag starts from the value that was saved when the drag began.
     */
    final class BrightnessController
    {
        private VideoActivity activity = VideoActivity.this;
        private int brightness = 0;

        private BrightnessController()
        {
        }

        public final void adjust(float scroll)
        {
            // brightness holds the starting level for the current drag, and 0 means no drag is in
            // progress. The first call of a drag therefore seeds it from savedBrightness, and hide
            // resets it.
            if (brightness == 0)
            {
                brightness = activity.savedBrightness;
            }
            // scroll is already clamped to plus or minus 1, so a full scroll spans the whole
            // range. Starting from 100, a scroll of 0.4 gives 100 + 102 = 202. A scroll of -0.5
            // gives -27, which is clamped to 0.
            int currentBrightness = (int) ((float) brightness + 255 * scroll);
            if (currentBrightness < 0)
            {
                currentBrightness = 0;
            }
            else if (currentBrightness > 255)
            {
                currentBrightness = 255;
            }

            // setBrightness applies only steps larger than 15 during a drag. savedBrightness, and
            // with it the seek bar set next, can therefore lag the value shown in the overlay.
            activity.setBrightness(currentBrightness, false);

            activity.brightnessBar.setProgress(activity.savedBrightness);
            // The overlay's title, icon and maximum are set only when it becomes visible. Later
            // calls in the same drag just move its progress.
            if (activity.controllerContainer.getVisibility() == View.GONE)
            {
                activity.controllerTipTextView.setText("亮度");
                activity.controllerImageView.setImageResource(R.drawable.video_controller_brightness);
                activity.controllerProgressBar.setMax(255);
                activity.controllerContainer.setVisibility(View.VISIBLE);
            }
            activity.controllerProgressBar.setProgress(currentBrightness);
        }

        public final void hide()
        {
            activity.controllerContainer.setVisibility(View.GONE);
            brightness = 0;
        }
    }

    /**
     * Called when a touch ends after a scroll. Hiding both controllers also clears their starting
     * values, so the next drag reseeds them.
     */
    public void endGestureAdjust()
    {
        volumeController.hide();
        brightnessController.hide();
    }

    /**
     * Maps a vertical drag on the left half of the screen to the stream volume, starting from the
     * volume read at the beginning of the drag.
     */
    final class VolumeController
    {
        private VideoActivity activity = VideoActivity.this;
        private int volume = 0;

        private VolumeController()
        {
        }

        public final void adjust(float scroll)
        {
            if (volume == 0)
            {
                volume = activity.audioManager.getStreamVolume(activity.streamType);
            }
            int maxVolume = activity.audioManager.getStreamMaxVolume(activity.streamType);
            // The change is 80% of the stream maximum times scroll. With a base of 5, a maximum of
            // 15 and a scroll of 0.5, the new volume is (int)(5 + 6.0) = 11.
            int currVolume = (int) (volume + maxVolume * scroll * 0.8);
            activity.audioManager.setStreamVolume(activity.streamType, currVolume, 0);

            if (activity.controllerContainer.getVisibility() == View.GONE)
            {
                activity.controllerTipTextView.setText("音量");
                activity.controllerImageView.setImageResource(R.drawable.video_controller_sound);
                activity.controllerProgressBar.setMax(maxVolume);
                activity.controllerContainer.setVisibility(View.VISIBLE);
            }
            activity.controllerProgressBar.setProgress(currVolume);
        }

        /**
         * Resetting volume to 0 makes the next adjust reread the current stream volume. A
         * playback-type session also logs a separate action.
         */
        public final void hide()
        {
            activity.controllerContainer.setVisibility(View.GONE);
            volume = 0;
            Statistics.getInstance().logEvent(activity, "fb_video_volume_screen");

            // play type 2: playback
            if (activity.playType == 2)
            {
                Statistics.getInstance().logAction("video", "slide_up&down", "playback");
            }
        }
    }

    /**
     * Turns touches on the keynote area into bar toggles, double-tap hook calls, and volume or
     * brightness drags. onDown fixes which half of the screen the gesture started on. The first
     * scroll that travels far enough fixes the axis for the rest of the gesture.
     */
    public final class GestureController extends GestureDetector.SimpleOnGestureListener
    {
        private VideoActivity activity;
        // 1: left half of the screen, 2: right half
        private int side;

        // Axis of the current gesture,
        // 0: invalid
        // 1:horizontal
        // 2:vertical
        int scrollAxis = 0;
        // Set while a scroll gesture is in progress
        private boolean scrolling = false;

        protected GestureController()
        {
            this.activity = VideoActivity.this;
        }

        @Override
        public final boolean onDown(MotionEvent e)
        {
            scrollAxis = 0;
            // The left or right half is judged against videoContainer's width, while the
            // thresholds in onScroll use keynoteContainer's size.
            int half = activity.videoContainer.getWidth() / 2;
            if (e.getX() < half)
            {
                side = 1;
            }
            else
            {
                side = 2;
            }
            return super.onDown(e);
        }

        /**
         * Called by the touch listener on ACTION_UP, because GestureDetector has no callback for
         * the end of a scroll. It returns whether a scroll was in progress.
         */
        public final boolean endScroll()
        {
            if (scrolling)
            {
                scrolling = false;
                activity.endGestureAdjust();
                return true;
            }
            else
            {
                return false;
            }
        }

        @Override
        public final boolean onSingleTapUp(MotionEvent e)
        {
            // A single tap flips the bars: visible bars are hidden, and hidden bars are shown.
            activity.setChromeVisible(activity.titleBarContainer.getVisibility() != View.VISIBLE);
            return true;
        }

        @Override
        public final boolean onDoubleTap(MotionEvent e)
        {
            return activity.onDoubleTapHook();
        }

        @Override
        public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
        {
            scrolling = true;
            // Distances are measured from the gesture's first down event, not from the last scroll
            // step. Y is flipped so that dragging up is positive.
            float distanceXFull = e2.getX() - e1.getX();
            float distanceYFull = e1.getY() - e2.getY();
            float distanceFull = Math.max(Math.abs(distanceXFull), Math.abs(distanceYFull));
            int width = activity.keynoteContainer.getWidth();
            int height = activity.keynoteContainer.getHeight();
            int size = Math.min(width, height);
            // The axis is chosen once per gesture. Until the finger has moved a tenth of the
            // container's shorter side, the call returns false without adjusting anything. For a
            // 1080 by 810 container, that threshold is 81 pixels after integer division.
            if (scrollAxis == 0)
            {
                if (distanceFull < size / 10)
                {
                    return false;
                }
                // When the horizontal and vertical distances are equal, the vertical axis wins.
                if (Math.abs(distanceXFull) > Math.abs(distanceYFull))
                {
                    scrollAxis = 1;
                }
                else
                {
                    scrollAxis = 2;
                }
            }
            float distance;
            if (1 == scrollAxis)
            {
                // Horizontal drags go to onVolumeGesture, which is an empty hook in this class.
                // Dragging 80% of the width gives plus or minus 1.
                distance = (float) (distanceXFull / (width * 0.8));
                if (distance > 1)
                {
                    distance = 1.0f;
                }
                if (distance < -1)
                {
                    distance = -1.0f;
                }

                activity.onVolumeGesture(distance);
            }
            else
            {
                // With a height of 810, an upward drag of 324 pixels gives 324 / 648 = 0.5.
                distance = (float) (distanceYFull / (height * 0.8));
                if (distance > 1)
                {
                    distance = 1.0f;
                }
                if (distance < -1)
                {
                    distance = -1.0f;
                }
                if (1 == side)
                {
                    activity.onVolumeScroll(distance);
                }
                else
                {
                    activity.onBrightnessScroll(distance);
                }
            }
            return true;
        }
    }

    /**
     * GestureController routes vertical drags on the left half through here, and drags on the
     * right half through onBrightnessScroll.
     */
    protected final void onVolumeScroll(float scroll)
    {
        volumeController.adjust(scroll);
    }

    protected final void onBrightnessScroll(float scroll)
    {
        brightnessController.adjust(scroll);
    }

    /**
     * Keeps the landscape mic area in step with roomInfo. It shows the teacher's name and online
     * color, the student currently on the mic, and up to three waiting students in a collapsible
     * list.
     */
    final class MicQueueController
    {
        private MicQueueAdapter adapter;

        private MicQueueController()
        {
        }

        /**
         * The arrow switches only the list and divider visibility. update() expands the list again
         * each time the queue changes.
         */
        public final void bindSwitch()
        {
            micQueueSwitchViewLand.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (micQueueListLand.getVisibility() == View.VISIBLE)
                    {
                        // set collapsed
                        micQueueSwitchViewLand.setImageResource(R.drawable.arrow_right);
                        micQueueListLand.setVisibility(View.GONE);
                        micQueueDividerLand.setVisibility(View.GONE);
                    }
                    else
                    {
                        // set expanded
                        micQueueSwitchViewLand.setImageResource(R.drawable.arrow_bottom);
                        micQueueListLand.setVisibility(View.VISIBLE);
                        micQueueDividerLand.setVisibility(View.VISIBLE);
                    }
                }
            });
        }

        public final void update()
        {
            // This can run before the first room info arrives or after teardown. In both cases the
            // views are left as they are.
            if (destroyed || roomInfo == null)
            {
                return;
            }
            teacherNameViewLand.setText(roomInfo.getTeacherName());
            if (roomInfo.isTeacherOnline())
            {
                teacherOnlineViewLand.setTextColor(getResources().getColor(R.color.text_blue));
            }
            else
            {
                teacherOnlineViewLand.setTextColor(getResources().getColor(R.color.text_black_light));
            }

            // An empty queue hides the whole student area and skips the list logic below.
            if (roomInfo.getMicQueueSize() == 0)
            {
                studentMicAreaLand.setVisibility(View.GONE);
                return;
            }

            studentMicAreaLand.setVisibility(View.VISIBLE);
            int onmicUserId = roomInfo.getMicCurrUserId();
            // A current mic user id of 0 counts as nobody on the mic. The name row is hidden, but
            // the waiting list is still built.
            if (onmicUserId == 0)
            {
                studentNameViewLand.setVisibility(View.GONE);
            }
            else
            {
                studentNameViewLand.setVisibility(View.VISIBLE);
                studentNameViewLand.setText(roomInfo.getMicNickname(onmicUserId));
            }

            // At most three waiting users, excluding the one currently on the mic
            List<UserInfo> queue = new ArrayList<UserInfo>();
            // For example, a queue of [A on the mic, B, C, D, E] lists B, C and D; E is left out
            // once three have been collected.
            for (UserInfo user : roomInfo.getMicQueue())
            {
                if (user.getId() == roomInfo.getMicCurrUserId())
                {
                    continue;
                }
                if (queue.size() >= 3)
                {
                    break;
                }
                queue.add(user);
            }
            // With nobody waiting, the switch, the list and the divider are all hidden.
            if (queue.size() == 0)
            {
                micQueueSwitchViewLand.setVisibility(View.GONE);
                micQueueListLand.setVisibility(View.GONE);
                micQueueDividerLand.setVisibility(View.GONE);

                return;
            }

            micQueueSwitchViewLand.setImageResource(R.drawable.arrow_bottom);
            micQueueSwitchViewLand.setVisibility(View.VISIBLE);
            micQueueListLand.setVisibility(View.VISIBLE);
            micQueueDividerLand.setVisibility(View.VISIBLE);

            // The adapter is created on first use and then reused, so each later update only
            // replaces its items.
            if (adapter == null)
            {
                adapter = new LandMicQueueAdapter(VideoActivity.this);
                micQueueListLand.setAdapter(adapter);
            }
            adapter.setItems(queue);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * A subclass hook for double taps. Returning false here leaves the tap unconsumed.
     */
    public boolean onDoubleTapHook()
    {
        return false;
    }

    /**
     * A subclass hook for horizontal drags. It receives the clamped fraction from -1 to 1, and the
     * base class ignores it.
     */
    public void onVolumeGesture(float scroll)
    {
    }

    /**
     * Hiding the bars also closes the more menu. Showing them leaves the menu closed until the
     * more button is pressed.
     */
    public void setChromeVisible(boolean visible)
    {
        if (visible)
        {
            titleBarContainer.setVisibility(View.VISIBLE);
            bottomBar.setVisibility(View.VISIBLE);
            barMaskView.setVisibility(View.VISIBLE);
        }
        else
        {
            titleBarContainer.setVisibility(View.GONE);
            bottomBar.setVisibility(View.GONE);
            barMaskView.setVisibility(View.GONE);
        }
        if (!visible)
        {
            setMoreMenuVisible(false);
        }
    }

    /**
     * Posts message 51, which hides the bars after five seconds unless cancelHideChrome removes it
     * first. Each call adds another pending message rather than replacing the previous one.
     */
    public final void scheduleHideChrome()
    {
        handler.sendEmptyMessageDelayed(51, 5000L);
    }

    /**
     * Removes every pending hide message, including any piled up by repeated calls to
     * scheduleHideChrome.
     */
    public final void cancelHideChrome()
    {
        handler.removeMessages(51);
    }

    /**
     * Message 2 falls into the same failure case as 12 and 37.
     */
    public final void sendKeynoteLoadFailed()
    {
        handler.sendEmptyMessage(2);
    }

    /**
     * The message is stored in either orientation but drawn only in landscape. enterLandscape
     * draws the stored message after a rotation.
     */
    public final void onTopMessageUpdated(Message message)
    {
        topMessage = message;
        if (isLandscapeOrientation(orientation))
        {
            showTopMessage();
        }
    }

    /**
     * Returns false, so by default EngineCallbackHandler handles every engine message itself.
     */
    public boolean onEngineMessage(android.os.Message message)
    {
        return false;
    }

    /**
     * Handles the activity's own message codes in start-up order. It returns false when the
     * activity is destroyed and for unknown codes, including 24 from sendKeynoteCommit, which has
     * no case here.
     */
    @Override
    public boolean handleMessage(android.os.Message message)
    {
        if (this.destroyed)
        {
            return false;
        }
        BuglyLog.d(TAG3, "handleMessage: " + message.what);
        switch (message.what)
        {
            // start init
            case 1:
                // The init dialog stays up until the first room info arrives as message 5, or
                // until a failure or an engine error closes it.
                dialogManager.showDialog(InitDialog.class, null);
                loadEpisode();
                return true;

            // init failed
            case 2:
            case 12:
            case 37:
                // Codes 2, 12 and 37 end start-up the same way. The failure dialog finishes the
                // activity when it is cancelled or its button is clicked.
                dialogManager.dismissDialog(InitDialog.class);
                dialogManager.showDialog(InitFailDialog.class, null);
                return true;

            // room info arrived for the first time
            case 5:
                dialogManager.dismissDialog(InitDialog.class);
                // video.count is sent once, a minute after the room first opens. onDestroy removes
                // the pending message if the user leaves sooner.
                handler.sendEmptyMessageDelayed(59, 60000L);
                return true;

            // episode and ticket loaded
            case 11:
                // Reached once both the episode and the ticket are present, either from
                // loadEpisode's shortcut or from TicketLoadRequest.
                landBarTitle.setText(episode.getTitle());


                final long startTime = episode.getStartTime();

                showCoverOnly();
                coverEpisodeTitleView.setText(episode.getTitle());
                coverTeacherNameView.setText(episode.getTeacher().getName());
                String timeString = TimeUtils.formatPeriod(startTime, episode.getEndTime());
                coverEpisodeTimeView.setText(timeString);

                // Any earlier assistants request is cancelled before a new one starts. The new
                // request's onFinish is what later posts message 34 and starts the engine.
                if (assistantApi != null)
                {
                    assistantApi.cancel();
                }
                assistantApi = new AssistantsRequest(this);
                assistantApi.call(this);

                return true;

            case 21:
                coverLoadProgressView.setVisibility(View.VISIBLE);
                return true;

            // keynote downloaded, render it
            case 22:
            {
                // openKeynoteDocument does nothing when a document is already open, and it posts
                // message 23 when opening fails.
                openKeynoteDocument();
                // If the engine has not yet reported a keynote, a KeynoteInfo is built from the
                // episode's keynote id and the document's page count, starting on page 0.
                if (keynoteInfo == null)
                {
                    int kId = episode.getKeynoteId();
                    keynoteInfo = new KeynoteInfo(kId, muPdfCore.countPages(), 0);
                }

                renderKeynotePage();
                return true;
            }

            // keynote failed
            case 23:
                // Shows the reload area in place of the keynote and the cover. Tapping reload
                // calls restartKeynoteDownload.
                refreshKeynoteContainer.setVisibility(View.VISIBLE);
                keynoteContainer.setVisibility(View.GONE);
                coverContainer.setVisibility(View.GONE);
                return true;

            // download progress
            case 25:
            {
                // The percentage comes from DownloadProgressListener under the key
                // keynote.download.progress.
                Bundle bundle = message.getData();
                int progress = bundle.getInt("keynote.download.progress");
                coverLoadProgressView.setProgress(progress);
                return true;
            }

            case 26:
                // Sets the cover progress bar to full.
                coverLoadProgressView.setProgress(100);
                return true;

            case 34:
                initEngine();
                return true;

            // hide title and bottom bars
            case 51:
                setChromeVisible(false);
                return true;

            // re-enable orientation detection
            case 56:
                // Re-enables ForcedOrientationListener one second after an orientation was forced,
                // with its baseline already reset to -1.
                orientationListener.enable();
                return true;

            case 59:
                AppRuntime.getInstance().sendAction("video.count");
                return true;

            // hide top message
            case 60:
                topMessageLandView.setVisibility(View.GONE);
                // Clearing topMessage stops a later rotation from showing the expired message
                // again.
                topMessage = null;
                return true;

            default:
                return false;
        }
    }

    /**
     * The open keynote document. It is null before the first download and after a keynote change,
     * and EngineCallbackHandler closes and clears it directly.
     */
    MuPDFCore muPdfCore = null;
    private MuPDFCore.Cookie muPdfCookie = null;
    /**
     * Reused between renders while the scaled page size stays the same, and recycled in onDestroy.
     */
    private Bitmap keynoteBitmap = null;
    /**
     * Set in onCreate to 0.5 on devices with little memory, which halves both bitmap dimensions.
     */
    private float bitmapScale = 1.0f;
    /**
     * Stays set after the task finishes. startKeynoteDownload will not run again until
     * restartKeynoteDownload clears it.
     */
    private KeynoteDownloadTask keynoteDownloadTask = null;
    /**
     * True while the landscape lock is on. ForcedOrientationListener then stops handing rotation
     * back to the sensor.
     */
    boolean landLocked = false;
    /**
     * The local view of the favorite state, set by the favorite requests. onDestroy sends a
     * disfavor broadcast when it is false.
     */
    boolean favorited = false;

    /**
     * The portrait and landscape switches use different drawables, so both are updated on every
     * change.
     */
    void updateFavoriteIcons()
    {
        if (!favorited)
        {
            portFavoriteSwitch.setImageResource(R.drawable.video_rotate_favorite_circle);
            landFavoriteSwitch.setImageResource(R.drawable.video_rotate_favorite);
        }
        else
        {
            portFavoriteSwitch.setImageResource(R.drawable.video_rotate_favorite_circle_ok);
            landFavoriteSwitch.setImageResource(R.drawable.video_rotate_favorite_ok);
        }
    }

    /**
     * The request is chosen from the local flag, which changes only when a request succeeds. A
     * second tap while a request is pending therefore sends the same request again.
     */
    private void toggleFavorite()
    {
        if (favorited)
        {
            new DisfavorRequest(this, episodeId).call(this);
        }
        else
        {
            new FavorRequest(this, lectureId, episodeId, GetEpisodeApi.getSourceCode(fromSource)).call(this);
        }
    }

    /**
     * The positions match the pager order set in initViews: 0 is chat and 1 is mic. Any other
     * position logs nothing.
     */
    private void reportPageSelected(int position)
    {
        if (position == 0)
        {
            Statistics.getInstance().logAction("video", "open_chat", "");
        }
        else if (position == 1)
        {
            Statistics.getInstance().logAction("video", "open_mic", "");
        }
    }

    /**
     * The brightness the activity applies, on a 0 to 255 scale. It stays -1 until
     * restoreBrightnessState seeds it from the system value.
     */
    private int savedBrightness = -1;
    /**
     * True when the system was in automatic brightness mode at resume, so that onPause switches it
     * back.
     */
    private boolean restoreBrightnessOnPause = true;
    /**
     * True while the system setting is still automatic. setBrightness switches it to manual once,
     * before the first change.
     */
    private boolean autoBrightness = true;
    /**
     * The system brightness captured at resume and written back in onPause.
     */
    private int originalBrightness = 0;
    /**
     * Makes restoreBrightnessState capture the state once per resume. onPause clears it.
     */
    private boolean brightnessSaved = false;

    /**
     * The first call writes brightness mode 0, which is manual mode in Android's settings. After
     * that, target is applied only if it differs from savedBrightness by more than 15, or if
     * persistent is set. Starting from 100, a target of 110 is skipped during a drag but applied
     * when the seek bar is released, while 120 is applied at once.
     */
    private void setBrightness(int target, boolean persistent)
    {
        if (autoBrightness)
        {
            AppUtils.putSystemInt(this, "screen_brightness_mode", 0);
            autoBrightness = false;
        }
        if (Math.abs(target - savedBrightness) > 15 || persistent)
        {
            savedBrightness = target;
            AppUtils.setScreenBrightness(this, savedBrightness);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // Intent extras are read first, and the handler is created before anything posts to it.
        // finish() only schedules the close, so the rest of onCreate still runs even when a
        // required extra is missing.
        super.onCreate(savedInstanceState);
        parseIntentExtras();
        handler = new Handler(this);

        bitmapScale = 1.0f;
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        // Halves the keynote bitmap resolution before Jelly Bean, or when total memory is below
        // 1.5 GiB (1,610,612,736 bytes). totalMem is read by reflection; if that fails, the scale
        // stays at 1.0.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
        {
            bitmapScale = 0.5f;
        }
        else
        {
            try
            {
                long totalMem = mi.getClass().getField("totalMem").getLong(mi);
                if (totalMem < 1.5 * 1024 * 1024 * 1024)
                {
                    bitmapScale = 0.5f;
                }
            }
            catch (NoSuchFieldException e)
            {
                e.printStackTrace();
            }
            catch (IllegalAccessException e)
            {
                e.printStackTrace();
            }
        }

        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        volumeController = new VolumeController();
        // The hardware volume keys then change the same stream that the drag gestures adjust.
        setVolumeControlStream(streamType);

        brightnessController = new BrightnessController();

        gestureController = new GestureController();
        gestureDetector = new GestureDetector(this, gestureController);

        IntentFilter callFilter = new IntentFilter();
        callFilter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        callFilter.addAction(TelephonyManager.EXTRA_STATE_IDLE);
        // Both receivers registered here are unregistered in onDestroy.
        registerReceiver(phoneStateReceiver, callFilter);

        IntentFilter headsetFilter = new IntentFilter(AudioManager.ACTION_HEADSET_PLUG);
        headsetFilter.addAction("android.bluetooth.a2dp.profile.action.CONNECTION_STATE_CHANGED");
        registerReceiver(headsetReceiver, headsetFilter);

        // Forcing portrait posts message 56 one second later. The orientation listener that
        // message enables is created in initViews on the next line, well before the delay runs
        // out.
        applyOrientation(Configuration.ORIENTATION_PORTRAIT);
        initViews();
        // Starts the start-up chain with message 1 once the views and controls exist.
        sendInitMessage();
    }

    @Override
    public void onStart()
    {
        super.onStart();

        // The screen stays on while the activity is visible; onStop clears the flag.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Forces portrait or landscape. After a second, ForcedOrientationListener lets the sensor take
     * over again once the device turns more than 30 degrees.
     */
    protected final void applyOrientation(int newOrientation)
    {
        if (isLandscapeOrientation(newOrientation))
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        else
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        scheduleOrientationReset();
    }

    private void scheduleOrientationReset()
    {
        // -1 tells ForcedOrientationListener to take its next reading as the new baseline.
        // Removing any pending message 56 restarts the one-second wait.
        lastOrientation = -1;
        handler.removeMessages(56);
        handler.sendEmptyMessageDelayed(56, 1000L);
    }

    /**
     * Opens the downloaded keynote file once, together with the cookie that every drawPage call
     * receives. Any exception while resolving the path, opening the file or counting pages reports
     * a keynote failure through message 23. A successful open returns before that point.
     */
    private void openKeynoteDocument()
    {
        if (muPdfCore == null)
        {
            try
            {
                String path = AppUtils.getKeynotePath(episodeId, CourseManager.getInstance().getCurrentCourse().getPrefix());
                muPdfCore = new MuPDFCore(this, path);
                muPdfCore.countPages();
                muPdfCookie = muPdfCore.new Cookie();
                return;
            }
            catch (StorageException e)
            {
                e.printStackTrace();
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            sendKeynoteFailed();
        }
    }

    /**
     * A subclass hook. When it returns false, renderKeynotePage still clears strokes on a page
     * change but loads none for the new page.
     */
    public boolean shouldSyncStrokes()
    {
        return true;
    }

    /**
     * Requires keynoteInfo to be set. The page is drawn only while a document is open, but the
     * stroke sync below runs either way once room info exists.
     */
    void renderKeynotePage()
    {
        int pageIndex = keynoteInfo.getCurrentPageIndex();
        int keynoteId = keynoteInfo.getId();
        if (muPdfCore != null)
        {
            PointF pageSize = muPdfCore.getPageSize(pageIndex);
            int width = (int) pageSize.x;
            int height = (int) pageSize.y;
            keynoteWrapperView.setKeynoteWH(width, height);
            // The bitmap size is the page size times bitmapScale, so an 800 by 600 page at 0.5
            // becomes a 400 by 300 bitmap. keynoteWrapperView receives the unscaled size.
            int scaledWidth = (int) (width * bitmapScale);
            int scaledHeight = (int) (height * bitmapScale);
            String.format("w:%d h:%d", scaledWidth, scaledHeight);

            // A new bitmap is allocated only when the scaled size changes, so pages of the same
            // size reuse one buffer.
            if (keynoteBitmap == null || keynoteBitmap.getWidth() != scaledWidth
                    || keynoteBitmap.getHeight() != scaledHeight)
            {
                keynoteBitmap = Bitmap.createBitmap(scaledWidth, scaledHeight, Bitmap.Config.ARGB_8888);
            }

            muPdfCore.drawPage(keynoteBitmap, pageIndex, scaledWidth, scaledHeight, 0, 0, scaledWidth, scaledHeight, muPdfCookie);
            if (keynoteBitmap != null)
            {
                keynoteContainer.setVisibility(View.VISIBLE);
                refreshKeynoteContainer.setVisibility(View.GONE);
                coverContainer.setVisibility(View.GONE);

                keynoteView.setImageBitmap(keynoteBitmap);
            }
            else
            {
                AppUtils.logWarning(TAG3, String.format("Empty keynote %d page %d", keynoteId, pageIndex));
            }

            // The page counter is shown one-based: index 0 of 12 pages reads 1/12.
            pageIndexView.setText((pageIndex + 1) + "/" + keynoteInfo.getTotalPageNumber());
        }

        if (roomInfo != null)
        {
            StrokeFragment fragment = getStrokeFragment();
            if (fragment != null)
            {
                // Strokes belong to a single page, so moving to another page empties the overlay
                // before the loader refills it.
                if (fragment.pageIndex != pageIndex)
                {
                    clearStrokes();
                }
                if (shouldSyncStrokes())
                {
                    int kId = keynoteInfo.getId();
                    long strokeId = roomInfo.getLatestStrokeId();
                    fragment.keynoteId = kId;
                    fragment.pageIndex = pageIndex;
                    fragment.strokeId = strokeId;
                    // StrokeLoader runs only when the room id, keynote id and page index are all
                    // known. The fragment starts with -1 for each of them, and the room id arrives
                    // through onRoomInfoUpdated.
                    if (fragment.roomId >= 0 && fragment.keynoteId >= 0 && fragment.pageIndex >= 0)
                    {
                        new StrokeLoader(fragment, fragment.roomId, fragment.keynoteId, fragment.pageIndex,
                                fragment.strokeId).call((FbActivity) fragment.getActivity());
                    }
                }
            }
        }
    }

    /**
     * episode_id and play_type are required. A negative value, including the -1 default when the
     * extra is missing, finishes the activity, while lecture_id may stay -1.
     */
    public void parseIntentExtras()
    {
        Intent intent = getIntent();
        if (intent == null)
        {
            finish();
            return;
        }

        lectureId = intent.getIntExtra("lecture_id", -1);
        episodeId = intent.getIntExtra("episode_id", -1);
        if (episodeId < 0)
        {
            finish();
            return;
        }

        playType = intent.getIntExtra("play_type", -1);
        if (playType < 0)
        {
            finish();
        }
        fromSource = intent.getStringExtra("from");
        isFromDownload = intent.getBooleanExtra("is_from_download", false);
    }

    /**
     * The portrait play-area height, computed once in initViews and applied again in
     * enterPortrait.
     */
    private int playAreaHeightPort;

    public void initViews()
    {
        // The expanded margin is the width of the landscape right container minus half the size of
        // an image button.
        collapsedChatMargin = getResources().getDimensionPixelOffset(R.dimen.padding_normal);
        expandedChatMargin = getResources().getDimensionPixelOffset(R.dimen.play_right_container_w)
                - getResources().getDimensionPixelOffset(R.dimen.image_btn_size) / 2;

        int screenWidth = ScreenUtils.getScreenWidth();
        int screenHeight = ScreenUtils.getScreenHeight();
        // The height is the width at a 4:3 ratio, capped at half the screen height. A width of
        // 1080 gives 810. On a screen 1600 pixels tall, a width of 1440 would give 1080, which is
        // capped to 800.
        playAreaHeightPort = (int) (screenWidth / (4.0f / 3));
        if (playAreaHeightPort > screenHeight / 2)
        {
            playAreaHeightPort = screenHeight / 2;
        }
        updatePlayAreaHeightPort();
        showCoverOnly();

        // The bars start visible and hide after five seconds through message 51.
        setChromeVisible(true);
        scheduleHideChrome();

        updateTopTipWidth();

        // Fullscreen button
        fullscreenView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Statistics.getInstance().logEvent(VideoActivity.this, "video_fullscreen");
                applyOrientation(Configuration.ORIENTATION_LANDSCAPE);
            }
        });

        // Content frame
        videoContainer.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                setChromeVisible(titleBarContainer.getVisibility() != View.VISIBLE);
            }
        });
        // In portrait, back goes through onBackPressed. The landscape back button instead returns
        // to portrait through unlockOrientation.
        backPortView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onBackPressed();
            }
        });
        landBarBackView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                unlockOrientation();
            }
        });

        FragmentManager fm = getSupportFragmentManager();
        // The stroke fragment starts with room, keynote and page ids of -1, and its tag must match
        // the one getStrokeFragment looks up.
        StrokeFragment fragment = StrokeFragment.newInstance(episodeId, -1, -1, -1L);
        fm.beginTransaction()
                .add(R.id.stroke_container, fragment, "com.vallenix.android.uni.Replay.stroke").commit();

        // The tab order fixes the page indices used by getChatFragment (0), getMicFragment (1) and
        // reportPageSelected.
        pagerAdapter = new FragmentPagerItemAdapter(getSupportFragmentManager(), FragmentPagerItems.with(this)
                .add(R.string.play_tab_chat, ChatFragment.class)
                .add(R.string.play_tab_mic, MicFragment.class).create());
        chatPortContainer.setAdapter(pagerAdapter);
        chatPortTabs.setViewPager(chatPortContainer);
        chatPortTabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageScrollStateChanged(int state)
            {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {
            }

            @Override
            public void onPageSelected(int position)
            {
                reportPageSelected(position);
            }
        });


        // Not enabled here. Message 56 enables it after each forced orientation.
        orientationListener = new ForcedOrientationListener(this, getBaseContext());


        micQueueController = new MicQueueController();
        micQueueController.bindSwitch();

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction rightTrans = fragmentManager.beginTransaction();
        landChatFragment = new ChatFragmentLand();
        rightTrans.add(R.id.chat_container_land, landChatFragment);
        // commitAllowingStateLoss lets the commit go through even after the state was saved, at
        // the cost of losing it if that state is restored.
        rightTrans.commitAllowingStateLoss();

        // Expand or collapse the landscape chat panel
        chatSwitchView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Collapsing hides the landscape right container and applies the collapsed margin.
                // Expanding shows it, scrolls the chat to the bottom and applies the expanded
                // margin. Each direction logs an action named by play type.
                if (landRightContainer.getVisibility() == View.VISIBLE)
                {
                    landRightContainer.setVisibility(View.GONE);
                    chatSwitchView.setImageResource(R.drawable.video_chat_expand);
                    setChatSwitchMargin(collapsedChatMargin);
                    Statistics.getInstance().logEvent(VideoActivity.this, "fb_video_chat_land_collapse");

                    // play type 1: live, 2: playback
                    if (playType == 1)
                    {
                        Statistics.getInstance().logAction("video", "fold_chat", "live");
                    }
                    else if (playType == 2)
                    {
                        Statistics.getInstance().logAction("video", "fold_chat", "playback");
                    }
                }
                else
                {
                    landRightContainer.setVisibility(View.VISIBLE);
                    landChatFragment.scrollToBottom();
                    chatSwitchView.setImageResource(R.drawable.video_chat_collapse);
                    setChatSwitchMargin(expandedChatMargin);
                    Statistics.getInstance().logEvent(VideoActivity.this, "fb_video_chat_land_expand");

                    if (playType == 1)
                    {
                        Statistics.getInstance().logAction("video", "unfold_chat", "live");
                    }
                    else if (playType == 2)
                    {
                        Statistics.getInstance().logAction("video", "unfold_chat", "playback");
                    }
                }
            }
        });

        keynoteContainer.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                // Every touch feeds the gesture detector, and ACTION_UP also ends any scroll.
                // Returning true keeps the rest of each touch sequence coming to this view.
                gestureDetector.onTouchEvent(event);
                if (MotionEvent.ACTION_UP == event.getAction())
                {
                    gestureController.endScroll();
                }
                return true;
            }
        });

        keynoteReloadView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Restarting instead of starting cancels any stuck task, because
                // startKeynoteDownload ignores calls while a task object exists.
                restartKeynoteDownload();
            }
        });

        landGuideView.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                // The guide hides on its first touch. Returning false leaves the event to the
                // view's normal handling.
                landGuideView.setVisibility(View.GONE);
                return false;
            }
        });

        portGuideView.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                portGuideView.setVisibility(View.GONE);
                return false;
            }
        });

        playAreaMask.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                // A touch on the mask holds the bars open: ACTION_DOWN cancels the pending hide
                // and ACTION_UP schedules a new one. Every event is then forwarded to playArea.
                if (event.getAction() == MotionEvent.ACTION_DOWN)
                {
                    cancelHideChrome();
                }
                if (event.getAction() == MotionEvent.ACTION_UP)
                {
                    scheduleHideChrome();
                }
                playArea.dispatchTouchEvent(event);
                return true;
            }
        });

        // applyConfiguration sets the portrait or landscape layout for the current orientation.
        // initControls then wires up the favorite, lock, more-menu and brightness controls.
        applyConfiguration();
        initControls();
    }

    /**
     * Used by the landscape back button and by back in landscape. It clears the lock and forces
     * portrait, which restarts the orientation reset.
     */
    public final void unlockOrientation()
    {
        landLocked = false;
        landLockSwitch.setImageResource(R.drawable.video_rotate_unlock);
        applyOrientation(Configuration.ORIENTATION_PORTRAIT);
    }

    public void loadEpisode()
    {
        // When both the episode and the ticket are already held, no request is made and message 11
        // is posted directly.
        if (episode != null && ticket != null)
        {
            sendEpisodeLoaded();
            return;
        }

        if (episodeApi != null)
        {
            episodeApi.cancel();
        }
        // Each load starts a new request after cancelling the previous one, so only one episode
        // request is ever pending.
        episodeApi = new EpisodeLoadRequest(this, episodeId);
        episodeApi.call(this);
    }

    public final void sendEpisodeLoaded()
    {
        handler.sendEmptyMessage(11);
    }

    /**
     * Turns byte increments from KeynoteDownloader into a whole percentage and posts it as message
     * 25. A new listener, with downloaded at 0, is made for each download.
     */
    final class DownloadProgressListener implements KeynoteDownloader.ProgressListener
    {
        long downloaded;
        private VideoActivity activity = VideoActivity.this;

        @Override
        public final void onProgress(long incr, long total)
        {
            // Negative increments are skipped. After 300,000 of 1,200,000 bytes, the bundle holds
            // 25. The product is computed in long before dividing, and total must not be zero.
            // Posting through the main-thread handler moves the value to the thread that owns the
            // progress bar.
            if (incr >= 0)
            {
                downloaded += incr;
                android.os.Message msg = new android.os.Message();
                msg.what = 25;
                Bundle bundle = new Bundle();

                bundle.putInt("keynote.download.progress", (int) (downloaded * 100 / total));
                msg.setData(bundle);
                activity.handler.sendMessage(msg);
            }
        }
    }

    public void startKeynoteDownload()
    {
        if (keynoteDownloadTask == null)
        {
            // Message 21 shows the cover progress bar before the task starts.
            handler.sendEmptyMessage(21);
            keynoteDownloadTask = new KeynoteDownloadTask();
            keynoteDownloadTask.execute();
        }
    }

    /**
     * cancel(true) may interrupt the running download. A cancelled AsyncTask skips onPostExecute,
     * so the old task cannot report success or failure afterwards.
     */
    protected final void restartKeynoteDownload()
    {
        if (keynoteDownloadTask != null)
        {
            keynoteDownloadTask.cancel(true);
            keynoteDownloadTask = null;
        }
        startKeynoteDownload();
    }

    /**
     * Downloads the current keynote on a background thread and reports back on the main thread.
     * Success leads to messages 22 and 24, and failure to messages 23 and 24.
     */
    final class KeynoteDownloadTask extends AsyncTask<Void, Integer, Boolean>
    {
        private VideoActivity activity = VideoActivity.this;
        private KeynoteDownloader loader = null;

        private KeynoteDownloadTask()
        {
        }

        @Override
        protected final Boolean doInBackground(Void... params)
        {
            return download();
        }

        @Override
        protected final void onPostExecute(Boolean result)
        {
            super.onPostExecute(result);
            if (result)
            {
                activity.onKeynoteReady();
            }
            else
            {
                activity.sendKeynoteFailed();
            }
        }

        @Override
        protected final void onCancelled()
        {
            super.onCancelled();
        }

        private Boolean download()
        {
            try
            {
                final DownloadProgressListener listener = activity.new DownloadProgressListener();
                listener.downloaded = 0;
                // keynoteInfo is read on the background thread, so it must be set before the task
                // is executed. KeynoteFetcher.download counts as success only when it returns 1,
                // and any exception counts as failure.
                int keynoteId = activity.keynoteInfo.getId();
                boolean success = KeynoteFetcher.download(activity.episodeId,
                        CourseManager.getInstance().getCurrentCourse().getPrefix(), keynoteId, listener) == 1;
                if (success)
                {
                    return true;
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            return false;
        }

    }

    /**
     * Message 22 opens and draws the keynote. Message 24 follows in both the success and the
     * failure path.
     */
    public final void onKeynoteReady()
    {
        handler.sendEmptyMessage(22);
        sendKeynoteCommit();
    }

    protected final void sendKeynoteFailed()
    {
        handler.sendEmptyMessage(23);
        sendKeynoteCommit();
    }

    private void sendKeynoteCommit()
    {
        handler.sendEmptyMessage(24);
    }

    public void sendInitMessage()
    {
        handler.sendEmptyMessage(1);
    }

    private OrientationEventListener orientationListener;

    int lastOrientation;

    /**
     * Runs on message 34, after the assistants request finishes. Engine callbacks go to a new
     * EngineCallbackHandler on the main looper. Subclasses continue in onEngineReady once
     * coreDispatcher exists.
     */
    public final void initEngine()
    {
        engineCallback = new com.vallenix.truman.engine.Callback(new EngineCallbackHandler(this, Looper.getMainLooper()));

        coreDispatcher = new CoreDispatcher(engineCallback);
        onEngineReady();
    }

    /**
     * Requires roomInfo whenever there is content, because the sender is compared with the teacher
     * id. Any sender who is not the teacher gets the assistant role string. A blank name falls
     * back to the user id. The text hides after a minute through message 60, and each call
     * restarts that timer.
     */
    private void showTopMessage()
    {
        if (topMessage == null || topMessage.getContent() == null || topMessage.getContent().length() == 0)
        {
            topMessageLandView.setVisibility(View.GONE);
            return;
        }

        boolean isTeacher = topMessage.getUserId() == roomInfo.getTeacherId();
        String roleString;
        if (isTeacher)
        {
            roleString = this.getString(R.string.user_role_teacher);
        }
        else
        {
            roleString = this.getString(R.string.user_role_assistant);
        }
        String nick;
        if (isTeacher)
        {
            nick = roomInfo.getTeacherName();
        }
        else
        {
            nick = topMessage.getUserName();
        }
        if (StringUtils.isBlank(nick))
        {
            nick = "" + topMessage.getUserId();
        }
        topMessageLandView.setText(String.format(this.getString(R.string.chat_role), roleString) + nick +
                this.getString(R.string.colon_zh) + topMessage.getContent());
        topMessageLandView.setSelected(true);
        topMessageLandView.setVisibility(View.VISIBLE);
        handler.removeMessages(60);
        handler.sendEmptyMessageDelayed(60, 60000L);
    }

    /**
     * The latest pinned message. It is kept across rotations until message 60 clears it.
     */
    private Message topMessage;

    @Override
    public void onResume()
    {
        super.onResume();
        // On the first resume, initControls has already captured the state during onCreate, so
        // this call changes nothing. The capture is redone only after a pause.
        restoreBrightnessState();
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Returns the screen to the system value captured at resume. If the system was in
        // automatic mode, that mode is restored too. Clearing brightnessSaved lets the next resume
        // capture the state afresh.
        AppUtils.setScreenBrightness(this, originalBrightness);
        if (restoreBrightnessOnPause)
        {
            AppUtils.restoreAutoBrightness(this);
        }
        brightnessSaved = false;
    }

    @Override
    protected void onStop()
    {
        super.onStop();

        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Called at the end of initEngine, once coreDispatcher exists.
     */
    public abstract void onEngineReady();

    /**
     * Passes new room info to the mic views, the chat tab title, both chat fragments and the
     * stroke fragment. The fragment's room id is what allows stroke loading in renderKeynotePage.
     * The tab title reads the roomInfo field, which EngineCallbackHandler sets just before calling
     * this.
     */
    public void onRoomInfoUpdated(RoomInfo info)
    {
        refreshMicQueue();
        ChatFragment chatFragment = getChatFragment();
        ((TextView) chatPortTabs.getTabAt(0))
                .setText(getString(R.string.play_tab_chat_number, roomInfo.getOnlineUserCount()));
        if (chatFragment != null)
        {
            chatFragment.updateRoomInfo(roomInfo);
        }
        if (landChatFragment != null)
        {
            landChatFragment.updateRoomInfo(roomInfo);
        }
        StrokeFragment strokeFragment = getStrokeFragment();
        if (strokeFragment != null)
        {
            strokeFragment.roomId = info.getRoomId();
        }
    }

    protected final void refreshOnlineCount()
    {
        // The portrait tab is skipped when it is not available.
        TextView land = (TextView) chatPortTabs.getTabAt(0);
        if (land != null)
        {
            land.setText(getString(R.string.play_tab_chat_number, roomInfo.getOnlineUserCount()));
        }

        if (landChatFragment != null)
        {
            landChatFragment.refreshOnlineCount();
        }
    }

    protected final void onChatMessage(Message message)
    {
        ChatFragment chatFragment = getChatFragment();
        if (chatFragment != null)
        {
            // The portrait chat fragment is given the play type before each message is added.
            chatFragment.roomType = playType;
            chatFragment.addMessage(message);
        }
        if (landChatFragment != null)
        {
            landChatFragment.addMessage(message);
        }
    }

    protected final void setChatSwitchMargin(int marginEnd)
    {
        ViewGroup.MarginLayoutParams params =
                (ViewGroup.MarginLayoutParams) chatSwitchView.getLayoutParams();
        // Changes only the right margin and keeps the other three as they are.
        params.setMargins(params.leftMargin, params.topMargin, marginEnd, params.bottomMargin);
    }

    /**
     * Called after every room and mic change. The controller is null until initViews runs.
     */
    public void refreshMicQueue()
    {
        MicFragment micFragment = getMicFragment();
        if (micFragment != null)
        {
            micFragment.setRoomInfo(roomInfo);
        }
        if (micQueueController != null)
        {
            micQueueController.update();
        }
    }

    private BroadcastReceiver phoneStateReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // Any phone state other than idle counts as the start of a call, and idle counts as
            // the end of one.
            if (intent.getAction().equals("android.intent.action.PHONE_STATE"))
            {
                String phoneState = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
                if (phoneState.equals(TelephonyManager.EXTRA_STATE_IDLE))
                {
                    onCallEnded();
                }
                else
                {
                    onPhoneCallStart();
                }
            }
            else if (intent.getAction().equals("android.intent.action.NEW_OUTGOING_CALL"))
            {
                onPhoneCallStart();
            }
        }
    };
    private BroadcastReceiver headsetReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            if (AudioManager.ACTION_HEADSET_PLUG.equals(intent.getAction()))
            {
                // Only a disconnection triggers onHeadsetChanged: either a wired headset with
                // state 0, or a Bluetooth A2DP device whose state is 0, the disconnected value.
                boolean isUnplugged = (intent.getIntExtra("state", -1) == 0);
                if (isUnplugged)
                {
                    onHeadsetChanged();
                }
            }
            else if ("android.bluetooth.a2dp.profile.action.CONNECTION_STATE_CHANGED".equals(intent.getAction()))
            {
                boolean isDisconnected = (intent.getIntExtra(BluetoothProfile.EXTRA_STATE, -1) == 0);
                if (isDisconnected)
                {
                    onHeadsetChanged();
                }
            }
        }
    };

    public abstract void reportNetworkStatus(int networkType, int clientType, String version);

    public void onPhoneCallStart()
    {
    }

    public void onHeadsetChanged()
    {
    }

    /**
     * Reports the current network type to the subclass, with fixed client type and version values.
     */
    public final void reportEvent()
    {
        reportNetworkStatus(AppUtils.getNetworkType(), 2, "5.0.6");
    }

    /**
     * act stays true only when a button on one of this activity's finishing dialogs was clicked.
     * Every other intent is also passed to super.onBroadcast, including the exam notice and
     * network changes that are handled here.
     */
    @Override
    public void onBroadcast(Intent intent)
    {
        boolean act = true;
        if (intent.getAction().equals("DIALOG_BUTTON_CLICKED"))
        {
            final DialogButtonClickIntent bt = new DialogButtonClickIntent(intent);
            boolean ret = false;
            // Clicking a button on any of these six dialogs ends the activity.
            Class<?>[] cs = {EndClassAlertDialog.class, InitFailDialog.class,
                    AuthErrorAlertDialog.class, NetworkErrorAlertDialog.class,
                    KickedErrorAlertDialog.class, ServerErrorAlertDialog.class};
            for (Class<?> cls : cs)
            {
                if (bt.match(VideoActivity.this, cls.asSubclass(com.vallenix.android.common.fragment.dialog.FbDialogFragment.class)))
                {
                    ret = true;
                }
            }
            if (ret)
            {
                finish();
            }
            else
            {
                act = false;
            }
        }
        else if (intent.getAction().equals("mkds.notify.exam"))
        {
            // The exam notice closes the activity and is still passed on to the base class.
            finish();
            act = false;
        }
        else if ("network.status.change".equals(intent.getAction()))
        {
            ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
            // Only a connected network that is not Wi-Fi gives NETWORKTYPE_MOBILE and the toast.
            // Every network change is then reported through reportEvent.
            String netTypeString = activeNetworkInfo != null && activeNetworkInfo.isConnected()
                    ? (activeNetworkInfo.getTypeName().equalsIgnoreCase("WIFI") ? "NETWORKTYPE_WIFI" : "NETWORKTYPE_MOBILE")
                    : "NETWORKTYPE_INVALID";
            if (netTypeString.equals("NETWORKTYPE_MOBILE"))
            {
                Toast.makeText(this, getString(R.string.play_with_mobile_network_remind), Toast.LENGTH_SHORT).show();
            }
            act = false;
            reportEvent();
        }
        else
        {
            act = false;
        }
        if (!act)
        {
            super.onBroadcast(intent);
        }
    }

    /**
     * Adds the exam-notice and network-change actions to the base receivers so that onBroadcast
     * receives them.
     */
    @Override
    public BroadcastRegistry createBroadcastRegistry()
    {
        BroadcastRegistry pack = super.createBroadcastRegistry();
        return pack
                .addReceiver("mkds.notify.exam", this)
                .addReceiver("network.status.change", this);
    }

    /**
     * Returns null before initViews creates the pager adapter; page 1 is the mic tab.
     */
    public final MicFragment getMicFragment()
    {
        if (pagerAdapter == null)
        {
            return null;
        }
        return (MicFragment) pagerAdapter.getPage(1);
    }

    /**
     * Returns null before initViews creates the pager adapter; page 0 is the chat tab.
     */
    public final ChatFragment getChatFragment()
    {
        if (pagerAdapter == null)
        {
            return null;
        }
        return (ChatFragment) pagerAdapter.getPage(0);
    }

    /**
     * Looked up by the tag used when initViews added the fragment, so it may return null before
     * that commit has run.
     */
    protected final StrokeFragment getStrokeFragment()
    {
        FragmentManager fm = getSupportFragmentManager();
        return (StrokeFragment) fm.findFragmentByTag("com.vallenix.android.uni.Replay.stroke");
    }

    public final RoomInfo getRoomInfo()
    {
        return roomInfo;
    }

    /**
     * Empties the stroke list and redraws the empty overlay. It is used on page changes and for
     * engine message 28.
     */
    void clearStrokes()
    {
        StrokeFragment fragment = getStrokeFragment();
        if (fragment != null)
        {
            fragment.strokes.clear();
            fragment.strokeView.setStrokes(fragment.strokes);
            fragment.strokeView.invalidate();
        }
    }

    /**
     * Shows the landscape title bar.
     */
    public void showLandTitleBar()
    {
        titleBarLand.setVisibility(View.VISIBLE);
        titleBarPort.setVisibility(View.GONE);
        bottomBar.setBackgroundResource(R.color.video_bar_bg);
        fullscreenView.setVisibility(View.GONE);
        setMoreMenuVisible(false);
    }

    /**
     * The mirror of showLandTitleBar: it shows the portrait bar and the fullscreen button, makes
     * the bottom bar transparent and closes the more menu.
     */
    public void showPortTitleBar()
    {
        titleBarLand.setVisibility(View.GONE);
        titleBarPort.setVisibility(View.VISIBLE);
        bottomBar.setBackgroundResource(android.R.color.transparent);
        fullscreenView.setVisibility(View.VISIBLE);
        setMoreMenuVisible(false);
    }

    /**
     * Logs a show or hide event on every call, including the hides that come from setChromeVisible
     * and from the title-bar switches.
     */
    private void setMoreMenuVisible(boolean visible)
    {
        if (visible)
        {
            Statistics.getInstance().logEvent(this, "fb_video_more_menu_show");
            moreMenu.setVisibility(View.VISIBLE);
        }
        else
        {
            Statistics.getInstance().logEvent(this, "fb_video_more_menu_hide");
            moreMenu.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the cover and hides both the keynote page and the reload area. renderKeynotePage and
     * message 23 later replace the cover.
     */
    public final void showCoverOnly()
    {
        coverContainer.setVisibility(View.VISIBLE);
        keynoteContainer.setVisibility(View.GONE);
        refreshKeynoteContainer.setVisibility(View.GONE);
    }

    /**
     * Downloaded episodes skip the favorite request, and only the landscape switch is hidden for
     * them.
     */
    public void loadFavoriteState()
    {
        if (!isFromDownload)
        {
            portFavoriteSwitch.setVisibility(View.VISIBLE);
            landFavoriteSwitch.setVisibility(View.VISIBLE);
            try
            {
                new FavoriteStateRequest(this, episodeId).call(this);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        else
        {
            landFavoriteSwitch.setVisibility(View.GONE);
        }
    }

    /**
     * Called when the phone returns to idle after a call.
     */
    public abstract void onCallEnded();

    public void initControls()
    {
        loadFavoriteState();
        portFavoriteSwitch.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                toggleFavorite();
            }
        });
        landFavoriteSwitch.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                toggleFavorite();
            }
        });

        landLockSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // Locking uses SCREEN_ORIENTATION_LOCKED to hold the current rotation. Unlocking
                // restarts the one-second orientation reset, so the sensor takes over again once
                // the device turns.
                if (!landLocked) {
                    landLocked = true;
                    landLockSwitch.setImageResource(R.drawable.video_rotate_lock);
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
                    Toast.makeText(getBaseContext(), R.string.play_orientation_lock_on, Toast.LENGTH_SHORT).show();
                    Statistics.getInstance().logEvent(getBaseContext(), "fb_video_screen_lock");
                }
                else
                {
                    landLocked = false;
                    landLockSwitch.setImageResource(R.drawable.video_rotate_unlock);
                    scheduleOrientationReset();
                    Toast.makeText(getBaseContext(), R.string.play_orientation_lock_off, Toast.LENGTH_SHORT).show();
                    Statistics.getInstance().logEvent(getBaseContext(), "fb_video_screen_unlock");
                }
            }
        });

        landBarMoreView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The more button toggles the menu; hiding the bars also closes it.
                setMoreMenuVisible(moreMenu.getVisibility() != View.VISIBLE);
            }
        });

        // restoreBrightnessState runs here first, so savedBrightness is seeded before the bar is
        // set. In automatic mode, the bar then starts at 127, the middle of the 0 to 255 range.
        restoreBrightnessState();
        brightnessBar.setMax(255);
        brightnessBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
        {
            private long downTime;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
            {
                // downTime is non-zero only between the start and the stop of a touch, so
                // programmatic setProgress calls change nothing. Drags apply with the 15-step
                // threshold, and the release applies the final value.
                if (downTime != 0)
                {
                    setBrightness(brightnessBar.getProgress(), false);
                    Statistics.getInstance().logEvent(VideoActivity.this, "fb_video_light_screen");
                    Statistics.getInstance().logAction("video_more", "drag_light_up", "");
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar)
            {
                downTime = System.currentTimeMillis();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar)
            {
                setBrightness(brightnessBar.getProgress(), true);
                downTime = 0;
            }
        });
        if (autoBrightness)
        {
            savedBrightness = 127;
        }
        brightnessBar.setProgress(savedBrightness);
    }

    /**
     * Captures the system brightness and mode once per resume and seeds savedBrightness only on
     * the first run. It then applies savedBrightness.
     */
    private void restoreBrightnessState()
    {
        if (!brightnessSaved)
        {
            brightnessSaved = true;
            originalBrightness = AppUtils.getScreenBrightness(this);
            if (savedBrightness == -1)
            {
                savedBrightness = originalBrightness;
            }
            if (AppUtils.isAutoBrightness(this))
            {
                restoreBrightnessOnPause = true;
                autoBrightness = true;
            }
            else
            {
                restoreBrightnessOnPause = false;
                autoBrightness = false;
            }
            AppUtils.setScreenBrightness(VideoActivity.this, savedBrightness);
        }
    }

    /**
     * Hides the status bar and the portrait chat area and lets the play area fill the screen. It
     * switches to the landscape title bar, shows the chat switch in its collapsed form, and shows
     * any stored top message.
     */
    public void enterLandscape()
    {
        Statistics.getInstance().logEvent(this, "fb_video_cross");
        /* Hide status bar */
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        chatArea.setVisibility(View.GONE);
        setPlayAreaSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setViewWidth(topTipContainer, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        showLandTitleBar();
        chatSwitchView.setImageResource(R.drawable.video_chat_expand);

        chatSwitchView.setVisibility(View.VISIBLE);
        setChatSwitchMargin(collapsedChatMargin);
        topMessageLandView.setVisibility(View.VISIBLE);
        showTopMessage();
    }

    private void updateTopTipWidth()
    {
        int screenWidth = ScreenUtils.getScreenWidth();
        setViewWidth(topTipContainer, screenWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Restores the status bar, the 4:3 play-area height, the portrait chat area and the portrait
     * title bar. It hides the landscape chat panel, the chat switch and the top message.
     */
    public void enterPortrait()
    {
        Statistics.getInstance().logEvent(this, "fb_video_vertical");
        /* Show status bar */
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        updatePlayAreaHeightPort();
        updateTopTipWidth();
        chatArea.setVisibility(View.VISIBLE);
        showPortTitleBar();
        chatSwitchView.setVisibility(View.GONE);
        landRightContainer.setVisibility(View.GONE);

        topMessageLandView.setVisibility(View.GONE);
    }

    private static void setViewWidth(View v, int width, int height)
    {
        v.getLayoutParams().width = width;
        v.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    private void updatePlayAreaHeightPort()
    {
        setPlayAreaSize(ViewGroup.LayoutParams.MATCH_PARENT, playAreaHeightPort);
    }

    private void setPlayAreaSize(int width, int height)
    {
        ViewGroup.LayoutParams layoutParams = playAreaWrapper.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = height;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        applyConfiguration();
    }

    /**
     * Reads the orientation the system actually applied, not the one that was requested, and
     * stores it in orientation for isPortrait, isLandscape, onBackPressed and onTopMessageUpdated.
     * An undefined orientation changes no layout.
     */
    private void applyConfiguration()
    {
        orientation = getResources().getConfiguration().orientation;
        if (isLandscapeOrientation(orientation))
        {
            enterLandscape();
        }
        else if (isPortraitOrientation(orientation))
        {
            enterPortrait();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        // savedBrightness survives recreation. onRestoreInstanceState runs after onCreate and puts
        // the value back, overriding the one seeded there.
        outState.putInt("brightness", savedBrightness);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        super.onRestoreInstanceState(savedInstanceState);

        savedBrightness = savedInstanceState.getInt("brightness");
    }

    @Override
    public void onDestroy()
    {
        // Once destroyed is set, both handlers and the mic controller ignore anything that still
        // arrives. Pending messages, the episode and assistants requests and the download are
        // cancelled, and the receivers are released.
        super.onDestroy();

        destroyed = true;

        handler.removeCallbacksAndMessages(null);
        if (orientationListener != null)
        {
            orientationListener.disable();
        }
        if (episodeApi != null)
        {
            episodeApi.cancel();
        }
        if (assistantApi != null)
        {
            assistantApi.cancel();
        }
        if (keynoteDownloadTask != null)
        {
            keynoteDownloadTask.cancel(true);
        }

        unregisterReceiver(phoneStateReceiver);
        unregisterReceiver(headsetReceiver);

        if (keynoteBitmap != null && !keynoteBitmap.isRecycled())
        {
            keynoteBitmap.recycle();
        }

        // A local disfavor broadcast carrying the episode id is sent whenever the activity closes
        // in the non-favorited state, including when the episode was never a favorite.
        if (!favorited)
        {
            Intent disfavorIntent = new Intent("disfavor");
            disfavorIntent.putExtra("episode_id", episodeId);
            AppRuntime.getInstance().sendLocalBroadcast(disfavorIntent);
        }
    }

    public final boolean isPortrait()
    {
        return isPortraitOrientation(orientation);
    }

    public final boolean isLandscape()
    {
        return isLandscapeOrientation(orientation);
    }

    public static boolean isPortraitOrientation(int orientation)
    {
        return orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    private static boolean isLandscapeOrientation(int orientation)
    {
        return orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    @Override
    public void onBackPressed()
    {
        // In landscape, back returns to portrait instead of leaving. Only in portrait does
        // onBeforeBack run and the activity close.
        if (isLandscapeOrientation(orientation))
        {
            unlockOrientation();
        }
        else
        {
            onBeforeBack();
            super.onBackPressed();
        }
    }

    /**
     * A subclass hook that runs just before back closes the activity in portrait.
     */
    public void onBeforeBack()
    {
    }

    /**
     * Exposes GestureController.scrollAxis, which is reset to 0 on each touch down.
     */
    public final int getBrightnessAdjust()
    {
        return gestureController.scrollAxis;
    }
}
