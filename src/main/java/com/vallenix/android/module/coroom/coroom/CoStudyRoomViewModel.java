/*
 * Holds the state of one co-study room screen: the Live engine, the room, seat and target timing,
 * and an ordered list of users. Results reach the screen through MutableLiveData. initLive must
 * run first: it creates the Live instance that enterRoom, getLive and onCleared use. loadStudyRoom
 * stores the room, puts the teacher at the front of the user list, and fetches ticket and server
 * config in parallel, merging them into one Ticket posted to ticketLiveData; enterRoom accepts
 * such a ticket. holdSeat and setTarget call CoRoomApi and record the times that the minute
 * getters read.
 */
package com.vallenix.android.module.coroom.coroom;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;

import com.vallenix.android.business.ke.data.PrefixEpisode;
import com.vallenix.android.business.ke.data.Teacher;
import com.vallenix.android.common.FbAppConfig;
import com.vallenix.android.module.coroom.apis.CoRoomApi;
import com.vallenix.android.module.coroom.data.CoStudyRoom;
import com.vallenix.android.module.coroom.data.InformStudent;
import com.vallenix.android.module.video.api.VideoStatisticsApi;
import com.vallenix.android.module.video.data.ServerConfig;
import com.vallenix.android.module.video.data.Speaker;
import com.vallenix.android.module.video.data.Ticket;
import com.vallenix.android.module.video.data.UserInfo;
import com.vallenix.android.module.video.engine.Callback;
import com.vallenix.android.module.video.engine.CoreDispatcher;
import com.vallenix.android.module.video.engine.Live;
import com.vallenix.android.module.video.refact.KeApi;
import com.vallenix.android.module.video.refact.LiveApi;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.exception.ApiRspContentException;
import com.vallenix.android.retrofit.observer.ApiObserver;
import com.vallenix.android.retrofit.observer.ApiObserverNew;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import androidx.lifecycle.AndroidViewModel;
import unnamed.IoScheduler;
import unnamed.JsonUtils3;
import unnamed.MainScheduler;
import androidx.lifecycle.MutableLiveData;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import unnamed.TicketUtils;

public class CoStudyRoomViewModel extends AndroidViewModel {
    private final MutableLiveData<Ticket> ticketLiveData = new MutableLiveData<>();
    private final MutableLiveData<Throwable> ticketError = new MutableLiveData<>();
    private final MutableLiveData<Throwable> loadError = new MutableLiveData<>();
    private final MutableLiveData<String> toastMessage = new MutableLiveData<>();
    /**
     * Users of type 1 are kept at the front, and ids are unique; addUser enforces both.
     */
    private List<UserInfo> userList = new ArrayList<>();
    private MutableLiveData<String> hintMessage = new MutableLiveData<>();

    private Live live;
    private Ticket ticket;

    private CoStudyRoom studyRoom;
    private long userPrimeLectureId;
    /**
     * Wall-clock milliseconds of the last successful seat hold, or 0 until one succeeds.
     */
    private long holdSeatTime;
    /**
     * Changes only after a successful setTarget call.
     */
    private int targetMinutes = 0;

    public CoStudyRoomViewModel(Application application) {
        super(application);
    }

    /**
     * new Handler() binds to the calling thread's Looper, so call this on a thread that has one,
     * such as the main thread. The same Callback serves as the dispatcher's callback, the engine
     * callback and a registered callback. The media config is a fixed JSON string passed through
     * unchanged.
     */
    public void initLive(Activity activity) {
        live = new Live(activity);
        Callback callback = new Callback(new Handler(), "live");
        live.init(new CoreDispatcher(callback));
        live.setCallback(callback);
        live.registerCallback(callback, 1);
        live.setClientInfo(VideoStatisticsApi.getNetworkType(), 2, FbAppConfig.getInstance().getVersionName());
        live.setMediaConfig("{\"0\":{\"width\":320,\"height\":180,\"previewWidth\":640,\"previewHeight\":360,\"maxQp\":0,\"frameRate\":10,\"bitrateBps\":100000,\"resizeMode\":0},\"1\":{\"width\":320,\"height\":180,\"previewWidth\":640,\"previewHeight\":360,\"maxQp\":0,\"frameRate\":10,\"bitrateBps\":100000,\"resizeMode\":0}}");
    }

    public MutableLiveData<Ticket> getTicketLiveData() {
        return ticketLiveData;
    }

    public MutableLiveData<Throwable> getTicketError() {
        return ticketError;
    }

    public MutableLiveData<String> getHintMessage() {
        return this.hintMessage;
    }

    public List<UserInfo> getUserList() {
        return userList;
    }

