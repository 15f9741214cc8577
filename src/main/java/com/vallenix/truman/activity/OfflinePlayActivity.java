/*
 * Plays a lecture replay through an OfflinePlay engine and drives its on-screen controls: play and
 * pause, a seek bar counted in whole seconds, a cycling speed button, a swipe gesture that seeks,
 * and a download button. Once the engine is ready, LoadEpisodeTask loads episode metadata in the
 * background and posts handler message 100, which creates the player, builds the ticket and opens
 * the media. Engine message 21 supplies the duration and sets the seek bar range. Message 22
 * starts a 200 ms loop of message 57 that moves the bar while playing. On destroy the position is
 * reported to the server and saved per user and episode, so a later visit can offer to resume.
 */
package com.vallenix.truman.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.common.fragment.dialog.FbAlertDialogFragment;
import com.vallenix.android.common.fragment.dialog.FbProgressDialogFragment;
import com.vallenix.android.kyzz.R;
import com.vallenix.android.uni.util.DialogUtil$AlertDialogFragment;
import com.vallenix.truman.activity.base.VideoActivity;
import com.vallenix.truman.data.EpisodeMeta;
import com.vallenix.android.module.video.data.MediaInfo;
import com.vallenix.android.module.video.data.Ticket;
import com.vallenix.truman.engine.OfflinePlay;
import com.vallenix.truman.engine.StorageCallback;
import com.vallenix.truman.table.EpisodeDownloadBean;
import com.vallenix.android.module.video.table.PlayProgressBean;
import com.j256.ormlite.dao.RuntimeExceptionDao;

import java.io.File;
import java.sql.SQLException;
import java.util.Iterator;

import okhttp3.Cookie;

import unnamed.ApiCallback;
import unnamed.AppUtils;
import com.vallenix.android.network.exception.ApiException;
import unnamed.BroadcastRegistry;
import unnamed.CourseManager;
import unnamed.DbHelper;
import unnamed.DialogIntent;
import unnamed.DownloadManager;
import unnamed.EpisodeMetaLoader;
import unnamed.EpisodeUtils;
import unnamed.LocalStore;
import com.vallenix.android.kyzz.util.NetworkUtils;
import com.vallenix.android.business.common.exception.NotLoginException;
import unnamed.ReportWatchProgressApi;
import com.vallenix.android.network.exception.RequestAbortedException;
import unnamed.CookieStore;
import unnamed.Statistics;
import unnamed.StorageException;
import unnamed.TimeUtils;
import unnamed.ToastUtils;
import unnamed.UserSession;

/**
 * Shared state: playing is the single play/pause flag checked by the progress loop and the
 * toggles, and durationSeconds is also the seek bar maximum, so every progress value is a second
 * count in the range 0 to durationSeconds.
 */
public class OfflinePlayActivity extends VideoActivity {
  /**
   * Each tap on a speed label moves speedIndex one step through this array, wrapping from the last
   * entry back to 1.0.
   */
  private static float[] playbackSpeeds = new float[]{1.0F, 1.2F, 1.5F, 1.7F, 2.0F};
  /**
   * Chooses the download icon. It is set true by a record with status 2 or by a matching
   * download-success broadcast, and set false when no record exists.
   */
  boolean downloaded = false;
  private EpisodeMeta episodeMeta;
  @ViewId(R.id.play_progress_tip_container)
  protected ViewGroup progressTipContainer;

  @ViewId(R.id.play_progress_tip_direction)
  protected ImageView progressDirectionView;

  @ViewId(R.id.play_progress_tip_time)
  protected TextView progressTipTimeView;

  @ViewId(R.id.land_download_switch)
  private ImageView landDownloadSwitch;
  private OfflinePlayActivity.LoadEpisodeTask loadEpisodeTask = null;
  private OfflinePlayActivity.ScreenSeekHelper screenSeekHelper;
  private OfflinePlay player = null;
  private ImageView playButton;
  private SeekBar progressSeekBar;
  private TextView timeTextView;
  private TextView speedLandTextView;

  @ViewId(R.id.speed_port)
  private TextView speedPortTextView;
  private boolean playing = false;
  private boolean pausedByUser = false;
  private boolean tracking = false;
  /**
   * Seek bar value when a drag or seek began, with 0 meaning not yet recorded. Later values are
   * compared with it to pick the forward or back arrow.
   */
  private int seekOriginProgress;
  /**
   * Seek bar value at the last pause. shouldSyncStrokes measures how far the position has moved
   * since then.
   */
  private int pausedProgress;
  /**
   * Engine position seen at the previous stall check (message 52). It is reset to 0 when message
   * 22 arrives.
   */
  private int lastCheckedProgress;
  /**
   * Media length in seconds, taken from MediaInfo in milliseconds divided by 1000. For example,
   * 125400 ms gives 125.
   */
  private int durationSeconds;
  private int speedIndex = 0;
  private SeekBar.OnSeekBarChangeListener seekBarListener;

  private AsyncTask checkDownloadTask = null;

  /**
   * Fraction of the episode already watched, passed in by the caller. A negative value means the
   * saved database position is used instead.
   */
  private double watchedPercent;

