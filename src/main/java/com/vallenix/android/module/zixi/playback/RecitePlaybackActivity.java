/*
 * Shows the result page of one recite study-room lesson and lets the user open its study room or
 * its video. loadLesson fetches the zixi detail for zixiId and picks the lesson whose id equals
 * lessonId. bindLesson then fills the page with that lesson and with the detail's user data: room
 * title and time range, the user's avatar, name and score percentage, and up to eight room users.
 * The detail travels from the map step to the observer through an AtomicReference. Any failure
 * while loading closes the page.
 */
package com.vallenix.android.module.zixi.playback;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.blankj.utilcode.util.SpanUtils;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.business.ke.data.PrefixEpisode;
import com.vallenix.android.module.zixi.R;
import com.vallenix.android.module.zixi.apis.ZixiKeApi;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.exception.ApiRspContentException;
import com.vallenix.android.retrofit.observer.ApiObserverNew;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.RequestParam;
import com.vallenix.android.zixi.common.data.ZixiDetail;
import com.vallenix.android.zixi.common.data.ZixiLesson;
import com.vallenix.android.zixi.common.data.ZixiStudyRoom;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import unnamed.DensityUtils2;
import unnamed.RoomUserAdapter;
import unnamed.ZixiTimeFormatter;
import unnamed.RouteRequest;
import unnamed.Router;
import unnamed.WindowUtils;
import unnamed.ViewBinder;

public class RecitePlaybackActivity extends BaseActivity {
    /**
     * Route path values; onCreate passes both to loadLesson, which needs them before anything
     * data-driven can be shown.
     */
    @PathVariable
    private long zixiId;
    @PathVariable
    private long lessonId;

    @BindView(R.id.users)
    RecyclerView usersView;

    @RequestParam
    private String tiCourse;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Draws the layout under the status bar and makes that bar fully transparent, since the
        // alpha byte of 0x00000000 is zero.
        WindowUtils.setImmersive(getWindow());
        WindowUtils.setStatusBarColor(getWindow(), 0x00000000);

