/*
 * Holds the state of one study-room session and publishes results through LiveData. It owns the
 * player engine, a map of room users with online and mute flags, the current keynote's cached file
 * path, and the lesson questions. initPlayer must run before setBizInfo and onCleared, because
 * those use the session handler and player it creates. User flags merge two inputs: speaker lists
 * add ids to three sets, and setStudyRoom rebuilds the map from the room roster, applying those
 * sets to each user. Keynote switches check a disk cache on an IO thread and post the file path on
 * the main thread.
 */
package com.vallenix.android.module.zixi.gridroom;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.util.ArrayMap;

import com.vallenix.android.business.ke.data.Episode;
import com.vallenix.android.business.ke.data.Teacher;
import com.vallenix.android.common.FbAppConfig;
import com.vallenix.android.common.exception.NoSdcardException;
import com.vallenix.android.module.video.api.VideoStatisticsApi;
import com.vallenix.android.module.video.data.KeynoteInfo;
import com.vallenix.android.module.video.data.Speaker;
import com.vallenix.android.module.video.data.UserInfo;
import com.vallenix.android.module.video.engine.Callback;
import com.vallenix.android.module.video.engine.CoreDispatcher;
import com.vallenix.android.module.zixi.apis.ZixiKeApi;
import com.vallenix.android.module.zixi.gridroom.data.LessonQuestions;
import com.vallenix.android.module.zixi.gridroom.data.Question;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.ApiObserverNew;
import com.vallenix.android.zixi.common.data.ZixiStudyRoom;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.AndroidViewModel;
import io.reactivex.Emitter;
import unnamed.IoScheduler;
import unnamed.MainScheduler;
import androidx.lifecycle.MutableLiveData;
import io.reactivex.Observable;
import unnamed.PlayerEngineWrapper;
import unnamed.KeynoteCache;
import unnamed.KeynoteFiles;
import unnamed.RoomTicketCallback;
import unnamed.RoomTicketLoader;
import unnamed.Router;
import unnamed.UserSession;
import androidx.lifecycle.ViewModelProvider;

public class RoomViewModel extends AndroidViewModel {

    /**
     * Told each time setBizInfo stores new business identifiers. initPlayer installs an
     * implementation chosen by the offline flag.
     */
    public interface SessionHandler {
        void onBizInfoChanged(String prefix, long episodeId, long bizId, int bizType);
    }

    /**
     * Passed to the session handler in initPlayer so the handler can report failures; this class
     * never posts to it itself.
     */
    protected final MutableLiveData<Throwable> errors = new MutableLiveData<>();

    /**
     * Keyed by user id. setStudyRoom rebuilds it and addUser replaces entries. getUsers returns a
     * copied list, while getUserMap exposes this live map.
     */
    protected ArrayMap<Long, ZixiStudyRoom.RoomUser> userMap = new ArrayMap<>();

    private int counter = 0;

    /**
     * Receives keynote load failures: a cache miss ("No data"), a path lookup failure, or an error
     * from the stream.
     */
    private MutableLiveData<Throwable> loadErrors = new MutableLiveData<>();

    /**
     * 当 room ppt 文件准备就绪时，此数据才刷新。
     */
    private MutableLiveData<String> pptPath = new MutableLiveData<>();

    /**
     * Posted only when setQuestions is called with statusChanged true.
     */
    private MutableLiveData<List<Question>> questionsLiveData = new MutableLiveData<>();

    // 在线、已开音频、无音频权限的用户 id
    private Set<Long> onlineUserIds = new HashSet<>();
    /**
     * These sets only grow: updateSpeakers adds to them and nothing here removes ids. So an id
     * once seen online or audio-open keeps that state for later roster updates.
     */
    private Set<Long> audioOpenUserIds = new HashSet<>();
    private Set<Long> mutedUserIds = new HashSet<>();

    /**
     * Created in initPlayer and null before it.
     */
    protected PlayerEngineWrapper player;

    public long episodeId;
    public long bizId;

    public int bizType;
    public String kePrefix;

    /**
     * The last keynote passed to switchKeynote. Its id decides whether the old cached file is
     * deleted and a new load starts.
     */
    private KeynoteInfo keynoteInfo;
    /**
     * Once set, loadQuestions reuses this list instead of calling the network again.
     */
    protected List<Question> questions;
    private Episode episode;
    /**
     * Part of the keynote cache path and cache check, together with episodeId, kePrefix and
     * bizId/bizType.
     */
    private int replayDataVersion;

