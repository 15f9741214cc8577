/*
 * Runs card-by-card audio playback for a list of cards and a settings popup for speed, repeat mode
 * and sleep timer. playCard gets a map from card id to audio, built once per bookId and then
 * cached, and scans forward for the next card that has audio. If none is left, it restarts the
 * list or asks the book-switcher callback for a neighbouring book. The popup edits in-memory
 * indices and stores them in preferences only on save; applySpeed, tickProgress, handleCompletion
 * and playCard read the stored values on each call. The shared position field carries the resume
 * point between stopPlayback, the seek helpers and playAudio.
 */
package unnamed;

import io.reactivex.Observable;
import unnamed.Consumer;
import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.module.zhaojiao.kpxx.R;
import com.vallenix.android.module.zhaojiao.kpxx.data.AudioBean;
import com.vallenix.android.module.zhaojiao.kpxx.data.CardBookDetailBean;
import com.vallenix.android.module.zhaojiao.kpxx.data.CardContentBean;
import com.vallenix.android.zhaojiao.common.observer.ApiObserverCommon;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import io.reactivex.Emitter;

@SuppressLint("CheckResult")
public class ListenPlaybackController {
    /**
     * Key into cardAudios; -1 makes the "all books" repeat setting act as list repeat in
     * handleCompletion and playCard.
     */
    private int bookId;
    /**
     * Cards are scanned in list order; a card's id is its key in the audio map.
     */
    private List<CardContentBean> cards;
    private FbActivity activity;

    /**
     * A value of 0 makes playPreviousBook treat the current book as the first one and stop instead
     * of switching.
     */
    private int previousBookIndex;
    /**
     * A value of 0 makes nextBook stop playback instead of switching books.
     */
    private int nextBookIndex;
    private PairConsumer<CardBookDetailBean, IntPair> detailListener;
    private Consumer<Boolean> playingListener;
    private Consumer<Integer> bookIndexListener;
    private Consumer<Void> completeListener;
    /**
     * playCard starts audio only while this is true; it still reports the found index when false.
     */
    private boolean playing;
    /**
     * Resume point in milliseconds: stopPlayback saves it before pausing, the seek helpers
     * overwrite it, and playAudio starts from it.
     */
    private long position;
    /**
     * Seek step in milliseconds for getForwardPosition and getBackwardPosition.
     */
    private int seekStepMillis = 5000;

    //设置弹窗时间、速度记录
    private View speedBg;
    /**
     * Highlight views that updateSelection re-anchors under the chosen option in each group.
     */
    private View repeatBg;
    private View timeBg;
    private PopupWindow popupWindow;
    private View settingBottom;
    private TextView settingTitle;
    private TextView speedTitle;
    private View speedContainer;
    private ImageView closeIcon;
    private View speedDivider1;
    private View speedDivider2;
    private TextView repeatTitle;
    private View repeatContainer;
    private View repeatDivider1;
    private View repeatDivider2;

    private TextView timeTitle;
    private View timeContainer;
    private View timeDivider1;
    private View timeDivider2;
    private View timeDivider3;
    private View timeDivider4;
    private TextView save;
    /**
     * Option views for 1x, 1.5x and 2x; their positions are the speed index values that get
     * stored.
     */
    private TextView[] speedsView = new TextView[]{
            null, null, null
    };
    /**
     * Anchor ids for speedBg, one more than the options, so that option i uses entries i and i+1.
     */
    private int[] speedDividerIds = new int[4];
    private View[] repeatsView = new View[]{
            null, null, null
    };
    private int[] repeatDividerIds = new int[4];
    /**
     * Six anchor ids for five time options, following the same i and i+1 pairing as the speed ids.
     */
    private int[] timeDividerIds = new int[6];
    private View[] timesView = new View[]{
            null, null, null, null, null
    };

    /**
     * Choices shown in the open popup; they are reloaded from preferences on every show and
     * written back only by the save button.
     */
    private int speedIndex = 0;
    private int repeatIndex = 0;
    private int timeIndex = 0;