        findViewById(R.id.back).setOnClickListener(this::onBackClicked);
        usersView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // The 25 dp is taken off the right edge of every item except the last, which makes each
        // avatar overlap the next one in the horizontal strip.
        usersView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // The adapter null check matters because decorations can run before bindLesson
                // sets an adapter. With four users, positions 0 to 2 get the negative offset and
                // position 3 keeps its full width.
                if (parent.getAdapter() != null && parent.getChildAdapterPosition(view) < parent.getAdapter().getItemCount() - 1) {
                    outRect.right -= DensityUtils2.dpToPx(25.0f);
                }
            }
        });

        ViewGroup container = findViewById(R.id.container);
        // Only the fixed parts are set here. The report click listener and all lesson text come
        // later in bindLesson, once the request succeeds.
        new ViewBinder(container)
                .setImageResource(R.id.room_icon, R.drawable.zixi_recite_room_logo)
                .setText(R.id.report, "复习背诵");

        loadLesson(zixiId, lessonId);
    }

    private void onBackClicked(View v) {
        finish();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void loadLesson(final long zixiId, final long lessonId) {
        // Keeps the detail so the user info can be bound together with the lesson.
        final AtomicReference<ZixiDetail> reference = new AtomicReference<>();
        // The map step runs fetchLessonFromDetail, so onData receives a matched lesson, and by
        // then the reference already holds its detail.
        ZixiKeApi.create().zixiDetail(zixiId)
                .map(rsp -> fetchLessonFromDetail(reference, lessonId, rsp))
                .subscribe(new ApiObserverNew<ZixiLesson>(this) {
                    @Override
                    public void onData(ZixiLesson lesson) {
                        bindLesson(reference.get(), lesson);
                    }

                    @Override
                    public void handleError(Throwable e) {
                        // Without a lesson this page has nothing to show, so after the base
                        // observer's own handling the activity closes.
                        super.handleError(e);
                        finish();
                    }
                });
    }

    /**
     * Turns the detail response into the lesson whose id equals lessonId. An unsuccessful response
     * or a missing lesson becomes an exception, which the observer receives through handleError.
     */
    private static ZixiLesson fetchLessonFromDetail(AtomicReference<ZixiDetail> reference, long lessonId, BaseRsp<ZixiDetail> rsp) throws Exception {
        if (!rsp.isSuccess()) {
            throw new ApiRspContentException(rsp.getCode(), rsp.getMessage());
        }
        ZixiDetail detail = rsp.getData();
        // Stored before the search, so bindLesson can read the user data through the reference
        // after this method returns the lesson.
        reference.set(detail);
        for (ZixiLesson l : detail.lessonList) {
            if (l.getId() == lessonId) {
                return l;
            }
        }
        // No lesson in lessonList matches, for example after the lesson was removed from the room,
        // so the load fails and the page finishes.
        throw new Exception("Can not find correct lesson");
    }

    private void bindLesson(ZixiDetail detail, ZixiLesson lesson) {
        ViewGroup container = findViewById(R.id.container);
        ZixiStudyRoom room = lesson.getStudyRoom();
        ViewBinder viewBinder = new ViewBinder(container);
        // Here room_info holds only the date-time range from the room's start and end times.
        viewBinder.setText(R.id.room_title, room.getShortTitle()).setText(R.id.room_info,
                ZixiTimeFormatter.formatDateTimeRange(room.getStartTime(), room.getEndTime()))
                .setClickListener(R.id.report, v -> openReport(lesson, v))
                .setClickListener(R.id.playback, v -> openPlayback(room, v))
                .setVisibility(R.id.share, View.INVISIBLE);

        SpanUtils spanUtils = new SpanUtils();
        // The ratio is scaled to a whole percentage by truncation: 0.857 becomes 85.7 and then 85.
        // Without an exercise the page shows 0.
        if (lesson.getExercise() != null) {
            spanUtils.append(String.valueOf((int) (lesson.getExercise().getScoreRatio() * 100)));
        } else {
            spanUtils.append("0");
        }
        // SpanUtils styles the text appended last, so the number is bold and the percent sign is
        // drawn at two thirds of the size.
        spanUtils.setBold().append("%")
                .setFontProportion(2 / 3f);
        viewBinder.loadImage(R.id.user_avatar, detail.user.getAvatarUrl())
                .setText(R.id.finish_ratio, spanUtils.create())
                .setText(R.id.user_name, detail.user.getNickName());

        List<ZixiStudyRoom.RoomUser> roomUserList = room.getRoomUsers();
        // Only the first eight users are shown. subList gives a view of the room's list, not a
        // copy.
        if (roomUserList.size() > 8) {
            roomUserList = roomUserList.subList(0, 8);
        }
        usersView.setAdapter(new RoomUserAdapter(roomUserList));
    }

    private static void openReport(ZixiLesson lesson, View v) {
        // The route uses the study room's sheet id: sheet id 42 gives /recite/study/room/42,
        // opened in non-live mode with the current time as start time.
        int sheetId = lesson.getStudyRoom().getStudyRoomSheet().getTikuSheetId();
        Router.getInstance().open(v.getContext(), new RouteRequest.Builder()
                .setUrl(String.format("/recite/study/room/%s", sheetId))
                .putParam("startTime", System.currentTimeMillis())
                .putParam("liveMode", false)
                .build());
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void openPlayback(ZixiStudyRoom room, View v) {
        PrefixEpisode episode = room.getEpisode();
        // The lecture segment is always 0. An episode with prefix p and id 7 gives
        // /p/lecture/0/episode/7/video, with the episode's biz id and type as params.
        Router.getInstance().open(this, new RouteRequest.Builder()
                .setUrl(String.format("/%s/lecture/%s/episode/%s/video", episode.getKePrefix(), 0, episode.getId()))
                .putParam("bizId", episode.getBizId())
                .putParam("bizType", episode.getBizType())
                .build());
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.zixi_recite_playback_activity;
    }
}