    // 当前登录用户 id，该用户始终静音
    private int currentUserId;

    public MutableLiveData<List<Question>> getQuestionsLiveData() {
        return questionsLiveData;
    }

    public List<ZixiStudyRoom.RoomUser> getUsers() {
        return new ArrayList<>(userMap.values());
    }

    public ArrayMap<Long, ZixiStudyRoom.RoomUser> getUserMap() {
        return userMap;
    }

    public MutableLiveData<String> getPptPathLiveData() {
        return pptPath;
    }

    /**
     * Sent to the questions API by loadQuestions.
     */
    protected long lessonId;

    protected long userLectureId;

    public boolean isOffline() {
        return offline;
    }

    public long getLessonId() {
        return lessonId;
    }

    public void setLessonId(long lessonId) {
        this.lessonId = lessonId;
    }

    protected boolean offline;
    private RoomViewModel.SessionHandler sessionHandler;

    /**
     * The logged-in user counts as online from the start; with no logged-in user, currentUserId
     * stays 0. ViewModelFactory looks up this exact (Application, boolean) signature by
     * reflection.
     */
    public RoomViewModel(Application application, boolean offline) {
        super(application);
        this.offline = offline;
        Integer userId = UserSession.getInstance().getUserId();
        if (userId != null) {
            currentUserId = userId;
            onlineUserIds.add((long) userId.intValue());
        }
    }

    public void setEpisode(Episode episode) {
        this.episode = episode;
    }

    /**
     * sessionHandler is created in initPlayer, so calling this first throws a
     * NullPointerException. The fields are stored before the handler is told, so they already hold
     * the new values when it runs.
     */
    protected void setBizInfo(String prefix, long episodeId, long bizId, int bizType) {
        this.kePrefix = prefix;
        this.episodeId = episodeId;
        this.bizId = bizId;
        this.bizType = bizType;
        sessionHandler.onBizInfoChanged(prefix, episodeId, bizId, bizType);
    }

    /**
     * The engine mode and the handler type both follow the offline flag: offline uses a ticket
     * loader and live uses a ticket callback. One Callback instance is given to the dispatcher,
     * set as the engine callback, and registered, so engine events reach a single object.
     */
    public void initPlayer(Activity activity) {
        player = new PlayerEngineWrapper(activity, offline);
        if (offline) {
            sessionHandler = new RoomTicketLoader(player, errors);
        } else {
            sessionHandler = new RoomTicketCallback(player, errors);
        }
        final Callback callback = new Callback(new Handler(), offline ? "offline" : "live");
        player.init(new CoreDispatcher(callback));
        player.setCallback(callback);
        player.registerCallback(callback, 1);
        player.setClientInfo(VideoStatisticsApi.getNetworkType(), 2, FbAppConfig.getInstance().getVersionName());
    }

    public PlayerEngineWrapper getPlayer() {
        return player;
    }


    public void setReplayDataVersion(int replayDataVersion) {
        this.replayDataVersion = replayDataVersion;
    }

    /**
     * There are three cases. With a different id, the old keynote's cached file is deleted and the
     * new one is loaded; for example, going from keynote 5 to 7 deletes 5's file and loads 7. With
     * no previous keynote, it simply loads. With the same id, only the reference is replaced and
     * nothing reloads. If the path lookup fails, deletion is skipped but the load still happens.
     */
    public void switchKeynote(KeynoteInfo keynote) {
        if (keynoteInfo != null && keynoteInfo.getId() != keynote.getId()) {
            try {
                String pptPath = KeynoteFiles.cachePath(episodeId, replayDataVersion, kePrefix, keynoteInfo.getId());
                File file = new File(pptPath);
                if (file.exists()) {
                    file.delete();
                }
            } catch (NoSdcardException e) {
                e.printStackTrace();
            }
            keynoteInfo = keynote;
            loadPptPath(keynote);
        } else if (keynoteInfo == null) {
            keynoteInfo = keynote;
            loadPptPath(keynote);
        } else {
            keynoteInfo = keynote;
        }
    }

