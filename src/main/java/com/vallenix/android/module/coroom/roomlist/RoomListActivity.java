/*
 * Shows the study rooms for one lecture and refreshes them on every resume. It first asks the API
 * for a room id by userLectureId, then chains a second request for the room list. The result goes
 * to StudyRoomListAdapter as one header object followed by the lessons. The adapter calls back
 * through RoomListener to open a room, the history page or the rank list through Router, or to
 * show the convention dialog. The dialog opens by itself at most once per activity instance, and
 * never once its negative button has stored false in SharedPreferences.
 */
package com.vallenix.android.module.coroom.roomlist;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.module.coroom.R;
import com.vallenix.android.module.coroom.apis.CoRoomApi;
import com.vallenix.android.module.coroom.dailog.AnnouncementDialog;
import com.vallenix.android.module.coroom.data.CoStudyRoom;
import com.vallenix.android.module.coroom.data.CoStudyRoomList;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.ApiObserverNew;
import com.vallenix.android.router.annotation.RequestParam;
import com.vallenix.android.zixi.common.data.ZixiBriefInfo;

import java.util.ArrayList;
import java.util.List;

import unnamed.CollectionUtils2;
import unnamed.MarginItemDecoration;
import io.reactivex.ObservableSource;
import unnamed.RouteRequest;
import unnamed.Router;
import unnamed.WindowUtils;

public class RoomListActivity extends BaseActivity {
    /**
     * The preferences file name and the key inside it use the same string, so one value serves as
     * both.
     */
    private static final String SHARED_NAME = "show_prime_study_room_conention";
    private static final String ZIXI_WILL_SHOW_CONVENTION = "show_prime_study_room_conention";

    /**
     * Sent with the first API call and passed on as a parameter to every page opened from this
     * screen.
     */
    @RequestParam
    private int userLectureId;
    private StudyRoomListAdapter adapter;

    @BindView(R.id.room_list_recycler)
    RecyclerView studyRoomListRecycler;

    @BindView(R.id.loading)
    View loading;

    @BindView(R.id.hint)
    TextView hint;

    private String convention;
    /**
     * True until the convention has opened by itself once. Clearing it stops the reload in each
     * later onResume from opening the dialog again.
     */
    private boolean conventionShown = true;
    /**
     * Both this and shareId stay null until a list has loaded. They are read only when the rank
     * list or a room is opened.
     */
    private String title;
    private String shareId;



    @Override
    public int getLayoutResId() {
        return R.layout.coroom_room_list_activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window gets a transparent, immersive status bar with light-status-bar text over the
        // list header.
        WindowUtils.enableImmersiveStatusBar(getWindow());
        WindowUtils.setStatusBarColor(getWindow(), Color.TRANSPARENT);
        WindowUtils.setLightStatusBarText(getWindow());

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        // Maps every header and row action from the adapter onto this activity's navigation and
        // dialog methods.
        adapter = new StudyRoomListAdapter(new StudyRoomListAdapter.RoomListener() {
            @Override
            public void onRoomClick(CoStudyRoom lessonRoom) {
                openRoom(lessonRoom);
            }

            @Override
            public void onBackClick() {
                onBackPressed();
            }

            @Override
            public void onRankClick() {
                openRankList();
            }

            @Override
            public void onHistoryClick() {
                openHistory();
            }

            @Override
            public void onConventionClick() {
                showConvention(convention);
            }
        });
        studyRoomListRecycler.setNestedScrollingEnabled(false);
        studyRoomListRecycler.setLayoutManager(layoutManager);
        studyRoomListRecycler.setAdapter(adapter);
        studyRoomListRecycler.addItemDecoration(new MarginItemDecoration(0.0F, 5.0F));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loading here rather than in onCreate means the list is fetched again after returning
        // from a room or any other page.
        loadRoomList(userLectureId);
    }

