/*
 * Shows the drill study-room list for one user lecture and sends the user into a lesson room.
 * onCreate builds the pull-to-refresh list and calls loadRooms. Each response passes through
 * markHasLessons and then showRooms, which stores the room id, ban info and convention text,
 * renders the selected topic's lessons and decides which dialog or hint to show. Clicks on the
 * list go through showForbiddenDialog before joinAvailableRoom or resumeOrEnterRoom, and those
 * join paths end in openLessonRoom, which opens the lesson screen with request code 400 so that
 * onActivityResult reloads the list afterwards. The fields roomId, topicId, topicIndex and the ban
 * fields are shared state that showRooms fills and the click handlers read.
 */
package com.vallenix.android.module.zixi.roomlist;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.app.ui.dialog.AlertDialog;
import com.vallenix.android.app.ui.dialog.VerticalAlertDialog;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.business.ke.data.PrefixEpisode;
import com.vallenix.android.module.zixi.R;
import com.vallenix.android.module.zixi.apis.ZixiKeApi;
import com.vallenix.android.module.zixi.gridroom.drill.LessonData;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.ApiObserverNew;
import com.vallenix.android.router.annotation.RequestParam;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import unnamed.CollectionUtils2;
import unnamed.CountdownDialog;
import unnamed.MarginItemDecoration;
import unnamed.RoomListAdapter;
import unnamed.LoadListController;
import unnamed.RouteRequest;
import unnamed.Router;
import unnamed.WindowUtils;
import unnamed.RefreshHandler;
import unnamed.MainScheduler;
import unnamed.IoScheduler;

public class DrillRoomListActivity extends BaseActivity {
    protected RoomListAdapter adapter;
    /**
     * Convention text from the last response, which the empty-state action shows; it is null until
     * a load succeeds, and showConventionDialog skips empty text.
     */
    protected String convention;
    private RoomsData roomsData;
    @BindView(R.id.hint)
    protected TextView hint;

    @BindView(R.id.loading)
    protected View loading;
    private RoomsData.ForbiddenInfo forbiddenInfo;
    /**
     * Wall-clock end of a timed ban in milliseconds, fixed at load time as now plus the remaining
     * time; it is 0 without ban info, so the countdown check in showForbiddenDialog fails.
     */
    private long forbiddenEndTime;
    @BindView(R.id.pull_refresh_container)
    protected PtrFrameLayout ptrFrameLayout;
    @BindView(R.id.list_view)
    protected RecyclerView studyRoomListRecycler;
    @RequestParam
    protected int userLectureId;
    /**
     * Row list reused on every render: the RoomsData header first, then the topic list, then the
     * selected topic's lessons.
     */
    List<Object> items = new ArrayList();
    /**
     * Stays true until the convention dialog has opened automatically once in this activity
     * instance.
     */
    protected boolean conventionShown = true;
    /**
     * Selected topic position, set by topic clicks and clamped in showRooms when a newer response
     * has fewer topics.
     */
    private int topicIndex = 0;
    /**
     * Id of the selected topic, sent by joinAvailableRoom; it keeps its previous value when the
     * selected topic has no Topic object.
     */
    private long topicId = 0;
    private boolean ready = true;
    /**
     * Rewritten by markHasLessons for every response and read by showRooms to decide on the "not
     * started" hint.
     */
    private boolean hasLessons = false;
    /**
     * Makes sure resumeOrEnterRoom(null) runs only after the first successful load.
     */
    private boolean firstLoad = true;
    /**
     * Room id from the last response, used by the ranking, history and join requests; it is 0
     * until a load succeeds.
     */
    private long roomId;