    /**
     * Audio maps cached by bookId; a bookId that already has a map never triggers fetchAudio
     * again.
     */
    private Map<Integer, Map<Long, AudioBean>> cardAudios = new HashMap<>();
    private AudioPlayerController playerController;
    /**
     * Sleep-timer counter in milliseconds, raised by tickProgress and reset to 0 by stopPlayback
     * or by saving a different time option.
     */
    private long second = 0;
    /**
     * Called with a neighbouring book index and true when going back, false when going forward; it
     * is set through setBookSwitcher.
     */
    private PairConsumer<Integer, Boolean> updateBookPlayer;

    /**
     * Stores the activity, book and cards, and gets the player from
     * AudioPlayerController.getInstance(); listeners and neighbour indices are set later through
     * the setters.
     */
    public ListenPlaybackController(FbActivity activity, int bookId, List<CardContentBean> cards) {
        this.activity = activity;
        this.bookId = bookId;
        this.cards = cards;
        playerController = AudioPlayerController.getInstance();
    }

    public void setDetailListener(PairConsumer<CardBookDetailBean, IntPair> detailListener) {
        this.detailListener = detailListener;
    }

    public void setPlayingListener(Consumer<Boolean> playingListener) {
        this.playingListener = playingListener;
    }

    public void setBookIndexListener(Consumer<Integer> bookIndexListener) {
        this.bookIndexListener = bookIndexListener;
    }

    public void setCompleteListener(Consumer<Void> completeListener) {
        this.completeListener = completeListener;
    }

