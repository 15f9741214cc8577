/*
 * Receives the engine's callbacks on the main looper, because initEngine builds this handler with
 * Looper.getMainLooper(). It applies them to VideoActivity: room and user state, the mic queue,
 * keynote changes, strokes, chat and engine errors. A message is dropped once the activity is
 * destroyed. Otherwise the activity's onEngineMessage hook sees it first, and the switch below
 * runs only when that hook returns false. Most branches write into activity.roomInfo and then call
 * the activity's refresh methods. For that reason a message 10 carrying room info must arrive
 * before the user and mic messages, which read roomInfo without a null check.
 */
package com.vallenix.truman.activity.base;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.vallenix.android.uni.activity.base.BaseActivity;
import com.vallenix.android.module.video.data.KeynoteInfo;
import com.vallenix.truman.data.RoomInfo;
import com.vallenix.android.module.video.data.Stroke;
import com.vallenix.truman.fragment.StrokeFragment;
import com.tencent.bugly.crashreport.BuglyLog;

import java.io.File;

import unnamed.AppUtils;
import unnamed.CourseManager;
import com.vallenix.android.business.common.exception.NotLoginException;
import unnamed.Statistics;
import unnamed.StorageException;
import unnamed.ToastUtils;
import unnamed.AppRuntime;
import unnamed.UserSession;

final class EngineCallbackHandler extends Handler {
    private VideoActivity activity;