  @Override
  public final void parseIntentExtras() {
    super.parseIntentExtras();
    // The default of -1.0 marks the extra as absent, which sends getRestoredProgress to the
    // database.
    this.watchedPercent = this.getIntent().getDoubleExtra("watched_percent", -1.0D);
  }

  @Override
  public final void initViews() {
    this.chatInputArea.setVisibility(View.GONE);
    // With attachToRoot true, inflate returns bottomBar itself, so the lookups below search the
    // whole bar, including the newly added layout.
    ViewGroup bottomControlBar = (ViewGroup)this.getLayoutInflater().inflate(R.layout.play_replay_bottom_bar, this.bottomBar, true);
    this.fullscreenView = bottomControlBar.findViewById(R.id.replay_to_land);
    this.pageIndexView = (TextView)bottomControlBar.findViewById(R.id.replay_page_index);
    this.playButton = (ImageView)bottomControlBar.findViewById(R.id.replay_play_btn);
    this.progressSeekBar = (SeekBar)bottomControlBar.findViewById(R.id.replay_progress);
    this.timeTextView = (TextView)bottomControlBar.findViewById(R.id.replay_time);
    this.speedLandTextView = (TextView)bottomControlBar.findViewById(R.id.speed_land);
    this.playButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public final void onClick(View v) {
        OfflinePlayActivity.this.playButtonClicked(v);
      }
    });
    View.OnClickListener speedButtonListener = new View.OnClickListener() {
      @Override
      public final void onClick(View v) {
        // Example: at index 4 (2.0x) a tap gives 5, which equals the array length and wraps to 0
        // (1.0x).
        ++OfflinePlayActivity.this.speedIndex;
        if(OfflinePlayActivity.this.speedIndex >= OfflinePlayActivity.playbackSpeeds.length) {
          OfflinePlayActivity.this.speedIndex = 0;
        }

        // With no player yet, only the index and the labels change.
        if(OfflinePlayActivity.this.player != null) {
          Statistics.getInstance().logEvent("video", "click_speed_up", "playback");
          OfflinePlayActivity.this.player.setSpeed(OfflinePlayActivity.playbackSpeeds[OfflinePlayActivity.this.speedIndex]);
        }

        OfflinePlayActivity.this.updateTopTipWidth();
      }
    };
    this.seekBarListener = new SeekBar.OnSeekBarChangeListener() {
      @Override
      public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Runs for every change, including the ones made by the progress loop. It passes fromUser
        // false, so only the bar and the time text are refreshed and the engine is not asked to
        // seek. Setting the value the bar already holds does not fire this listener again, so the
        // call does not recurse.
        OfflinePlayActivity.this.seekToProgress(progress, false);
        if(OfflinePlayActivity.this.tracking) {
          OfflinePlayActivity.this.progressTipContainer.setVisibility(View.VISIBLE);
          // Example: a drag that began at 300 and is now at 420 shows the forward arrow. Staying
          // at or below 300 shows the back arrow.
          if(OfflinePlayActivity.this.seekOriginProgress < progress) {
            OfflinePlayActivity.this.progressDirectionView.setImageResource(R.drawable.accelerate_next);
          } else {
            OfflinePlayActivity.this.progressDirectionView.setImageResource(R.drawable.accelerate_prev);
          }

          String timeCurrent = TimeUtils.formatDuration((long)progress);
          String timeTotal = TimeUtils.formatDuration((long)OfflinePlayActivity.this.durationSeconds);
          OfflinePlayActivity.this.progressTipTimeView.setText(timeCurrent + " / " + timeTotal);
        }
      }

      @Override
      public final void onStartTrackingTouch(SeekBar seekBar) {
        // Stops the 57 progress loop and the pending chrome hide, so the playing position does not
        // pull the thumb away from the user's finger.
        OfflinePlayActivity.this.sendKeynoteRefresh();
        OfflinePlayActivity.this.cancelHideChrome();
        OfflinePlayActivity.this.tracking = true;
      }

      @Override
      public final void onStopTrackingTouch(SeekBar seekBar) {
        // The actual engine seek happens only here, at release, with fromUser true. Playback is
        // then resumed if it was paused.
        OfflinePlayActivity.this.seekToProgress(seekBar.getProgress(), true);
        OfflinePlayActivity.this.tracking = false;
        OfflinePlayActivity.this.progressTipContainer.setVisibility(View.GONE);
        OfflinePlayActivity.this.scheduleHideChrome();
        if(!OfflinePlayActivity.this.playing) {
          OfflinePlayActivity.this.scheduleOrientationReset();
        }

        Statistics.getInstance().logEvent(OfflinePlayActivity.this, "fb_replay_video_seek_bar");
        Statistics.getInstance().logEvent("video", "drag_progress_bar", "playback");
      }
    };
    this.progressSeekBar.setOnSeekBarChangeListener(this.seekBarListener);
    this.speedLandTextView.setOnClickListener(speedButtonListener);
    this.speedPortTextView.setOnClickListener(speedButtonListener);
    this.updateTopTipWidth();
    this.initControls();
    super.initViews();
  }

  private void updateTopTipWidth() {
    // %s uses Float.toString, so 1.0F shows as "1.0x" and 1.7F as "1.7x". Both labels always show
    // the same text.
    String newSpeed = String.format("%sx", new Object[]{Float.valueOf(playbackSpeeds[this.speedIndex])});
    this.speedPortTextView.setText(newSpeed);
    this.speedLandTextView.setText(newSpeed);
  }

  @Override
  public final void initControls() {
    super.initControls();
    this.landDownloadSwitch.setOnClickListener(new View.OnClickListener() {
      @Override
      public final void onClick(View v) {
        Statistics.getInstance().logEvent(OfflinePlayActivity.this, "fb_replay_download_episode");
        // Looks up this episode's download record for the current course prefix. Status 1 and 2
        // only show a toast. Any other status does nothing. No record means a new download may be
        // queued.
        EpisodeDownloadBean bean = DbHelper.getEpisodeDownloadBean(DbHelper.getDao(EpisodeDownloadBean.class), OfflinePlayActivity.this.episodeId, CourseManager.getInstance().getCurrentCourse().getPrefix());
        if(bean != null) {
          int status = bean.getStatus();
          if(status == 1) {
            ToastUtils.show(R.string.play_download_ing);
          } else if(status == 2) {
            ToastUtils.show(R.string.play_download_ok);
          }
        } else if(!NetworkUtils.isNetworkAvailable()) {
          FbActivity activity = OfflinePlayActivity.this;
          DialogUtil$AlertDialogFragment.newInstance("", OfflinePlayActivity.this.getString(R.string.network_not_available), OfflinePlayActivity.this.getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialog, int which) {
              dialog.dismiss();
            }
          }).show(activity.getSupportFragmentManager(), activity.getClass().getSimpleName() + "Dialog");
        } else if(!NetworkUtils.isConnectWifi(OfflinePlayActivity.this)) {
          FbActivity activity = OfflinePlayActivity.this;
          DialogUtil$AlertDialogFragment.newInstance("", OfflinePlayActivity.this.getString(R.string.download_no_wifi), OfflinePlayActivity.this.getString(R.string.download_no_wifi_download), OfflinePlayActivity.this.getString(com.vallenix.pdfrender.R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialog, int which) {
              // Only the positive button queues the download. Off Wi-Fi it is queued with the flag
              // set to true. On Wi-Fi the branch below passes false.
              if(which == DialogInterface.BUTTON_POSITIVE) {
                DownloadManager.getInstance().addDownload(OfflinePlayActivity.this.episode, CourseManager.getInstance().getCurrentCourse().getPrefix(), true, OfflinePlayActivity.this.fromSource);
                ToastUtils.show(R.string.play_download_add);
              } else if(which == DialogInterface.BUTTON_NEGATIVE) {
                dialog.dismiss();
              }

              dialog.dismiss();
            }
          }).show(activity.getSupportFragmentManager(), activity.getClass().getSimpleName() + "Dialog");
        } else {
          // On Wi-Fi the download is queued at once.
          DownloadManager.getInstance().addDownload(OfflinePlayActivity.this.episode, CourseManager.getInstance().getCurrentCourse().getPrefix(), false, OfflinePlayActivity.this.fromSource);
          ToastUtils.show(R.string.play_download_add);
        }

      }
    });
  }

  @Override
  public final void loadFavoriteState() {
    super.loadFavoriteState();
    this.landDownloadSwitch.setVisibility(View.VISIBLE);
    // A final copy of the id is captured by the background task below.
    final int episodeIdValue = this.episodeId;
    // Any earlier check is cancelled before a new one is started, and the field keeps only the
    // newest task.
    if(this.checkDownloadTask != null) {
      this.checkDownloadTask.cancel(true);
      this.checkDownloadTask = null;
    }

    AsyncTask checkDownloadTask = new AsyncTask() {
      @Override
      protected final Object doInBackground(Object[] params) {
        // Runs off the UI thread. Status 2 sets downloaded to true, other statuses leave it
        // unchanged, and a missing record sets it to false.
        EpisodeDownloadBean bean = DbHelper.getEpisodeDownloadBean(DbHelper.getDao(EpisodeDownloadBean.class), episodeIdValue, CourseManager.getInstance().getCurrentCourse().getPrefix());
        if(bean != null) {
          String beanStatusStr = "" + bean.getStatus();
          if(bean.getStatus() == 2) {
            OfflinePlayActivity.this.downloaded = true;
          }
        } else {
          OfflinePlayActivity.this.downloaded = false;
        }

        Runnable runnable = new Runnable() {
          @Override
          public final void run() {
            OfflinePlayActivity.this.updatePlayAreaHeightPort();
          }
        };
        // The icon change is posted to the UI thread, because views may only be touched there.
        DownloadManager.getInstance().runOnUiThread(runnable);
        return null;
      }
    };
    this.checkDownloadTask = checkDownloadTask;
    checkDownloadTask.execute();
  }

  /**
   * Shows the finished or the not-yet-downloaded icon, based only on the downloaded flag.
   */
  final void updatePlayAreaHeightPort() {
    if(this.downloaded) {
      this.landDownloadSwitch.setImageResource(R.drawable.video_rotate_download_ok);
    } else {
      this.landDownloadSwitch.setImageResource(R.drawable.video_rotate_download);
    }

  }

  /**
   * A position can be reported only when a player exists, the duration is known, and the engine
   * gives a non-negative position. The duration check also keeps renderKeynotePage from dividing
   * by zero.
   */
  private boolean showTopMessage() {
    return this.player != null && this.durationSeconds > 0 && this.player.getPlayProgress() >= 0;
  }

  @Override
  public final void onEngineReady() {
    // The load starts only once. While the task reference is set, later engine-ready callbacks are
    // ignored.
    if(this.loadEpisodeTask == null) {
      this.loadEpisodeTask = this.new LoadEpisodeTask();
      this.loadEpisodeTask.execute(new Void[0]);
    }

  }

  @Override
  public final void onCallEnded() {
    // After a phone call ends, playback resumes unless the user had paused it with the play
    // button.
    if(!this.pausedByUser) {
      this.scheduleOrientationReset();
    }

  }

  @Override
  public final void onPhoneCallStart() {
    // A phone call starting pauses playback. onHeadsetChanged below does the same.
    this.openKeynoteDocument();
  }

  @Override
  public final void onHeadsetChanged() {
    this.openKeynoteDocument();
  }

  @Override
  public final void reportNetworkStatus(int chatId, int sessionId, String sessionKey) {
    if(this.player != null) {
      // The sessionId argument is not passed on. A fixed 2 goes in its place, next to chatId and
      // sessionKey.
      this.player.setClientInfo(chatId, 2, sessionKey);
    }

  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Statistics.getInstance().logEvent(this, "fb_replay_lecture");
    this.screenSeekHelper = this.new ScreenSeekHelper();
  }

  @Override
  public void onDestroy() {
    // Clearing playing first makes any progress tick still queued do nothing.
    this.playing = false;
    if(this.showTopMessage()) {
      // Example: a position of 3600 with a duration of 3600 reports the episode as completed. At
      // 3599 it does not.
      boolean completed = this.player.getPlayProgress() >= this.durationSeconds;
      ReportWatchProgressApi brief = new ReportWatchProgressApi(this.episodeId, this.player.getPlayProgress(), this.durationSeconds, false, completed);
      // Fire-and-forget: with no callback, the result of the report is not handled.
      brief.call((ApiCallback)null);
    }

    this.cancelLoadingCheck();
    this.sendKeynoteRefresh();
    if(this.player != null) {
      // The saved value is the seek bar position in seconds, and one row is kept per uid and
      // episodeId: an existing row is updated, otherwise a new one is created.
      int progress = this.progressSeekBar.getProgress();
      RuntimeExceptionDao dao = DbHelper.getDao(PlayProgressBean.class);

      try {
        int userId = UserSession.getInstance().getUserId();
        PlayProgressBean bean = (PlayProgressBean)dao.queryBuilder().where().eq("uid", userId).and().eq("episodeId", this.episodeId).queryForFirst();
        if(bean != null) {
          bean.setProgress(progress);
        } else {
          bean = new PlayProgressBean(userId, this.episodeId, progress);
        }

        dao.createOrUpdate(bean);
      } catch(SQLException sqlException) {
        sqlException.printStackTrace();
      } catch(NotLoginException notLoginException) {
        notLoginException.printStackTrace();
      }
    }

    if(this.loadEpisodeTask != null) {
      if(!this.loadEpisodeTask.isCancelled()) {
        this.loadEpisodeTask.cancel(true);
      }

      this.loadEpisodeTask = null;
    }

    // This runs after the save and the report above, which both read the player. Setting the field
    // to null makes later handler and engine messages skip the player.
    if(this.player != null) {
      this.player.closeMedia();
      this.player.dispose();
      this.player = null;
    }

    super.onDestroy();
  }

  private void renderKeynotePage() {
    if(this.showTopMessage()) {
      Intent intent = new Intent();
      intent.putExtra("episode_id", this.episode.getId());
      // Returns result code 10 with the watched fraction. Example: 900 of 3600 seconds gives 0.25.
      intent.putExtra("watch.progress", (double)this.player.getPlayProgress() / (double)this.durationSeconds);
      this.setResult(10, intent);
    }

  }

  @Override
  public final void enterLandscape() {
    super.enterLandscape();
    Statistics.getInstance().logEvent(this, "replay_lecture_cross");
    this.pageIndexView.setVisibility(View.VISIBLE);
    // The landscape guide appears only the first time. The stored flag hides it on every later
    // landscape entry.
    if(!LocalStore.getInstance().isFlagSet("guide.play.land.2")) {
      this.landGuideView.setVisibility(View.VISIBLE);
      LocalStore.getInstance().setFlag("guide.play.land.2");
    } else {
      this.landGuideView.setVisibility(View.GONE);
    }

  }

  @Override
  public final void showLandTitleBar() {
    // The speed labels are swapped only when the orientation is not portrait.
    if(!isPortraitOrientation(this.orientation)) {
      super.showLandTitleBar();
      this.speedPortTextView.setVisibility(View.GONE);
      this.speedLandTextView.setVisibility(View.VISIBLE);
    }

  }

  @Override
  public final void setChromeVisible(boolean visible) {
    super.setChromeVisible(visible);
    // Whenever the chrome is shown, its automatic hide is scheduled again.
    if(visible) {
      super.scheduleHideChrome();
    }

  }

  @Override
  public final void enterPortrait() {
    super.enterPortrait();
    Statistics.getInstance().logEvent(this, "replay_lecture_vertical");
    this.landGuideView.setVisibility(View.GONE);
  }

  @Override
  public final void showPortTitleBar() {
    super.showPortTitleBar();
    this.pageIndexView.setVisibility(View.GONE);
    this.speedPortTextView.setVisibility(View.VISIBLE);
    this.speedLandTextView.setVisibility(View.GONE);
  }

  @Override
  public boolean handleMessage(Message msg) {
    switch(msg.what) {
      // Stall check: if the engine position has not moved since the previous check, the loading
      // dialog is shown, otherwise it is dismissed. Any further pending 52 messages are then
      // removed.
      case 52:
        if(this.player != null) {
          int currProgress = this.player.getPlayProgress();
          if(currProgress == this.lastCheckedProgress) {
            this.dialogManager.showDialog(OfflinePlayActivity.LoadingDialog.class, null);
          } else {
            this.dialogManager.dismissDialog(OfflinePlayActivity.LoadingDialog.class);
          }

          String logStr = String.format("checkLoading currProgress:%d, lastProgress:%d", Integer.valueOf(currProgress), Integer.valueOf(this.lastCheckedProgress));
          this.lastCheckedProgress = currProgress;
        }

        this.cancelLoadingCheck();
        break;
      // One tick of the progress loop. It refreshes the bar and reposts 57 after 200 ms, until
      // sendKeynoteRefresh removes the message.
      case 57:
        this.updateProgress();
        this.clearStrokes();
        break;
      // Posted by LoadEpisodeTask after the metadata loads. An existing player is reused, but it
      // is initialised and given its callbacks again on each pass.
      case 100:
        if(this.player == null) {
          this.player = new OfflinePlay(this.getBaseContext());
        }

        this.player.init(this.coreDispatcher);
        this.reportEvent();
        this.player.registerCallback(this.engineCallback);
        this.player.registerStorageCallback(new StorageCallback(this.lectureId, this.episodeId, this.episodeMeta, this.fromSource));
        // Offline mode builds a fresh ticket from the episode id and user id. Online mode reuses
        // the ticket that is already held.
        if(!EpisodeUtils.isOnlineMode()) {
          this.ticket = new Ticket();
          this.ticket.setId(this.episode.getId());
          this.ticket.setUserId(UserSession.getInstance().getUser().getId());
          this.ticket.setType(1);
          this.ticket.setUserType(2);
        }

        // Takes the value of the first cookie named "sess", or null if there is none, and puts it
        // on the ticket.
        Iterator result = CookieStore.getInstance().getCookies().iterator();

        String sessionCookie;
        while(true) {
          if(result.hasNext()) {
            Cookie errorTip = (Cookie)result.next();
            if(!errorTip.name().equals("sess")) {
              continue;
            }

            sessionCookie = errorTip.value();
            break;
          }

          sessionCookie = null;
          break;
        }

        this.ticket.setSess(sessionCookie);
        // A negative result from openMedia counts as a failure and reports the keynote load as
        // failed.
        int result1 = this.player.openMedia(this.ticket);
        if(result1 < 0) {
          Log.e("OfflinePlayActivity", String.format("Open Media Failed: %d", new Object[]{Integer.valueOf(result1)}));
          this.sendKeynoteLoadFailed();
        } else {
          Log.d("OfflinePlayActivity", String.format("Open Media Successed: %d", new Object[]{Integer.valueOf(result1)}));
        }
    }

    // Every message, handled here or not, is also passed to the superclass.
    return super.handleMessage(msg);
  }

  @Override
  public final boolean onEngineMessage(Message msg) {
    // Without a player, engine messages are neither handled here nor forwarded to the superclass.
    if(this.player == null) {
      return false;
    } else {
      switch(msg.what) {
        case 2:
          // The engine puts a Long in msg.obj for this message.
          this.player.invokeAsync((Long)msg.obj);
          break;
        case 6:
          // Records the activity result and stops both the stall check and the progress loop.
          this.renderKeynotePage();
          this.cancelLoadingCheck();
          this.sendKeynoteRefresh();
          break;
        case 21:
          // Media info has arrived: playback starts, and the bar's maximum becomes the duration in
          // seconds.
          this.scheduleOrientationReset();
          this.durationSeconds = ((MediaInfo)msg.obj).getDuration() / 1000;
          this.setPlayAreaSize(0, this.durationSeconds);
          this.progressSeekBar.setMax(this.durationSeconds);
          // The resume dialog is offered only when there is a non-zero position to restore. It
          // depends on durationSeconds being set just above.
          if(this.getRestoredProgress() != 0) {
            this.dialogManager.showDialog(OfflinePlayActivity.RestoreProgressDialog.class, null);
          }
          break;
        case 22:
          // Resets the stall baseline, refreshes the progress at once and starts the 57 loop
          // through clearStrokes.
          this.lastCheckedProgress = 0;
          this.updateProgress();
          this.cancelLoadingCheck();
          this.clearStrokes();
      }

      return super.onEngineMessage(msg);
    }
  }

  /**
   * Starts playback. The playing guard keeps repeated calls from calling play() twice.
   */
  public final void scheduleOrientationReset() {
    if(!this.playing) {
      this.playing = true;
      this.playButton.setSelected(true);
      if(this.player != null) {
        this.player.play();
      }
    }

  }

  /**
   * Pauses playback, saves the bar position for shouldSyncStrokes, and stops the progress loop and
   * the stall check. It does nothing when already paused.
   */
  private void openKeynoteDocument() {
    if(this.playing) {
      this.playing = false;
      this.pausedProgress = this.progressSeekBar.getProgress();
      this.sendKeynoteRefresh();
      this.cancelLoadingCheck();
      this.playButton.setSelected(false);
      if(this.player != null) {
        this.player.pause();
      }
    }

  }

  @Override
  public final void loadEpisode() {
    // The local download record is tried first. It is used when it holds episode details and the
    // mode is offline, or the mode is online and a ticket exists. Otherwise the superclass loads
    // the episode.
    EpisodeDownloadBean bean = DbHelper.getEpisodeDownloadBean(DbHelper.getDao(EpisodeDownloadBean.class), this.episodeId, CourseManager.getInstance().getCurrentCourse().getPrefix());
    boolean episodeOK = false;
    if(bean != null) {
      this.episode = bean.getEpisodeDetailObj();
      this.episodeMeta = bean.getMetaObj();
      if(this.episode != null && (EpisodeUtils.isOnlineMode() && this.ticket != null || !EpisodeUtils.isOnlineMode())) {
        episodeOK = true;
      }
    }

    if(episodeOK) {
      this.sendEpisodeLoaded();
    } else {
      super.loadEpisode();
    }

  }

  @Override
  public final void startKeynoteDownload() {
    DbHelper.getEpisodeDownloadBean(DbHelper.getDao(EpisodeDownloadBean.class), this.episodeId, CourseManager.getInstance().getCurrentCourse().getPrefix());
    boolean keynoteReady = false;

    try {
      // If the keynote file already exists on disk, it is used at once. A StorageException leaves
      // keynoteReady false, so the superclass downloads it instead.
      String keynotePath = AppUtils.getKeynotePath(this.episodeId, CourseManager.getInstance().getCurrentCourse().getPrefix());
      File file = new File(keynotePath);
      keynoteReady = file.exists();
    } catch(StorageException storageException) {
      storageException.printStackTrace();
    }

    if(keynoteReady) {
      this.onKeynoteReady();
    } else {
      super.startKeynoteDownload();
    }

  }

  @Override
  public final void onBeforeBack() {
    this.renderKeynotePage();
  }

  /**
   * Sets the watch-progress result, then closes the activity. Each error dialog's button ends up
   * here.
   */
  private void restoreBrightnessState() {
    this.renderKeynotePage();
    this.finish();
  }

  @Override
  public final BroadcastRegistry createBroadcastRegistry() {
    return super.createBroadcastRegistry().addReceiver("DIALOG_BUTTON_CLICKED", this).addReceiver("action.download.success", this);
  }

  @Override
  public final void onBroadcast(Intent intent) {
    boolean handled = false;
    // Each of the four engine error dialogs closes the activity when its button is clicked.
    if(intent.getAction().equals("DIALOG_BUTTON_CLICKED")) {
      DialogIntent errReceiver = new DialogIntent(intent);
      if(errReceiver.match(this, OfflinePlayActivity.AuthErrorAlertDialog.class)) {
        this.restoreBrightnessState();
        handled = true;
      } else if(errReceiver.match(this, OfflinePlayActivity.ServerErrorAlertDialog.class)) {
        this.restoreBrightnessState();
        handled = true;
      } else if(errReceiver.match(this, OfflinePlayActivity.NetworkErrorAlertDialog.class)) {
        this.restoreBrightnessState();
        handled = true;
      } else if(errReceiver.match(this, OfflinePlayActivity.KickedErrorAlertDialog.class)) {
        this.restoreBrightnessState();
        handled = true;
      } else if(errReceiver.match(this, OfflinePlayActivity.RestoreProgressDialog.class)) {
        Statistics.getInstance().logEvent(this, "fb_replay_continue_last_lecture");
        // The resume dialog's button seeks the engine to the restored position. The check for 0
        // skips a seek to the start.
        int targetProgress = this.getRestoredProgress();
        if(targetProgress != 0) {
          this.seekToProgress(targetProgress, true);
        }

        handled = true;
      }
    } else if(intent.getAction().equals("DIALOG_CANCELED")) {
      DialogIntent dialogIntent = new DialogIntent(intent);
      if(dialogIntent.match(this, OfflinePlayActivity.RestoreProgressDialog.class)) {
        Statistics.getInstance().logEvent(this, "fb_replay_restart_last_lecture");
      }

      // Any cancel is marked handled, not only the resume dialog's, so none reaches the
      // superclass.
      handled = true;
    } else if(intent.getAction().equals("action.download.success")) {
      int episodeIdTemp = intent.getIntExtra("key.episode.id", 0);
      // Success broadcasts for other episodes are still marked handled, but they leave the icon as
      // it is.
      if(episodeIdTemp == this.episodeId) {
        this.downloaded = true;
        this.updatePlayAreaHeightPort();
      }

      handled = true;
    }

    if(!handled) {
      super.onBroadcast(intent);
    }

  }

  /**
   * Schedules the next progress tick in 200 ms.
   */
  private void clearStrokes() {
    this.handler.sendEmptyMessageDelayed(57, 200L);
  }

  /**
   * Stops the progress loop by removing any pending tick.
   */
  private void sendKeynoteRefresh() {
    this.handler.removeMessages(57);
  }

  private void updateProgress() {
    if(this.playing) {
      int currProgress = this.player.getPlayProgress();
      // Engine values that are negative or beyond the duration are ignored, so the bar never
      // leaves 0..durationSeconds.
      if(currProgress >= 0 && currProgress <= this.durationSeconds) {
        this.progressSeekBar.setProgress(currProgress);
        this.setPlayAreaSize(currProgress, this.durationSeconds);
      }
    }

  }

  private int getRestoredProgress() {
    int restoredProgress;
    // A fraction passed with the intent takes priority. Example: 0.5 of 3600 seconds gives 1800.
    // Otherwise the saved row for this user and episode is used, and a missing row or any error
    // gives 0.
    if(this.watchedPercent >= 0.0D) {
      restoredProgress = (int)(this.watchedPercent * (double)this.durationSeconds);
    } else {
      RuntimeExceptionDao dao = DbHelper.getDao(PlayProgressBean.class);

      try {
        int userId = UserSession.getInstance().getUserId();
        PlayProgressBean bean = (PlayProgressBean)dao.queryBuilder().where().eq("uid", userId).and().eq("episodeId", this.episodeId).queryForFirst();
        if(bean != null) {
          restoredProgress = bean.getProgress();
        } else {
          restoredProgress = 0;
        }

        String progressStr = "progress: " + restoredProgress;
      } catch(SQLException sqlException) {
        sqlException.printStackTrace();
        restoredProgress = 0;
      } catch(NotLoginException notLoginException) {
        notLoginException.printStackTrace();
        restoredProgress = 0;
      }
    }

    return restoredProgress;
  }

  private void cancelLoadingCheck() {
    this.handler.removeMessages(52);
  }

  @Override
  public final boolean shouldSyncStrokes() {
    // True when the bar has moved more than 10 seconds from the pause point. Example: paused at
    // 100, a value of 115 gives true and 108 gives false.
    return Math.abs(this.progressSeekBar.getProgress() - this.pausedProgress) > 10;
  }

  /**
   * pausedByUser is set only here. It keeps onCallEnded from resuming playback the user paused.
   */
  public void playButtonClicked(View v) {
    if(this.playing) {
      this.pausedByUser = true;
      this.openKeynoteDocument();
      Statistics.getInstance().logEvent(this, "fb_replay_video_pause");
    } else {
      this.pausedByUser = false;
      this.scheduleOrientationReset();
      Statistics.getInstance().logEvent(this, "fb_replay_video_replay");
    }

  }

  private void setPlayAreaSize(int progress, int duration) {
    // Writes "current/total" from two second counts.
    String timeCurrent = TimeUtils.formatPlayTime(progress);
    String timeTotal = TimeUtils.formatPlayTime(duration);
    this.timeTextView.setText(timeCurrent + "/" + timeTotal);
  }

  public final void seekToProgress(int progress, boolean fromUser) {
    // The first value after a reset becomes the origin that the direction arrows compare against.
    if(this.seekOriginProgress == 0) {
      this.seekOriginProgress = progress;
    }

    this.progressSeekBar.setProgress(progress);
    this.setPlayAreaSize(progress, this.durationSeconds);
    if(fromUser && this.player != null) {
      // The bar maximum equals durationSeconds, and the ratio is nudged down by 0.0001 so the
      // target stays below the end. Example: 1800 of 3600 gives 0.4999 * 3600 = 1799.64, truncated
      // to 1799. A value of 0 seeks to 0.
      float ratio = (float)((double)progress * 1.0D / (double)this.progressSeekBar.getMax());
      int targetSec = (int)((ratio > 1.0E-4F?ratio - 1.0E-4F:0.0F) * this.durationSeconds);
      this.player.seek(targetSec);
      // The origin is reset after each engine seek, so the next drag records its own start.
      this.seekOriginProgress = 0;
    }

  }

  @Override
  public final boolean onDoubleTapHook() {
    // A double tap toggles play and pause, but unlike the play button it does not change
    // pausedByUser.
    if(this.playing) {
      this.openKeynoteDocument();
    } else {
      this.scheduleOrientationReset();
    }

    return true;
  }

  @Override
  public final void onVolumeGesture(float delta) {
    super.onVolumeGesture(delta);
    // The bar value at the start of the gesture is captured once, with 0 as the unset marker, and
    // each call moves from that fixed start.
    if(this.screenSeekHelper.progressStart == 0) {
      this.screenSeekHelper.progressStart = this.progressSeekBar.getProgress();
    }

    this.sendKeynoteRefresh();
    // Each unit of delta is 300 seconds. Example: a start of 600 with a delta of 0.1 targets 630,
    // limited to the range 0..durationSeconds.
    float deltaSeconds = delta * 300.0F;
    int targetProgress = (int)((float)this.screenSeekHelper.progressStart + deltaSeconds);
    targetProgress = targetProgress < 0?0:(targetProgress > this.durationSeconds?this.durationSeconds:targetProgress);
    // Goes through the listener, which moves the bar and the time text only. The engine seek waits
    // for endSlideGesture.
    this.seekBarListener.onProgressChanged(this.progressSeekBar, targetProgress, true);
    this.progressTipContainer.setVisibility(View.VISIBLE);
    int deltaSecondsAbs = Math.abs((int)deltaSeconds);
    String sign = "- ";
    if(delta > 0.0F) {
      sign = "+ ";
      this.progressDirectionView.setImageResource(R.drawable.accelerate_next);
    } else {
      this.progressDirectionView.setImageResource(R.drawable.accelerate_prev);
    }

    String tipText = sign + TimeUtils.formatDuration((long)deltaSecondsAbs);
    this.progressTipTimeView.setText(tipText);
  }

  @Override
  public final void endGestureAdjust() {
    super.endGestureAdjust();
    // Only when getBrightnessAdjust() returns 1 is the seek finished through ScreenSeekHelper.
    if(this.getBrightnessAdjust() == 1) {
      this.screenSeekHelper.endSlideGesture();
    }

  }

  /**
   * Asks whether to resume from the saved position. Its button and its cancel are both handled in
   * onBroadcast.
   */
  public static class RestoreProgressDialog extends FbAlertDialogFragment {
    @Override
    protected final String getMessage() {
      return super.getString(R.string.play_offline_restore_progress);
    }

    @Override
    protected final String getPositiveText() {
      return this.getString(R.string.play_offline_restore_ok);
    }

    @Override
    protected final String getNegativeText() {
      return this.getString(com.vallenix.pdfrender.R.string.cancel);
    }
  }

  /**
   * Shown and dismissed by the stall check for handler message 52.
   */
  public static class LoadingDialog extends FbProgressDialogFragment {
    @Override
    protected final String getMessage() {
      return this.getString(R.string.play_load_data);
    }
  }

  /**
   * Engine error dialogs that give null as their negative text. onBroadcast matches each of them
   * and finishes the activity.
   */
  public static class NetworkErrorAlertDialog extends FbAlertDialogFragment {
    @Override
    protected final String getMessage() {
      return this.getString(R.string.engine_network_error);
    }

    @Override
    protected final String getNegativeText() {
      return null;
    }
  }

  public static class KickedErrorAlertDialog extends FbAlertDialogFragment {
    @Override
    protected final String getMessage() {
      return this.getString(R.string.engine_kicked_error);
    }

    @Override
    protected final String getNegativeText() {
      return null;
    }
  }

  public static class ServerErrorAlertDialog extends FbAlertDialogFragment {
    @Override
    protected final String getMessage() {
      return this.getString(R.string.engine_server_error);
    }

    @Override
    protected final String getNegativeText() {
      return null;
    }
  }

  public static class AuthErrorAlertDialog extends FbAlertDialogFragment {
    @Override
    protected final String getMessage() {
      return this.getString(R.string.engine_auth_error);
    }

    @Override
    protected final String getNegativeText() {
      return null;
    }
  }

  /**
   * Keeps the starting bar value of a swipe seek between calls to onVolumeGesture.
   */
  final class ScreenSeekHelper {
    int progressStart = 0;

    private ScreenSeekHelper() {
    }

    public final void endSlideGesture() {
      // Reuses the end-of-drag path: seek the engine, schedule the chrome hide, and resume
      // playback if it was paused.
      OfflinePlayActivity.this.seekBarListener.onStopTrackingTouch(OfflinePlayActivity.this.progressSeekBar);
      this.progressStart = 0;
      OfflinePlayActivity.this.progressTipContainer.setVisibility(View.GONE);
      Statistics.getInstance().logEvent(OfflinePlayActivity.this, "fb_replay_video_seek_screen");
      Statistics.getInstance().logEvent("video", "slide_right&left", "playback");
    }
  }

  /**
   * Loads episode metadata off the UI thread. On the UI thread, onPostExecute then posts message
   * 100 on success or reports the load as failed.
   */
  final class LoadEpisodeTask extends AsyncTask<Void, Void, Boolean> {
    private OfflinePlayActivity activity;

    private LoadEpisodeTask() {
      this.activity = OfflinePlayActivity.this;
    }

    @Override
    protected final void onPreExecute() {
    }

    @Override
    protected final Boolean doInBackground(Void... params) {
      return this.loadEpisode();
    }

    @Override
    protected final void onPostExecute(Boolean result) {
      super.onPostExecute(result);
      if(result.booleanValue()) {
        this.activity.handler.sendEmptyMessage(100);
      } else {
        this.activity.sendKeynoteLoadFailed();
      }

    }

    private Boolean loadEpisode() {
      try {
        // The metadata may already come from the download record in loadEpisode, so it is fetched
        // from the API only when missing.
        if(this.activity.episodeMeta == null) {
          this.activity.episodeMeta = EpisodeMetaLoader.load(this.activity.lectureId, this.activity.episodeId);
        }

        return Boolean.valueOf(this.activity.episodeMeta != null);
      } catch(ApiException apiException) {
        apiException.printStackTrace();
      } catch(RequestAbortedException requestAbortedException) {
        requestAbortedException.printStackTrace();
      }

      return Boolean.valueOf(false);
    }
  }
}