    /**
     * prepareFile runs on the IO thread and the result is handled on the main thread, where
     * setValue is allowed. Only a cache hit publishes a path.
     */
    protected void loadPptPath(KeynoteInfo keynote) {
        Observable.<Boolean>create(emitter -> prepareFile(keynote, emitter))
                .subscribeOn(IoScheduler.io())
                .observeOn(MainScheduler.main())
                .subscribe(new ApiObserverNew<Boolean>() {
                    @Override
                    public void onData(Boolean success) {
                        if (!success) {
                            loadErrors.setValue(new Throwable("No data"));
                            return;
                        }

                        try {
                            // The path is rebuilt from the current fields, so it matches the file
                            // checked only if episodeId, replayDataVersion and kePrefix are
                            // unchanged since the check.
                            String filePath = KeynoteFiles.cachePath(episodeId, replayDataVersion, kePrefix, keynote.getId());
                            pptPath.setValue(filePath);
                        } catch (NoSdcardException e) {
                            loadErrors.setValue(new Throwable("Get ppt file path error."));
                        }
                    }

                    @Override
                    public void handleError(Throwable e) {
                        super.handleError(e);
                        loadErrors.setValue(e);
                    }
                });
    }

    /**
     * 准备文件数据
     *
     * @param emitter 接受请求结果
     */
    private void prepareFile(KeynoteInfo keynote, Emitter emitter) throws Exception {
        // Only a return value of 1 counts as cached; any other value emits false, which becomes a
        // "No data" error.
        int result = KeynoteCache.isCached(kePrefix, episodeId, replayDataVersion
                , keynote.getId(), bizType, bizId, null);
        emitter.onNext(result == 1);
        emitter.onComplete();
    }

    /**
     * On the first call the questions are fetched for the current lesson id. A response with no
     * data or no question list publishes nothing and leaves questions null, so the next call
     * fetches again.
     */
    public void loadQuestions(Boolean[] visibilities, boolean statusChanged) {
        if (questions == null) {
            ZixiKeApi.create().zixiQuestions(getLessonId(), 1)
                    .subscribe(new ApiObserverNew<BaseRsp<LessonQuestions>>() {
                        @Override
                        public void onData(BaseRsp<LessonQuestions> data) {
                            if (data.getData() == null || data.getData().getQuestions() == null) {
                                return;
                            }
                            setQuestions(visibilities, data.getData().getQuestions(), statusChanged);
                        }

                        @Override
                        public void handleError(Throwable e) {
                            super.handleError(e);
                        }
                    });
        } else {
            setQuestions(visibilities, questions, statusChanged);
        }
    }

    /**
     * Visibility is applied in place to the given list before it is cached. The list is stored
     * every time, but observers hear about it only when statusChanged is true.
     */
    public void setQuestions(Boolean[] visibilities, List<Question> questions, boolean statusChanged) {
        if (visibilities != null) {
            applyVisibility(questions, visibilities);
        }
        this.questions = questions;
        if (statusChanged) {
            questionsLiveData.setValue(questions);
        }
    }

    /**
     * Flags are matched by index, and extra questions keep their flag. For example, 3 questions
     * with visibilities [true, false] set the first two and leave the third as it was.
     */
    protected void applyVisibility(List<Question> questions, Boolean[] visibilities) {
        for (int i = 0; i < questions.size(); i++) {
            if (visibilities != null && i < visibilities.length) {
                questions.get(i).setVisible(visibilities[i]);
            }
        }
    }


    /**
     * The flags are applied in a fixed order: online, then unmute if audio is open, then mute if
     * the user lacks permission or is the current user. So a missing permission beats open audio,
     * and the current user is always muted. For example, speaker 42 with audio open but no
     * permission ends up muted. Users in none of the sets keep their existing flags.
     */
    public void updateSpeakers(List<Speaker> speakers) {
        if (speakers == null) {
            return;
        }
        for (Speaker speaker : speakers) {
            onlineUserIds.add((long) speaker.getId());
            if (speaker.isAudioOpen()) {
                audioOpenUserIds.add((long) speaker.getId());
            }
            if (!speaker.hasAudioPermission()) {
                mutedUserIds.add((long) speaker.getId());
            }
        }
        ArrayMap<Long, ZixiStudyRoom.RoomUser> userMap = this.userMap;
        if (userMap != null) {
            for (ZixiStudyRoom.RoomUser user : userMap.values()) {
                if (onlineUserIds.contains(user.getId())) {
                    user.setOnline(true);
                }
                if (audioOpenUserIds.contains(user.getId())) {
                    user.setMute(false);
                }
                if (mutedUserIds.contains(user.getId()) || user.getId() == currentUserId) {
                    user.setMute(true);
                }
            }
        }
    }