    //定时关闭：每次调用累计50ms，超过设定时长后停止播放
    public void tickProgress() {
        // Reads the stored time index on every tick, so a saved change takes effect at once.
        // Indices 1 to 4 map to 10, 15, 30 and 60 minutes in milliseconds; 0 or any unknown index
        // leaves the limit at 0, which turns the timer off.
        int timeIndex = PreferenceUtils.getValue("sp_name_zhaojiao", "sp_zj_key_card_setting_time", 0);
        long maxSecond = 0;
        switch (timeIndex) {
            case 0:
                maxSecond = 0;
                break;
            case 1:
                maxSecond = 10 * 60 * 1000;
                break;
            case 2:
                maxSecond = 15 * 60 * 1000;
                break;
            case 3:
                maxSecond = 30 * 60 * 1000;
                break;
            case 4:
                maxSecond = 60 * 60 * 1000;
                break;
        }
        // The check runs before the increment. With 10 minutes (600000), call k sees second = 50 ×
        // (k − 1), so the stop fires on call 12002.
        if (maxSecond > 0 && second > maxSecond) {
            stopPlayback();
        }
        // The counter keeps growing while the timer is off or after a stop, because stopPlayback
        // resets it to 0 and this line then adds 50.
        second += 50;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    /**
     * Saves the current position before pausing, so a later playAudio resumes there. It also
     * resets the sleep timer, tells the playing listener false and clears the playing flag,
     * whether or not audio was playing.
     */
    public void stopPlayback() {
        if (playerController != null && playerController.isPlaying()) {
            position = playerController.getCurrentPosition();
            playerController.pause();
        }
        // Restarts the sleep-timer count, so the next session gets the full limit again.
        second = 0;
        if (playingListener != null) {
            playingListener.accept(false);
        }
        playing = false;
    }

    /**
     * Builds the popup once, on the first call, looking up its views and wiring the click
     * handlers. On each call where it is not already showing, it reapplies the theme, reloads the
     * three indices from preferences and shows it at the top of parent.
     */
    public void showPopup(ViewGroup parent) {
        if (popupWindow == null) {
            if (popupWindow == null) {
                // Every view field used by applyTheme and updateSelection is assigned only in this
                // block, so those methods depend on showPopup having run first.
                @SuppressLint("InflateParams") View contentView = LayoutInflater.from(activity).inflate(R.layout.zjkpxx_listen_setting_pop, parent, false);
                popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                popupWindow.setOutsideTouchable(true);

                settingBottom = contentView.findViewById(R.id.viewSettingBottom);
                settingTitle = contentView.findViewById(R.id.viewSettingTitle);
                speedTitle = contentView.findViewById(R.id.viewSettingSpeed);
                speedContainer = contentView.findViewById(R.id.viewSpeedContainer);
                closeIcon = contentView.findViewById(R.id.viewIconClose);
                speedDivider1 = contentView.findViewById(R.id.viewSpeed1xDivider);
                speedDivider2 = contentView.findViewById(R.id.viewSpped1_5xDivider);
                repeatTitle = contentView.findViewById(R.id.viewSettingRepeat);
                repeatContainer = contentView.findViewById(R.id.viewRepeatContainer);
                repeatDivider1 = contentView.findViewById(R.id.viewRepeatSignleCardDivider);
                repeatDivider2 = contentView.findViewById(R.id.viewRepeatSingleBookDivider);
                timeTitle = contentView.findViewById(R.id.viewTimeSetting);
                timeContainer = contentView.findViewById(R.id.viewTimeContainer);
                timeDivider1 = contentView.findViewById(R.id.viewTimeNoneDivider);
                timeDivider2 = contentView.findViewById(R.id.viewTime10Divider);
                timeDivider3 = contentView.findViewById(R.id.viewTime15Divider);
                timeDivider4 = contentView.findViewById(R.id.viewTime30Divider);
                closeIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismissPopup();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });

                //速度设置
                speedBg = contentView.findViewById(R.id.viewSpeedBg);
                TextView speed1x = contentView.findViewById(R.id.viewSpeed1x);
                TextView speed15x = contentView.findViewById(R.id.viewSpeed1_5x);
                TextView speed2x = contentView.findViewById(R.id.viewSpeed2x);
                speedsView[0] = speed1x;
                speedsView[1] = speed15x;
                speedsView[2] = speed2x;
                speedDividerIds[0] = R.id.viewSpeed1x;
                speedDividerIds[1] = R.id.viewSpeed1xDivider;
                speedDividerIds[2] = R.id.viewSpped1_5xDivider;
                speedDividerIds[3] = R.id.viewSpeed2x;
                // Tapping an option only changes speedIndex and the highlight; nothing is stored
                // or applied until save is tapped.
                for (int i = 0; i < speedsView.length; i++) {
                    final int index = i;
                    speedsView[i].setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            speedIndex = index;
                            updateSelection(speedsView, speedDividerIds, index, speedBg);
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                }

                //循环设置
                repeatBg = contentView.findViewById(R.id.viewRepeatBg);
                View repeatSingleCard = contentView.findViewById(R.id.viewRepeatSignleCard);
                View repeatSingleBook = contentView.findViewById(R.id.viewRepeatSingleBook);
                View repeatAllBook = contentView.findViewById(R.id.viewRepeatAllBook);
                repeatsView[0] = repeatSingleCard;
                repeatsView[1] = repeatSingleBook;
                repeatsView[2] = repeatAllBook;
                repeatDividerIds[0] = R.id.viewRepeatSignleCard;
                repeatDividerIds[1] = R.id.viewRepeatSignleCardDivider;
                repeatDividerIds[2] = R.id.viewRepeatSingleBookDivider;
                repeatDividerIds[3] = R.id.viewRepeatAllBook;
                for (int i = 0; i < repeatsView.length; i++) {
                    final int index = i;
                    repeatsView[i].setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            repeatIndex = index;
                            updateSelection(repeatsView, repeatDividerIds, index, repeatBg);
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                }

                //时长设置
                timeBg = contentView.findViewById(R.id.viewTimeBg);
                View timeNone = contentView.findViewById(R.id.viewTimeNone);
                View time10 = contentView.findViewById(R.id.viewTime10);
                View time15 = contentView.findViewById(R.id.viewTime15);
                View time30 = contentView.findViewById(R.id.viewTime30);
                View time60 = contentView.findViewById(R.id.viewTime60);
                timesView[0] = timeNone;
                timesView[1] = time10;
                timesView[2] = time15;
                timesView[3] = time30;
                timesView[4] = time60;
                timeDividerIds[0] = R.id.viewTimeNone;
                timeDividerIds[1] = R.id.viewTimeNoneDivider;
                timeDividerIds[2] = R.id.viewTime10Divider;
                timeDividerIds[3] = R.id.viewTime15Divider;
                timeDividerIds[4] = R.id.viewTime30Divider;
                timeDividerIds[5] = R.id.viewTime60;
                for (int i = 0; i < timesView.length; i++) {
                    final int index = i;
                    timesView[i].setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            timeIndex = index;
                            updateSelection(timesView, timeDividerIds, index, timeBg);
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                }

                // The save handler compares the old stored time index with the new one before
                // overwriting it. Only a changed timer choice restarts the elapsed count; saving
                // the same choice keeps the running count.
                save = contentView.findViewById(R.id.viewSettingSave);
                save.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int selectIndex = PreferenceUtils.getValue("sp_name_zhaojiao", "sp_zj_key_card_setting_time", 0);
                        if (selectIndex != timeIndex) {
                            second = 0;
                        }
                        PreferenceUtils.putValue("sp_name_zhaojiao", "sp_zj_key_card_setting_speed", speedIndex);
                        PreferenceUtils.putValue("sp_name_zhaojiao", "sp_zj_key_card_setting_repeat", repeatIndex);
                        PreferenceUtils.putValue("sp_name_zhaojiao", "sp_zj_key_card_setting_time", timeIndex);
                        EventTracker.logEvent(10015038L, new Object[]{});

                        dismissPopup();
                        // applySpeed reads the speed back from preferences, so it has to run after
                        // the putValue calls above to pick up the new choice.
                        applySpeed();
                        // Builds the label logged with the event: 0 gives the normal label, 1
                        // gives "1.5", and any other index gives "2"; the repeat and time labels
                        // below follow the same index order.
                        String speed;
                        if (speedIndex == 0) {
                            speed = "正常";
                        } else if (speedIndex == 1) {
                            speed = "1.5";
                        } else {
                            speed = "2";
                        }
                        EventTracker.logEvent(10015039L, new Object[]{"倍速", speed});

                        String speed2;
                        if (repeatIndex == 0) {
                            speed2 = "单张";
                        } else if (repeatIndex == 1) {
                            speed2 = "单本";
                        } else {
                            speed2 = "全部";
                        }
                        EventTracker.logEvent(100150310L, new Object[]{"循环", speed2});


                        String speed3;
                        if (timeIndex == 0) {
                            speed3 = "不开启";
                        } else if (timeIndex == 1) {
                            speed3 = "10";
                        } else if (timeIndex == 2) {
                            speed3 = "15";
                        } else if (timeIndex == 3) {
                            speed3 = "30";
                        } else {
                            speed3 = "60";
                        }
                        EventTracker.logEvent(100150311L, new Object[]{"时长", speed3});
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });

            }
        }

        // Reloading here drops any choices from a previous opening that were dismissed without
        // saving.
        if (!popupWindow.isShowing()) {
            applyTheme();
            int selectIndex = PreferenceUtils.getValue("sp_name_zhaojiao", "sp_zj_key_card_setting_speed", 0);
            speedIndex = selectIndex;
            updateSelection(speedsView, speedDividerIds, selectIndex, speedBg);
            // Repeat defaults to 2, the same default that handleCompletion and playCard use; speed
            // and time default to 0.
            selectIndex = PreferenceUtils.getValue("sp_name_zhaojiao", "sp_zj_key_card_setting_repeat", 2);
            repeatIndex = selectIndex;
            updateSelection(repeatsView, repeatDividerIds, selectIndex, repeatBg);
            selectIndex = PreferenceUtils.getValue("sp_name_zhaojiao", "sp_zj_key_card_setting_time", 0);
            timeIndex = selectIndex;
            updateSelection(timesView, timeDividerIds, selectIndex, timeBg);
            popupWindow.showAtLocation(parent, Gravity.TOP, 0, 0);
        }
    }

    /**
     * Theme 0 selects the first palette and any other stored value selects the second. Option
     * highlights are colored separately by updateSelection, which reads the same preference.
     */
    private void applyTheme() {
        int theme = PreferenceUtils.getValue("sp_name_zhaojiao", "sp_zj_key_card_day_night", 0);
        if (theme == 0) {
            settingBottom.setBackgroundResource(R.drawable.zjkpxx_rec_ffffff_20_typ4);
            settingTitle.setTextColor(activity.getResources().getColor(R.color.zjkpxx_3C464F));
            speedTitle.setTextColor(activity.getResources().getColor(R.color.zjkpxx_9BA2B0));
            speedContainer.setBackgroundResource(R.drawable.zjkpxx_rec_f5f7fa_8_solid);
            closeIcon.setImageResource(R.drawable.zjkpxx_icon_close_gray);
            speedDivider1.setBackgroundColor(activity.getResources().getColor(R.color.zjkpxx_e2e4e8));
            speedDivider2.setBackgroundColor(activity.getResources().getColor(R.color.zjkpxx_e2e4e8));
            speedBg.setBackgroundResource(R.drawable.zjkpxx_rec_f5f7fa_8_solid);
            repeatTitle.setTextColor(activity.getResources().getColor(R.color.zjkpxx_9BA2B0));
            repeatContainer.setBackgroundResource(R.drawable.zjkpxx_rec_f5f7fa_8_solid);
            repeatDivider1.setBackgroundColor(activity.getResources().getColor(R.color.zjkpxx_e2e4e8));
            repeatDivider2.setBackgroundColor(activity.getResources().getColor(R.color.zjkpxx_e2e4e8));
            repeatBg.setBackgroundResource(R.drawable.zjkpxx_rec_f5f7fa_8_solid);
            timeTitle.setTextColor(activity.getResources().getColor(R.color.zjkpxx_9BA2B0));
            timeContainer.setBackgroundResource(R.drawable.zjkpxx_rec_f5f7fa_8_solid);
            timeBg.setBackgroundResource(R.drawable.zjkpxx_rec_f5f7fa_8_solid);
            timeDivider1.setBackgroundColor(activity.getResources().getColor(R.color.zjkpxx_e2e4e8));
            timeDivider2.setBackgroundColor(activity.getResources().getColor(R.color.zjkpxx_e2e4e8));
            timeDivider3.setBackgroundColor(activity.getResources().getColor(R.color.zjkpxx_e2e4e8));
            timeDivider4.setBackgroundColor(activity.getResources().getColor(R.color.zjkpxx_e2e4e8));
            save.setBackgroundResource(R.drawable.zjkpxx_icon_save);

        } else {
            settingBottom.setBackgroundResource(R.drawable.zjkpxx_rec_1f272f_20_typ4);
            settingTitle.setTextColor(activity.getResources().getColor(R.color.zjkpxx_8f8f8f));
            speedTitle.setTextColor(activity.getResources().getColor(R.color.zjkpxx_666666));
            speedContainer.setBackgroundResource(R.drawable.zjkpxx_rec_2a3239_8);
            closeIcon.setImageResource(R.drawable.zjkpxx_icon_close_gray_night);
            speedDivider1.setBackgroundColor(activity.getResources().getColor(R.color.zjkpxx_666666));
            speedDivider2.setBackgroundColor(activity.getResources().getColor(R.color.zjkpxx_666666));
            speedBg.setBackgroundResource(R.drawable.zjkpxx_rec_353f4a_8_solid);
            repeatTitle.setTextColor(activity.getResources().getColor(R.color.zjkpxx_666666));
            repeatContainer.setBackgroundResource(R.drawable.zjkpxx_rec_2a3239_8);
            repeatDivider1.setBackgroundColor(activity.getResources().getColor(R.color.zjkpxx_666666));
            repeatDivider2.setBackgroundColor(activity.getResources().getColor(R.color.zjkpxx_666666));
            repeatBg.setBackgroundResource(R.drawable.zjkpxx_rec_353f4a_8_solid);
            timeTitle.setTextColor(activity.getResources().getColor(R.color.zjkpxx_666666));
            timeContainer.setBackgroundResource(R.drawable.zjkpxx_rec_2a3239_8);
            timeBg.setBackgroundResource(R.drawable.zjkpxx_rec_353f4a_8_solid);
            timeDivider1.setBackgroundColor(activity.getResources().getColor(R.color.zjkpxx_666666));
            timeDivider2.setBackgroundColor(activity.getResources().getColor(R.color.zjkpxx_666666));
            timeDivider3.setBackgroundColor(activity.getResources().getColor(R.color.zjkpxx_666666));
            timeDivider4.setBackgroundColor(activity.getResources().getColor(R.color.zjkpxx_666666));
            save.setBackgroundResource(R.drawable.zjkpxx_icon_save_night);
        }
    }

    /**
     * Maps the stored speed index to a player rate: 0 gives 1.0, 1 gives 1.5, and any other value
     * gives 2.0.
     */
    public void applySpeed() {
        int speedIndex = PreferenceUtils.getValue("sp_name_zhaojiao", "sp_zj_key_card_setting_speed", 0);
        if (speedIndex == 0) {
            playerController.setSpeed(1.0f);
        } else if (speedIndex == 1) {
            playerController.setSpeed(1.5f);
        } else {
            playerController.setSpeed(2.0f);
        }
    }

    //约束
    private void updateSelection(View[] targets, int[] layoutsId, int index, View bg) {
        // The theme is read on each call, so highlights follow the current day or night setting
        // even when only the selection changed.
        int theme = PreferenceUtils.getValue("sp_name_zhaojiao", "sp_zj_key_card_day_night", 0);
        // Only the option at index gets the shadow background and accent text color. All others
        // lose their background, and TextViews among them get the plain text color for the theme.
        for (int i = 0; i < targets.length; i++) {
            if (i == index) {
                if (theme == 0) {
                    targets[i].setBackgroundResource(R.drawable.zjkpxx_bg_shadow_white);
                    if (targets[i] instanceof TextView) {
                        ((TextView) targets[i]).setTextColor(activity.getResources().getColor(R.color.zjkpxx_3C7CFC));
                    }
                } else {
                    targets[i].setBackgroundResource(R.drawable.zjkpxx_bg_shadow_white_night);
                    if (targets[i] instanceof TextView) {
                        ((TextView) targets[i]).setTextColor(activity.getResources().getColor(R.color.zjkpxx_4c89fc));
                    }
                }
            } else {
                // The repeat and time options are plain Views, so the instanceof checks skip text
                // coloring for them.
                targets[i].setBackground(null);
                if (targets[i] instanceof TextView) {
                    if (theme == 0) {
                        ((TextView) targets[i]).setTextColor(activity.getResources().getColor(R.color.zjkpxx_1B2126));
                    } else {
                        ((TextView) targets[i]).setTextColor(activity.getResources().getColor(R.color.zjkpxx_a8a8a8));
                    }
                }
            }
        }
        ConstraintLayout.LayoutParams layoutParams = ((ConstraintLayout.LayoutParams) bg.getLayoutParams());
        // Sets d and g from two consecutive entries of layoutsId. For speed with index 1, that is
        // the 1x divider id and the 1.5x divider id. index must be below targets.length so that
        // index + 1 stays inside layoutsId.
        layoutParams.d = layoutsId[index];
        layoutParams.g = layoutsId[index + 1];
        bg.setLayoutParams(layoutParams);
    }

    /**
     * Does nothing if the popup was never built or is already hidden.
     */
    public void dismissPopup() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * In mode 1 the stored repeat setting decides what comes next: repeat 0 replays reqIndex, and
     * anything else moves on to reqIndex + 1. Other modes always move on. With bookId -1, setting
     * 2 is lowered to 1 here as well as in playCard.
     */
    public void handleCompletion(int mode, int reqIndex) {
        if (mode == 1) {
            int repeatType = PreferenceUtils.getValue("sp_name_zhaojiao", "sp_zj_key_card_setting_repeat", 2);
            if (repeatType == 2 && bookId == -1) {
                repeatType = 1;
            }
            if (repeatType == 0) {
                playCard(reqIndex, mode);
            } else {
                playCard(reqIndex + 1, mode);
            }
        } else {
            playCard(reqIndex + 1, mode);
        }
    }

    /**
     * Steps back one card. If that goes below 0, it switches to the previous book through
     * updateBookPlayer with true, or stops with a toast when previousBookIndex is 0. Exceptions
     * thrown by the switcher are printed and not rethrown.
     */
    public void playPreviousBook(int reqIndex) {
        int index = reqIndex - 1;
        if (index < 0) {
            if (previousBookIndex == 0) {
                ToastUtils.showShort("已经是第一本手册了");
                this.stopPlayback();
            } else {
                ToastUtils.showShort("正在进入上一本手册");
                try {
                    updateBookPlayer.accept(previousBookIndex, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            // Always uses mode 1. playCard scans forward from index, so if the card at index has
            // no audio, the next card that has audio is chosen.
            playCard(index, 1);
        }
    }

    /**
     * Loads the audio map, then, on the main-thread success callback, plays the first card at or
     * after reqIndex that has audio. If no such card exists, it restarts the list or moves to the
     * next book. On error it reports not-playing and clears the playing flag.
     */
    public void playCard(int reqIndex, int mode) {
        Observable<Map<Long, AudioBean>> future = fetchAudioObservable();
        future.subscribe(new ApiObserverCommon<Map<Long, AudioBean>>(activity) {
            @Override
            public void onSuccess(Map<Long, AudioBean> audios) {
                activity.getDialogManager().dismiss();
                int index;// 从当前下标开始检测有音频的卡片
                // If reqIndex is past the end, the loop does not run and index stays at reqIndex,
                // which sends control to the not-found branch.
                for (index = reqIndex; index < cards.size(); index++) {
                    if (audios.get(cards.get(index).id) != null) {
                        break;
                    }
                }
                if (index < cards.size()) {
                    CardContentBean card = cards.get(index);
                    AudioBean audio = audios.get(card.id);
                    String path = audio.audioFilePath;
                    // When the playing flag is off, the position still moves, through
                    // bookIndexListener, but no audio starts.
                    if (playing) {
                        playAudio(path);
                        if (playingListener != null) {
                            playingListener.accept(true);
                        }
                    }
                    if (bookIndexListener != null) {
                        bookIndexListener.accept(index);
                    }
                } else {
                    // Example: 5 cards, reqIndex 3, only card 1 has audio, repeat 1, mode 1. The
                    // scan checks cards 3 and 4, finds nothing, sees card 1 has audio, calls
                    // playCard(0), and that call lands on card 1.
                    int repeatType = PreferenceUtils.getValue("sp_name_zhaojiao", "sp_zj_key_card_setting_repeat", 2);
                    if (repeatType == 2 && bookId == -1) {
                        repeatType = 1;
                    }
                    // Setting 2 with a real bookId, setting 0, or any mode other than 1 all end up
                    // in nextBook.
                    if (repeatType == 1 && mode == 1) {
                        //重复播放所有音频
                        boolean hasAudio = false;
                        for (int i = 0; i < cards.size(); i++) {
                            CardContentBean card = cards.get(i);
                            AudioBean audio = audios.get(card.id);
                            if (audio != null) {
                                hasAudio = true;
                                break;
                            }
                        }
                        // The recursive call happens only when some card has audio, so playCard(0)
                        // is certain to find a card. Without that check the restart would recurse
                        // forever.
                        if (hasAudio) {
                            playCard(0, mode);
                        } else {
                            ToastUtils.showShort("当前书籍无音频");
                        }
                    } else {
                        nextBook(mode);
                    }
                }
            }

            @Override
            public void handleError(Throwable e) {
                super.handleError(e);
                activity.getDialogManager().dismiss();
                if (playingListener != null) {
                    playingListener.accept(false);
                }
                playing = false;
            }
        });

    }

    /**
     * Stops with a toast when nextBookIndex is 0; otherwise asks updateBookPlayer to load that
     * book with false. The "entering next book" toast is shown only for mode 0, and a failing
     * switcher shows a failure toast.
     */
    private void nextBook(int mode) {
        if (nextBookIndex == 0) {
            ToastUtils.showShort("已经是最后一本手册了");
            this.stopPlayback();
        } else {
            if (mode == 0) {
                ToastUtils.showShort("正在进入下一本手册");
            }
            try {
                updateBookPlayer.accept(nextBookIndex, false);
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtils.showShort("播放下本书籍失败");
            }
        }
    }

    private Observable<Map<Long, AudioBean>> fetchAudioObservable() {
        // The cache is keyed only by bookId, so a map stored for a bookId is returned even after
        // setCards changes the list.
        Map<Long, AudioBean> map = cardAudios.get(bookId);
        if (map == null) {
            // Both paths subscribe on IoScheduler.io() and deliver on MainScheduler.mainThread(),
            // so onSuccess in playCard always gets the map on the observing thread.
            return Observable.create(this::fetchAudio).subscribeOn(IoScheduler.io()).observeOn(MainScheduler.mainThread());
        }
        return Observable.just(map).subscribeOn(IoScheduler.io()).observeOn(MainScheduler.mainThread());
    }

    /**
     * Maps each card id to an AudioBean carrying the card's audio path. Cards whose path fails
     * CollectionUtils2.isNotEmpty are left out, so missing ids mean "no audio" to playCard. If two
     * cards share an id, the later one overwrites the earlier. The map is cached under the current
     * bookId before it is emitted once.
     */
    @SuppressLint("CheckResult")
    private void fetchAudio(Emitter<Map<Long, AudioBean>> emitter) throws Exception {

        Map<Long, AudioBean> map = new HashMap<>();

        for (CardContentBean cardContentBean : cards) {
            AudioBean audio = new AudioBean();

            audio.bizId = cardContentBean.id + "";
            audio.audioFilePath = cardContentBean.audio;
            if (CollectionUtils2.isNotEmpty(audio.audioFilePath)) {
                map.put(cardContentBean.id, audio);
            }
        }

        // Storing the map before emitting means any playCard call made after this point uses the
        // cached copy.
        cardAudios.put(bookId, map);
        emitter.onNext(map);
        emitter.onComplete();
    }

    /**
     * Returns false before the first showPopup, when no popup has been built yet.
     */
    public boolean isPopupShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }

    /**
     * Moves the saved position one seek step past the current playback position and caps it at the
     * duration. For example, at 58000 with a duration of 60000, 63000 becomes 60000. It returns 0
     * without touching position when there is no player or the duration equals the constant
     * checked here.
     */
    public long getForwardPosition() {
        if (playerController.getPlayer() == null || playerController.getDuration() == -9223372036854775807L) {
            return 0;
        }

        position = playerController.getCurrentPosition();
        long duration = playerController.getDuration();
        // The result is also stored in position, so a later playAudio starts from the seek target.
        position += seekStepMillis;

        if (position > duration) {
            position = duration;
        }
        return position;
    }

    /**
     * Moves the saved position one seek step back and floors it at 0. For example, at 3000 the
     * result is −2000, which becomes 0. The same no-player or unset-duration guard as the forward
     * helper returns 0.
     */
    public long getBackwardPosition() {
        if (playerController.getPlayer() == null || playerController.getDuration() == -9223372036854775807L) {
            return 0;
        }

        position = playerController.getCurrentPosition();
        position -= seekStepMillis;

        if (position < 0) {
            position = 0L;
        }

        return position;
    }

    /**
     * Lets the caller set where the next playAudio starts, for example 0 for a fresh card.
     */
    public void setPosition(long position) {
        this.position = position;
    }

    public long getPosition() {
        return this.position;
    }

    /**
     * Starts playback of path from the saved position and then invokes the complete listener at
     * once, right after play is requested.
     */
    private void playAudio(String path) {
        if (playerController != null) {
            // Every card starts at the stored position, so the caller must reset it with
            // setPosition when changing cards if the new card should start from the beginning.
            playerController.play(activity, path, getPosition());
            if (completeListener != null) {
                completeListener.accept(null);
            }
        }
    }

    /**
     * Switches the key used for the audio cache and the neighbour indices used for book
     * navigation. The card list is set separately through setCards.
     */
    public void setBook(int bookId, int lastBookIndex, int nextBookIndex) {
        this.bookId = bookId;
        this.previousBookIndex = lastBookIndex;
        this.nextBookIndex = nextBookIndex;
    }

    /**
     * Without this callback, any book switch from playPreviousBook or nextBook throws inside their
     * try blocks and is only printed.
     */
    public void setBookSwitcher(PairConsumer<Integer, Boolean> updateBookPlayer) {
        this.updateBookPlayer = updateBookPlayer;
    }

    /**
     * Replaces the list that playCard scans but leaves cardAudios unchanged.
     */
    public void setCards(List<CardContentBean> cards) {
        this.cards = cards;
    }
}