    public CoStudyRoomViewModel setUserPrimeLectureId(long userPrimeLectureId) {
        this.userPrimeLectureId = userPrimeLectureId;
        return this;
    }

    /**
     * The room is stored even when it has no episode, so holdSeat and setTarget still work in that
     * case; only the ticket fetch is skipped. The teacher is added with type 1 and therefore lands
     * at index 0. The requests run on the IO scheduler and results arrive on the main one. Any
     * failure goes to ticketError, and ticketLiveData is left unset.
     */
    protected void loadStudyRoom(CoStudyRoom studyRoom) {
        this.studyRoom = studyRoom;

        if (studyRoom.getEpisode() == null) {
            return;
        }

        Teacher teacher = studyRoom.getEpisode().getTeacher();
        UserInfo userInfo = new UserInfo(teacher.getUserId(), 1, teacher.getName());
        userInfo.setAvatar(teacher.getAvatarUrl(40, 40));
        addUser(userInfo);

        Observable.just(studyRoom.getEpisode())
                .flatMap(epInfo -> this.requestTicketAndConfig(epInfo))
                .flatMap(list -> this.buildTicket(list))
                .subscribeOn(IoScheduler.get())
                .observeOn(MainScheduler.get())
                .subscribe(new ApiObserverNew<Ticket>() {
                    @Override
                    public void onData(Ticket ticket) {
                        CoStudyRoomViewModel.this.ticket = ticket;
                        CoStudyRoomViewModel.this.ticketLiveData.postValue(ticket);
                    }

                    @Override
                    public void handleError(Throwable throwable) {
                        super.handleError(throwable);
                        throwable.printStackTrace();
                        CoStudyRoomViewModel.this.ticketError.postValue(throwable);
                    }
                });
    }

    /**
     * zip emits only once both responses have arrived. If either one is unsuccessful, an
     * ApiRspContentException carrying its code and message ends the chain as an error. The list
     * order matters because buildTicket reads by position: index 0 is the ticket and index 1 is
     * the server config.
     */
    private static ObservableSource<ArrayList<Object>> requestTicketAndConfig(PrefixEpisode episode) throws Exception {
        long episodeId = episode.getId();
        int bizType = episode.getBizType();
        String prefix = episode.getKePrefix();
        return Observable.zip(
                KeApi.create().ticket(prefix, episodeId, episode.getBizId(), bizType),
                LiveApi.create().serverConfig(prefix, episodeId, episode.getBizId(), bizType),
                (ticketRsp, serverConfigRsp) -> {
                    if (!ticketRsp.isSuccess()) {
                        throw new ApiRspContentException(ticketRsp.getCode(), ticketRsp.getMsg());
                    }
                    if (!serverConfigRsp.isSuccess()) {
                        throw new ApiRspContentException(serverConfigRsp.getCode(), serverConfigRsp.getMsg());
                    }
                    ArrayList<Object> list = new ArrayList<>();
                    list.add(ticketRsp.getData());
                    list.add(serverConfigRsp.getData());
                    return list;
                }
        );
    }

    /**
     * The prepared ticket, not the raw one, receives the server config and is the one emitted.
     */
    private static ObservableSource<Ticket> buildTicket(ArrayList<?> list) throws Exception {
        Ticket normalizedTicket = TicketUtils.prepare((Ticket) list.get(0));
        normalizedTicket.setServer((ServerConfig) list.get(1));
        return Observable.just(normalizedTicket);
    }

    /**
     * The ticket is serialized to JSON for the engine, and the engine's int result is returned
     * unchanged.
     */
    public int enterRoom(Ticket ticket) {
        return live.enterRoom(JsonUtils3.toJson(ticket));
    }

    @Override
    public void onCleared() {
        // Assumes initLive has run; live is used without a null check.
        live.release();
    }

    public Live getLive() {
        return live;
    }

    /**
     * Each time is floored to whole minutes before subtracting. Example: hold at 10:00:50, target
     * 30, now 10:05:10 gives 600 + 30 − 605 = 25 in minutes of the day. The result goes negative
     * past the target. With holdSeatTime still 0, startMinutes is 0 and the result falls far below
     * zero.
     */
    public long getRemainingMinutes() {
        long currentMinutes = System.currentTimeMillis() / (60 * 1000);
        long startMinutes = holdSeatTime / (60 * 1000);
        return startMinutes + targetMinutes - currentMinutes;
    }

    /**
     * Truncates the millisecond difference instead of flooring each time. Hold at 10:00:50 and now
     * 10:02:10 gives 80 s, so 1 here, while getRemainingMinutes counts 2 minutes passed.
     */
    public int getElapsedMinutes() {
        if (holdSeatTime == 0) {
            return 0;
        }
        long elapsedTime = System.currentTimeMillis() - holdSeatTime;
        return (int) (elapsedTime / (60 * 1000));
    }