    EngineCallbackHandler(VideoActivity activity, Looper looper) {
        super(looper);
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        // The destroyed flag is set in onDestroy. Checking it here stops engine callbacks that
        // arrive after teardown from touching released views.
        if (!this.activity.destroyed) {
            BuglyLog.d(VideoActivity.TAG3, "playCallback: " + msg.what);
            // A subclass can claim a message by returning true from onEngineMessage, which skips
            // all of the default handling below.
            if (!this.activity.onEngineMessage(msg)) {
                switch (msg.what) {
                    // class ended
                    case 6:
                        this.activity.dialogManager.showDialog(VideoActivity.EndClassAlertDialog.class, null);
                        return;
                    // room info
                    case 10:
                        // Only the first room info posts message 5 to the activity's own handler.
                        // That message dismisses the init dialog and schedules the one-off
                        // video.count action. Later updates skip this step because roomInfo is no
                        // longer null.
                        if (this.activity.roomInfo == null) {
                            this.activity.handler.sendEmptyMessage(5);
                        }
                        // Each update replaces the whole RoomInfo object. The teacher name, the
                        // current user id and the assistant list therefore have to be copied onto
                        // it again every time.
                        this.activity.roomInfo = (RoomInfo) msg.obj;
                        this.activity.roomInfo.setTeacherName(this.activity.episode.getTeacher().getName());
                        try {
                            this.activity.roomInfo.setCurrUid(UserSession.getInstance().getUserId());
                        } catch (NotLoginException notLoginException) {
                            // When no user is signed in, the current uid is not set and processing
                            // continues with the rest of the update.
                            notLoginException.printStackTrace();
                        }
                        this.activity.roomInfo.setAssistantList(this.activity.assistants);
                        this.activity.onRoomInfoUpdated(this.activity.roomInfo);
                        return;
                    // user entered
                    case 11:
                        int userId = msg.arg1;
                        int roomId = msg.arg2;
                        // An enter event for a different room id is dropped without any refresh of
                        // the queue or the count.
                        if (this.activity.roomInfo.getRoomId() == roomId) {
                            this.activity.roomInfo.userEnter(userId);
                            this.activity.refreshMicQueue();
                            this.activity.refreshOnlineCount();
                            return;
                        }
                        return;
                    // user quit
                    case 12:
                        // Unlike the enter case, quit does not compare room ids; msg.arg1 carries
                        // the user id.
                        this.activity.roomInfo.userQuit(msg.arg1);
                        this.activity.refreshOnlineCount();
                        this.activity.refreshMicQueue();
                        return;
                    // online user count
                    case 13:
                        if (this.activity.roomInfo != null) {
                            int count = ((Integer) msg.obj).intValue();
                            // A count of zero is still stored. Only a non-zero count sets the
                            // setUserCountContainByTruman flag, and nothing in this handler clears
                            // that flag again.
                            if (count != 0) {
                                this.activity.roomInfo.setUserCountContainByTruman(true);
                            }
                            this.activity.roomInfo.setOnlineUserCount(count);
                            this.activity.refreshOnlineCount();
                            return;
                        }
                        return;
                    // keynote changed
                    case 25:
                        KeynoteInfo newKeynoteInfo = (KeynoteInfo) msg.obj;
                        // The switch happens only when a keynote is already known and its id
                        // differs from the new one. The first keynote, or a repeat of the same id,
                        // falls through to the lines below.
                        if (this.activity.keynoteInfo != null && this.activity.keynoteInfo.getId() != newKeynoteInfo.getId()) {
                            // Another keynote: drop the old document and download the new one
                            if (this.activity.muPdfCore != null) {
                                this.activity.muPdfCore.onDestroy();
                                this.activity.muPdfCore = null;
                            }
                            try {
                                // openKeynoteDocument finds the file by episode id and course
                                // prefix alone. Deleting it here stops the old document from being
                                // reopened for the new keynote. If the path cannot be resolved,
                                // the deletion is skipped but the download still restarts.
                                File oldFile = new File(AppUtils.getKeynotePath(this.activity.episodeId, CourseManager.getInstance().getCurrentCourse().getPrefix()));
                                if (oldFile.exists()) {
                                    oldFile.delete();
                                }
                            } catch (StorageException e) {
                                e.printStackTrace();
                            }
                            this.activity.keynoteInfo = newKeynoteInfo;
                            // restartKeynoteDownload cancels any running task before starting a
                            // new one, so a download for the old keynote cannot report back after
                            // the switch.
                            this.activity.restartKeynoteDownload();
                            return;
                        }
                        this.activity.keynoteInfo = newKeynoteInfo;
                        // With no open document, this calls startKeynoteDownload. That call does
                        // nothing if a task was already created, so a download started earlier is
                        // the one that completes. With an open document, only the current page is
                        // redrawn.
                        if (this.activity.muPdfCore == null) {
                            this.activity.startKeynoteDownload();
                            return;
                        }
                        this.activity.renderKeynotePage();
                        return;
                    // keynote page changed
                    case 26:
                        // Page indices are zero-based. renderKeynotePage shows index 0 as 1/N and
                        // clears the strokes left from another page. keynoteInfo must already have
                        // been set by a keynote message.
                        int nextPage = ((Integer) msg.obj).intValue();
                        this.activity.keynoteInfo.setCurrentPageIndex(nextPage);
                        this.activity.renderKeynotePage();
                        return;
                    // new stroke
                    case 27:
                        Stroke stroke = (Stroke) msg.obj;
                        // If the stroke fragment is not attached, the stroke is dropped and is not
                        // queued for later.
                        StrokeFragment strokeFragment = this.activity.getStrokeFragment();
                        if (strokeFragment != null) {
                            strokeFragment.strokes.add(stroke);
                            strokeFragment.strokeView.setStrokes(strokeFragment.strokes);
                            strokeFragment.strokeView.invalidate();
                            return;
                        }
                        return;
                    // strokes cleared
                    case 28:
                        this.activity.clearStrokes();
                        return;
                    // chat message
                    case 29:
                        // The engine's chat type shares its simple name with android.os.Message,
                        // which is why it is written out in full.
                        com.vallenix.android.module.video.data.Message message = (com.vallenix.android.module.video.data.Message) msg.obj;
                        this.activity.onChatMessage(message);
                        return;
                    case 40:
                        // For the mic messages, arg1 carries the user id. For micApplied and
                        // micApproved, obj is turned into text with toString() and passed as the
                        // second argument. All of the mic branches assume roomInfo is already set.
                        int micApplyUid = msg.arg1;
                        this.activity.roomInfo.micApplied(micApplyUid, msg.obj.toString());
                        this.activity.refreshMicQueue();
                        return;
                    case 41:
                        int micApprovedUid = msg.arg1;
                        this.activity.roomInfo.micApproved(micApprovedUid, msg.obj.toString());
                        this.activity.refreshMicQueue();
                        return;
                    case 42:
                        int micCanceledUid = msg.arg1;
                        this.activity.roomInfo.micCanceled(micCanceledUid);
                        this.activity.refreshMicQueue();
                        return;
                    // Code 43 closes the room's mic queue and 44 reopens it. Each shows a toast
                    // and then redraws the queue views.
                    case 43:
                        this.activity.roomInfo.closeMicQueue();
                        ToastUtils.showText("学生禁麦");
                        this.activity.refreshMicQueue();
                        return;
                    case 44:
                        this.activity.roomInfo.openMicQueue();
                        ToastUtils.showText("学生禁麦关闭，可以发言了");
                        this.activity.refreshMicQueue();
                        return;
                    // Clears every queued mic request at once and then redraws the queue.
                    case 45:
                        this.activity.roomInfo.micCancelAll();
                        this.activity.refreshMicQueue();
                        return;
                    // These codes are separate from the ones in VideoActivity.handleMessage, where
                    // 51 hides the bars. Here 51 shows the shared loading dialog and 52 dismisses
                    // it.
                    case 51:
                        this.activity.dialogManager.showDialog(BaseActivity.LoadingDataDialog.class, null);
                        return;
                    case 52:
                        this.activity.dialogManager.dismissDialog(BaseActivity.LoadingDataDialog.class);
                        return;
                    // engine error, obj holds the response code
                    case 999:
                        // The init dialog is closed first so that it cannot remain on screen
                        // behind an error dialog.
                        this.activity.dialogManager.dismissDialog(VideoActivity.InitDialog.class);
                        // Once a 409 has been shown, kickedShown makes every later error message
                        // return without showing any dialog.
                        if (!this.activity.kickedShown) {
                            int response = ((Integer) msg.obj).intValue();
                            if (response == 401) {
                                // Code 401 also goes through AppRuntime.handleUnauthorized before
                                // showing the same auth dialog as 403. Codes 400 and 405 share the
                                // network dialog, and 500 and every unlisted code share the server
                                // dialog.
                                AppRuntime.getInstance().handleUnauthorized(401, null);
                                this.activity.dialogManager.showDialog(VideoActivity.AuthErrorAlertDialog.class, null);
                                return;
                            } else if (response == 403) {
                                this.activity.dialogManager.showDialog(VideoActivity.AuthErrorAlertDialog.class, null);
                                return;
                            } else if (response == 400 || response == 405) {
                                this.activity.dialogManager.showDialog(VideoActivity.NetworkErrorAlertDialog.class, null);
                                return;
                            } else if (response == 409) {
                                this.activity.kickedShown = true;
                                Statistics.getInstance().logEvent(this.activity, "fb_confirm_kicked_alert");
                                this.activity.dialogManager.showDialog(VideoActivity.KickedErrorAlertDialog.class, null);
                                return;
                            } else if (response == 500) {
                                this.activity.dialogManager.showDialog(VideoActivity.ServerErrorAlertDialog.class, null);
                                return;
                            } else {
                                this.activity.dialogManager.showDialog(VideoActivity.ServerErrorAlertDialog.class, null);
                                return;
                            }
                        } else {
                            return;
                        }
                    default:
                        return;
                }
            }
        }
    }
}