    /**
     * A null room leaves the map unchanged. Otherwise the map is cleared, and the teacher is added
     * first with type 1 and a 400x400 avatar. Roster users then get the same flag rules as in
     * updateSpeakers, and a roster user with the teacher's id replaces the teacher entry.
     */
    public void setStudyRoom(ZixiStudyRoom room) {
        if (room != null) {
            ArrayMap<Long, ZixiStudyRoom.RoomUser> userMap = this.userMap;
            if (userMap != null) {
                userMap.clear();
                Teacher teacher = room.getTeacher();
                if (teacher != null) {
                    ZixiStudyRoom.RoomUser teacherUser = new ZixiStudyRoom.RoomUser(teacher.getUserId(),
                            teacher.getName(), teacher.getAvatarUrl(400, 400), 1);
                    this.userMap.put(teacherUser.getId(), teacherUser);
                }
                for (ZixiStudyRoom.RoomUser user : room.getRoomUsers()) {
                    if (onlineUserIds.contains(user.getId())) {
                        user.setOnline(true);
                    }
                    if (audioOpenUserIds.contains(user.getId())) {
                        user.setMute(false);
                    }
                    if (mutedUserIds.contains(user.getId()) || user.getId() == currentUserId) {
                        user.setMute(true);
                    }
                    this.userMap.put(user.getId(), user);
                }
            }
        }
    }

    /**
     * Each speaker is added as online. It is muted unless it both has audio permission and has
     * audio open; for example, permission with audio closed means muted. The id sets used by
     * updateSpeakers and setStudyRoom are not touched.
     */
    public void syncSpeakerAudio(List<Speaker> speakers) {
        for (Speaker speaker : speakers) {
            addUser(new UserInfo(speaker.getId(), speaker.getType(), speaker.getName(), speaker.getAvatar()),
                    true, !speaker.hasAudioPermission() || !speaker.isAudioOpen(), speaker.getMicId());
        }
    }

    @Override
    public void onCleared() {
        // Requires initPlayer to have run, since player is null before it.
        player.release();
    }

    /**
     * Requires setEpisode first. For example, prefix "abc" and episode 88 give
     * "/abc/episode/comment/edit/88?", followed by the extras as a query string.
     */
    public void openCommentEdit(Activity activity, String from) {
        HashMap<String, Object> extras = new HashMap<>();
        extras.put("baseEpisode", episode);
        extras.put("from", from);
        extras.put("bizType", bizType);
        extras.put("bizId", bizId);
        String url = String.format("/%s/episode/comment/edit/%s?%s",
                kePrefix, episode.getId(), Router.toQueryString(extras));
        Router.getInstance().open(activity, url);
    }

    /**
     * Replaces any existing entry with the same id, so flags set earlier for that user are lost.
     */
    public void addUser(UserInfo info, boolean online, boolean muted, int micId) {
        ZixiStudyRoom.RoomUser user = new ZixiStudyRoom.RoomUser(info.getId(), info.getName(), info.getAvatar(),
                info.getType());
        user.setOnline(online);
        user.setMute(muted);
        user.setMicId(micId);
        userMap.put(user.getId(), user);
    }

    public void setUserLectureId(long userLectureId) {
        this.userLectureId = userLectureId;
    }



    /**
     * Lets the offline flag reach the view model's constructor. RoomViewModel and its subclasses
     * are built by reflection with (Application, boolean), and any other class falls back to the
     * default factory. Each reflection failure is rethrown as a RuntimeException naming the class.
     */
    public static class ViewModelFactory extends ViewModelProvider.AndroidViewModelFactory {
        private Application application;
        private boolean offline;

        public ViewModelFactory(Application application, boolean offline) {
            super(application);
            this.application = application;
            this.offline = offline;
        }

        @Override
        @SuppressWarnings("unchecked")
        public <T extends ViewModel> T create(Class<T> modelClass) {
            if (RoomViewModel.class.isAssignableFrom(modelClass)) {
                try {
                    return modelClass.getConstructor(Application.class, Boolean.TYPE).newInstance(application, offline);
                } catch (NoSuchMethodException e) {
                    throw new RuntimeException("Cannot create an instance of " + modelClass, e);
                } catch (IllegalAccessException e) {
                    throw new RuntimeException("Cannot create an instance of " + modelClass, e);
                } catch (InstantiationException e) {
                    throw new RuntimeException("Cannot create an instance of " + modelClass, e);
                } catch (InvocationTargetException e) {
                    throw new RuntimeException("Cannot create an instance of " + modelClass, e);
                }
            }
            return super.create(modelClass);
        }
    }
}