    @Override
    public int getLayoutResId() {
        return R.layout.load_list_view;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        WindowUtils.enableImmersive(getWindow());
        WindowUtils.setStatusBarColor(getWindow(), Color.TRANSPARENT);
        WindowUtils.setLightStatusBar(getWindow());

        initViews();
        loadRooms(userLectureId);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 400) {
            // Request code 400 matches the one set in openLessonRoom, so coming back from a lesson
            // room reloads the list; posting on the decor view runs the reload on the main thread
            // after 3000 ms.
            getWindow().getDecorView().postDelayed(() -> reload(), 3000);
        }
    }

    private void reload() {
        loadRooms(userLectureId);
    }

    protected void initViews() {
        LoadListController.configurePullRefresh(ptrFrameLayout);
        ptrFrameLayout.setPtrHandler(new RefreshHandler() {
            @Override
            public void onRefresh(PtrFrameLayout frame) {
                loadRooms(userLectureId);
            }
        });
        adapter = new RoomListAdapter(new RoomListAdapter.RoomListListener() {
            @Override
            public void onMoreClick() {
                // When a ban is active this shows the ban dialog and stops; otherwise it asks the
                // server for any joinable room in the current topic.
                if (showForbiddenDialog()) {
                    return;
                }
                joinAvailableRoom();
            }

            @Override
            public void onRoomClick(RoomsData.Room room) {
                if (showForbiddenDialog()) {
                    return;
                }
                resumeOrEnterRoom(room);
            }

            @Override
            public void onRefresh() {
                // Despite the callback name, this opens the ranking page for this lecture, passing
                // roomId as lectureId and rankType 3.
                Router.getInstance()
                        .open(DrillRoomListActivity.this, new RouteRequest.Builder().setUrl("/jingpinban/ranklist")
                                .putParam("userLectureId", userLectureId)
                                .putParam("lectureId", roomId)
                                .putParam("rankType", 3).build());
            }

            @Override
            public void onLoadMore() {
                Router.getInstance()
                        .open(DrillRoomListActivity.this, new RouteRequest.Builder().setUrl("/zixi/history/exercise/room")
                                .putParam("userLectureId", userLectureId).putParam("roomId", roomId).build());
            }

            @Override
            public void onEmptyAction() {
                showConventionDialog(convention);
            }

            @Override
            public void onTopicClick(RoomsData.TopicRoom data, int pos) {
                // Only the position is kept here; the list is fetched again and showRooms picks
                // the topic at this index.
                topicIndex = pos;
                loadRooms(userLectureId);
            }
        });

        LinearLayoutManager manager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        studyRoomListRecycler.setNestedScrollingEnabled(false);
        studyRoomListRecycler.setLayoutManager(manager);
        studyRoomListRecycler.setAdapter(adapter);
        studyRoomListRecycler.addItemDecoration(new MarginItemDecoration(0f, 5f));

        Drawable drawable = getResources().getDrawable(R.drawable.load_empty_icon);
        // setCompoundDrawables draws nothing without bounds, so the icon is sized to its intrinsic
        // size before it is placed above the hint text.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        hint.setCompoundDrawables(null, drawable, null, null);
    }

    /**
     * Returns true after showing a blocking dialog when the user may not enter rooms. Type 2
     * always blocks, and any other type blocks only while forbiddenEndTime is still ahead. For
     * example, a remainTime of 60000 loaded at time T blocks clicks until T+60000 and then returns
     * false. Without ban info it shows nothing and returns false.
     */
    private boolean showForbiddenDialog() {
        if (forbiddenInfo != null) {
            if (forbiddenInfo.getType() == 2) {
                // 永久禁用
                String message = getString(R.string.zixi_forbidden_permanent_message);
                new VerticalAlertDialog.Builder(this).setDialogManager(getDialogManager())
                        .setMessage(Html.fromHtml(message))
                        .setPositiveText("知道了")
                        .setNegativeText(null)
                        .setCancelable2(false)
                        .create()
                        .show();
                return true;
            } else {
                long forbiddenTimeLeft = forbiddenEndTime - System.currentTimeMillis();
                if (forbiddenTimeLeft > 0) {
                    new CountdownDialog.CountdownDialogBuilder(this).setDeadline(forbiddenEndTime)
                            .setMessage(" ")
                            .setDialogManager(getDialogManager())
                            .setPositiveText("知道了")
                            .setNegativeText(null)
                            .setCancelable2(false)
                            .create()
                            .show();
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Fetches the room list for uact off the main thread and handles it on the main thread; both
     * success and failure end the pull-to-refresh animation and hide the loading view.
     */
    protected void loadRooms(int uact) {
        ZixiKeApi.create()
                .getExerciseRoomList(uact)
                .map(this::markHasLessons)
                .subscribeOn(IoScheduler.io())
                .observeOn(MainScheduler.mainThread())
                .subscribe(new ApiObserverNew<BaseRsp<RoomsData>>() {
                    @Override
                    public void onData(BaseRsp<RoomsData> rsp) {
                        ptrFrameLayout.refreshComplete();
                        loading.setVisibility(View.GONE);
                        // When no data arrives, the no-rooms hint appears only if the list is
                        // still empty, so a failed refresh keeps the earlier content on screen.
                        if (CollectionUtils2.isNotEmpty(rsp.getData())) {
                            showRooms(rsp.getData());
                            loading.setVisibility(View.GONE);
                        } else if (adapter.getItemCount() <= 0) {
                            hint.setText("没有自习室，请联系老师或稍后再试");
                            hint.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void handleError(Throwable t) {
                        super.handleError(t);
                        ptrFrameLayout.refreshComplete();
                        loading.setVisibility(View.GONE);
                        // Errors follow the same rule: the exception text replaces the hint only
                        // when nothing is listed.
                        if (adapter.getItemCount() <= 0) {
                            hint.setText(t.toString());
                            hint.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }

    /**
     * Runs inside the stream before the switch to the main thread. It resets hasLessons for every
     * response and sets it as soon as any topic has a non-empty lesson list; a null body leaves it
     * false.
     */
    private BaseRsp<RoomsData> markHasLessons(BaseRsp<RoomsData> rsp) throws Exception {
        hasLessons = false;
        RoomsData data = rsp.getData();
        if (data == null) {
            return rsp;
        }

        List<RoomsData.TopicRoom> topicRooms = data.getTopicRoom();

        if (topicRooms != null) {
            for (RoomsData.TopicRoom room : topicRooms) {
                if (room != null && CollectionUtils2.isNotEmpty(room.getLessons())) {
                    hasLessons = true;
                    break;
                }
            }
        }
        return rsp;
    }

    private void showRooms(RoomsData rooms) {
        ptrFrameLayout.setVisibility(View.VISIBLE);
        ptrFrameLayout.refreshComplete();
        roomsData = rooms;
        // roomId must be set before resumeOrEnterRoom, which sends it to the server.
        roomId = rooms.getId();
        // Runs only on the first successful load and checks for a lesson already in progress.
        // Because the room is null here, the answer can only lead to the resume dialog or to
        // nothing.
        if (firstLoad) {
            firstLoad = false;
            resumeOrEnterRoom(null);
        }

        forbiddenInfo = rooms.getForbiddenInfo();
        forbiddenEndTime = rooms.forbiddenFinishTime();
        convention = rooms.getConvention();

        if (CollectionUtils2.isNotEmpty(rooms.getTopicRoom())) {
            // Clamps a stale selection: with topicIndex 4 and three topics it becomes 2. The topic
            // list is non-empty here, so the result is at least 0.
            if (topicIndex >= rooms.getTopicRoom().size()) {
                topicIndex = rooms.getTopicRoom().size() - 1;
            }
            List<RoomsData.TopicRoom> topicRooms = rooms.getTopicRoom();
            RoomsData.TopicRoom topicRoom = topicRooms.get(topicIndex);
            if (topicRoom.getTopic() != null) {
                topicId = topicRoom.getTopic().getId();
            }
            showTopicLessons(rooms, topicRoom.getLessons());
        }

        // The "do not remind" button in showConventionDialog writes to the same preference file
        // and key.
        SharedPreferences preferences = getSharedPreferences("show_drill_study_room_conention", Context.MODE_PRIVATE);
        // showForbiddenDialog is evaluated first and, while a ban is active, shows its dialog on
        // every load. The convention dialog opens only without a ban, once per activity instance,
        // and only until the user opts out.
        if (!showForbiddenDialog() && conventionShown
                && preferences.getBoolean("show_drill_study_room_conention", true)) {
            conventionShown = false;
            showConventionDialog(rooms.getConvention());
        }

        // The "not started" hint appears only when the room is outside its open window now, no
        // topic has lessons and the adapter is empty; the 500 px top padding moves it down the
        // screen.
        if (!rooms.isOpen(System.currentTimeMillis()) && !hasLessons && adapter.getItemCount() <= 0) {
            hint.setVisibility(View.VISIBLE);
            hint.setPadding(0, 500, 0, 0);
            hint.setText("自习室暂未开始");
        } else {
            hint.setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds items as the header, the topic list when there is one, and then the given lessons,
     * and hands them to the adapter with the current topicIndex. It does nothing when data is
     * null.
     */
    private void showTopicLessons(RoomsData data, List<RoomsData.Room> lessons) {
        if (data == null) {
            return;
        }
        items.clear();
        items.add(data);

        if (CollectionUtils2.isNotEmpty(data.getTopicRoom())) {
            items.add(data.getTopicRoom());
        }

        if (lessons != null) {
            items.addAll(lessons);
        }
        adapter.setItems(items, topicIndex);
    }

    private void showConventionDialog(String convention) {
        // Skips empty text. The negative button stores false under the preference that showRooms
        // checks, which stops the automatic display; the empty-state action can still open the
        // dialog.
        if (!CollectionUtils2.isNotEmpty(convention)) {
            return;
        }
        VerticalAlertDialog dialog = new VerticalAlertDialog.Builder(this).setDialogManager(getDialogManager())
                .setTitle("自由教室说明")
                .setMessage(convention)
                .setPositiveText("知道了")
                .setNegativeText("不再提醒")
                .setLayoutRes(R.layout.zixi_alert_dialog)
                .setCancelable2(false)
                .setListener(new VerticalAlertDialog.DialogButtonListener() {
                    @Override
                    public void onNegative() {
                        getSharedPreferences("show_drill_study_room_conention", Context.MODE_PRIVATE)
                                .edit()
                                .putBoolean("show_drill_study_room_conention", false)
                                .apply();
                    }
                })
                .create();
        dialog.show();
    }

    private void joinAvailableRoom() {
        // Asks the server for a joinable lesson in the current topic and room and passes the
        // response to openLessonRoom; no progress dialog is shown on this path.
        ZixiKeApi.create()
                .getCanExerciseRoomDetail(userLectureId, topicId, roomId)
                .subscribe(new ApiObserverNew<BaseRsp<LessonData>>() {
                    @Override
                    public void onData(BaseRsp<LessonData> rsp) {
                        openLessonRoom(rsp);
                    }
                });
    }

    private void joinRoom(long lessonId) {
        // The progress dialog is dismissed by openLessonRoom on success and by handleError on
        // failure.
        dialogManager.showProgress(this, null);
        ZixiKeApi.create()
                .getExerciseRoomDetail(userLectureId, lessonId)
                .subscribe(new ApiObserverNew<BaseRsp<LessonData>>() {
                    @Override
                    public void onData(BaseRsp<LessonData> rsp) {
                        openLessonRoom(rsp);
                    }

                    @Override
                    public void handleError(Throwable throwable) {
                        super.handleError(throwable);
                        dialogManager.dismissProgress();
                    }
                });
    }

    /**
     * Checks for a lesson in progress before entering currentRoom. If there is none, it joins
     * currentRoom when one is given. If the running lesson is the clicked one, it opens it
     * directly. Otherwise it asks whether to return to the running lesson, and declining joins
     * currentRoom when one is given.
     */
    private void resumeOrEnterRoom(RoomsData.Room currentRoom) {
        ZixiKeApi.create().getExerciseOnProcessingLesson(userLectureId, roomId).subscribe(new ApiObserverNew<BaseRsp<LessonData>>() {
            @Override
            public void onData(BaseRsp<LessonData> rsp) {
                if (rsp.getData() == null) {
                    if (currentRoom != null) {
                        joinRoom(currentRoom.getId());
                    }
                } else if (currentRoom != null && currentRoom.getId() == rsp.getData().getId()) {
                    openLessonRoom(rsp);
                } else {
                    new AlertDialog.Builder(DrillRoomListActivity.this).dialogManager(getDialogManager())
                            .message("您有正在进行的自习，是否回到教室？")
                            .negativeText("放弃")
                            .positiveText("返回教室")
                            .cancelable(false)
                            .listener(new AlertDialog.ButtonListener() {
                                @Override
                                public void onPositive() {
                                    openLessonRoom(rsp);
                                }

                                @Override
                                public void onNegative() {
                                    if (currentRoom != null) {
                                        joinRoom(currentRoom.getId());
                                    }
                                }
                            })
                            .build()
                            .show();
                }
            }

            @Override
            public void handleError(Throwable throwable) {
                super.handleError(throwable);
            }
        });
    }

    private void openLessonRoom(BaseRsp<LessonData> rsp) {
        // Ends any progress dialog first. It stops with a toast when the lesson is full: a
        // capacity of 6 with 6 users is refused, while 5 users let it go on.
        dialogManager.dismissProgress();
        LessonData data = rsp.getData();
        if (data != null && data.getUsers() != null && data.getUserCapacity() <= data.getUsers().size()) {
            ToastUtils.showLong("自习室已满员");
            return;
        }

        // Navigation needs an episode, and without one the method returns without feedback.
        // Request code 400 makes onActivityResult reload the list when the room screen closes.
        if (rsp.getData() != null && rsp.getData().getEpisode() != null) {
            LessonData lessonData = rsp.getData();
            PrefixEpisode episode = lessonData.getEpisode();
            String url = String.format(Locale.CHINESE, "/zixi/room/%d/%d", lessonData.getId(), lessonData.getId());
            RouteRequest.Builder builder = new RouteRequest.Builder();
            builder.setUrl(url);
            builder.putParam("kePrefix", episode.getKePrefix())
                    .putParam("episodeId", episode.getId())
                    .putParam("bizId", episode.getBizId())
                    .putParam("bizType", episode.getBizType())
                    .putParam("replayDataVersion", episode.getReplayDataVersion())
                    .putParam("type", 1)
                    .putParam("userLectureId", userLectureId)
                    .setRequestCode(400);
            Router.getInstance().open(this, builder.build());
        }
    }
}