    public MutableLiveData<String> getToastMessage() {
        return toastMessage;
    }

    /**
     * Does nothing until loadStudyRoom has run. The room's id is sent as the lesson id. Success
     * clears the hint and stamps holdSeatTime. Error code −5 shows the server message as a toast;
     * any other error goes to the hint, where the + "" turns a null message into the text "null".
     */
    public void holdSeat() {
        if (studyRoom == null) {
            return;
        }
        CoRoomApi.getApiService().coStudyRoomStudentHoldSeat(studyRoom.getStudyRoomId(), studyRoom.getId())
                .subscribe(new ApiObserverNew<BaseRsp<CoStudyRoom>>() {
                    @Override
                    public void onData(BaseRsp<CoStudyRoom> coStudyRoomBaseRsp) {
                        hintMessage.postValue((String) null);
                        holdSeatTime = System.currentTimeMillis();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (e instanceof ApiRspContentException && ((ApiRspContentException) e).code == -5) {
                            toastMessage.postValue(((ApiRspContentException) e).message);
                        } else {
                            hintMessage.postValue(e.getMessage() + "");
                        }
                    }
                });
    }

    /**
     * A successful target call is followed by a new seat hold, which resets holdSeatTime, so
     * remaining minutes count from that hold.
     */
    void setTarget(int minutes) {
        if (studyRoom == null) {
            return;
        }
        CoRoomApi.getApiService().coStudyRoomStudentSetTarget(studyRoom.getStudyRoomId(), studyRoom.getId(),
                userPrimeLectureId, minutes)
                .subscribe(new ApiObserverNew<BaseRsp<Boolean>>() {
                    @Override
                    public void onData(BaseRsp<Boolean> booleanBaseRsp) {
                        holdSeat();
                        targetMinutes = minutes;
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        hintMessage.postValue(e.getMessage() + "");
                    }
                });
    }

    /**
     * Needs loadStudyRoom to have run first: studyRoom is read without a null check. The response
     * is not used.
     */
    public void informStudent(long informUserId, String informReason) {
        InformStudent informStudent = new InformStudent(informReason, informUserId, studyRoom.getId());
        CoRoomApi.getApiService().coStudyRoomInformStudent(informStudent)
                .subscribe(new ApiObserver<BaseRsp<Void>>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }

                    @Override
                    public void onData(BaseRsp<Void> voidBaseRsp) {
                    }
                });
    }

    /**
     * Removes at most one entry. That is enough because addUser never stores two users with the
     * same id.
     */
    public void removeUser(int id) {
        int pos = -1;
        for (int i = 0; i < userList.size(); i++) {
            if (userList.get(i).getId() == id) {
                pos = i;
                break;
            }
        }
        if (pos >= 0) {
            userList.remove(pos);
        }
    }

    /**
     * Goes through addUser, so known ids are skipped and type-1 speakers move to the front.
     */
    public void addSpeakers(List<Speaker> speakers) {
        for (Speaker speaker : speakers) {
            UserInfo userInfo = new UserInfo(speaker.getId(), speaker.getType(), speaker.getName(), speaker.getAvatar
                    ());
            addUser(userInfo);
        }
    }

    /**
     * A user whose id is already present is dropped, and the existing entry keeps its entry time.
     * Type-1 users are inserted at index 0, so with teacher A and then B the list starts B, A.
     */
    public void addUser(UserInfo userInfo) {
        boolean exist = false;
        for (UserInfo userInRoom : userList) {
            if (userInRoom.getId() == userInfo.getId()) {
                exist = true;
                break;
            }
        }
        if (exist) {
            return;
        }
        long now = System.currentTimeMillis();
        userInfo.setEntryTime(now);
        if (userInfo.getType() == 1) {
            userList.add(0, userInfo);
        } else {
            userList.add(userInfo);
        }
    }

    public MutableLiveData<Throwable> getLoadError() {
        return loadError;
    }

    /**
     * Map values are subtracted from now, so they must be milliseconds ago for the result to be a
     * timestamp. For example, 60000 gives an entry time one minute before now. Users missing from
     * the map keep their old time.
     */
    public void updateEntryTimes(Map<Integer, Long> userEntryTimes) {
        long now = System.currentTimeMillis();
        for (UserInfo userInfo : userList) {
            Long entryTime = userEntryTimes.get(userInfo.getId());
            if (entryTime != null) {
                userInfo.setEntryTime(now - entryTime);
            }
        }
    }
}