    /**
     * The room list request starts only after the id request succeeds. A failure in either
     * request, or in the cast inside requestRoomList, ends in onError.
     */
    protected void loadRoomList(int userLectureId) {
        CoRoomApi.getApiService().getPrimeStudyRoomId(userLectureId)
                .flatMap(rsp -> requestRoomList(rsp))
                .subscribe(new ApiObserverNew<BaseRsp<CoStudyRoomList>>() {
            @Override
            public void onData(BaseRsp<CoStudyRoomList> rsp) {
                // Either branch hides the loading view. The hint is shown only when there is
                // nothing to list.
                if (CollectionUtils2.isNotEmpty(rsp.getData())) {
                    showRoomList(rsp.getData());
                    loading.setVisibility(View.GONE);
                    hint.setVisibility(View.GONE);
                } else {
                    hint.setText("没有自习室，请联系老师或稍后再试");
                    hint.setVisibility(View.VISIBLE);
                    loading.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                ToastUtils.showLong("自习室已关闭");
                hint.setText("自习室已关闭");
                hint.setVisibility(View.VISIBLE);
                loading.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Raw types let the flatMap accept this without generics. The first response's data is cast to
     * ZixiBriefInfo, and its id selects the list to fetch.
     */
    private static ObservableSource requestRoomList(BaseRsp rsp) throws Exception {
        return CoRoomApi.getApiService().getPrimeStudyRoomList(((ZixiBriefInfo) rsp.getDataWhenSuccess()).getId());
    }

    /**
     * The adapter expects this order: index 0 is the whole CoStudyRoomList, used as the header,
     * followed by each lesson room.
     */
    protected void showRoomList(CoStudyRoomList roomsData) {

        shareId = roomsData.getShareId();
        title = roomsData.getTitle();
        List<Object> itemList = new ArrayList<>();
        itemList.add(roomsData);
        itemList.addAll(roomsData.getLessons());
        adapter.setItems(itemList);
        // Kept so the header's convention entry can reopen the dialog later without a reload.
        convention = roomsData.getConvention();
        SharedPreferences sharedPreferences = getSharedPreferences(SHARED_NAME, Context.MODE_PRIVATE);
        boolean showConvention = sharedPreferences.getBoolean(ZIXI_WILL_SHOW_CONVENTION, true);
        // Both conditions are needed: the in-memory flag limits the automatic dialog to once per
        // activity, and the stored flag suppresses it for good.
        if (conventionShown && showConvention) {
            conventionShown = false;
            showConvention(roomsData.getConvention());
        }
    }

    /**
     * Passes the room object, the lecture id and the shareId from the last loaded list to the
     * route.
     */
    private void openRoom(CoStudyRoom lessonRoom) {
        RouteRequest request = new RouteRequest.Builder()
                .setUrl("/costudyroom")
                .putParam("lessonRoom", lessonRoom)
                .putParam("userLectureId", userLectureId)
                .putParam("shareId", shareId).build();
        Router.getInstance().open(this, request);
    }

    private void openHistory() {
        RouteRequest request = new RouteRequest.Builder()
                .setUrl("/costudyroom/history")
                .putParam("userLectureId", userLectureId).build();
        Router.getInstance().open(this, request);
    }

    /**
     * The rank page gets the list title captured in showRoomList as its name.
     */
    private void openRankList() {
        RouteRequest request = new RouteRequest.Builder()
                .setUrl("/jingpinban/ranklist")
                .putParam("userLectureId", userLectureId)
                .putParam("isSingleDay", true)
                .putParam("name", title)
                .putParam("rankType", 2).build();
        Router.getInstance().open(this, request);
    }

    public void showConvention(String convention) {
        // Does nothing when the text is empty. A list without a convention never opens a dialog.
        if (CollectionUtils2.isNotEmpty(convention)) {
            AnnouncementDialog announcementDialog = new AnnouncementDialog(this, getDialogManager(), "学霸自习室公约", convention, "知道了", "不再提醒");
            announcementDialog.setListener(new AnnouncementDialog.OnButtonClickListener() {
                // The positive button only dismisses. Nothing is stored, so the dialog opens again
                // in a new activity instance.
                @Override
                public void onPositiveClick() {

                }

                @Override
                public void onNegativeClick() {
                    // Writing false stops only the automatic dialog in showRoomList. The header
                    // entry calls showConvention directly, so it still works.
                    SharedPreferences sharedPreferences = getSharedPreferences(SHARED_NAME, Context.MODE_PRIVATE);
                    sharedPreferences.edit().putBoolean(ZIXI_WILL_SHOW_CONVENTION, false).apply();
                }
            });
            announcementDialog.show();
        }
    }
}
