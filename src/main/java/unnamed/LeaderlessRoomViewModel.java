/*
 * Turns callbacks from a video engine into three LiveData streams: the room info, the current room
 * stage and the large-screen info. A callback registered in the constructor holds the latest
 * RoomInfo and the raw JSON of the last large-screen value, and most room events just post that
 * same RoomInfo again so observers refresh. The stage and large-screen values are parsed from JSON
 * business attributes, both in the initial room info and in later attribute updates. postValue is
 * used throughout, so the engine may call back from any thread.
 */
package unnamed;

import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.MutableLiveData;
import com.vallenix.android.module.video.data.BizAttr;
import com.vallenix.android.module.video.data.LargeScreenInfo;
import com.vallenix.android.module.video.data.RoomInfo;
import com.vallenix.android.module.video.data.RoomStage;
import com.vallenix.android.module.video.data.UserInfo;
import com.vallenix.android.module.video.engine.BaseEngine;
import com.vallenix.android.module.video.engine.EngineCallback;
import com.vallenix.android.module.video.engine.Live;

public class LeaderlessRoomViewModel extends ViewModel {
    /**
     * With postValue, several posts made before the main thread runs are merged, and observers see
     * only the latest.
     */
    private MutableLiveData<RoomInfo> roomInfoLiveData = new MutableLiveData<>();
    private MutableLiveData<RoomStage> roomStageLiveData = new MutableLiveData<>();
    private MutableLiveData<LargeScreenInfo> largeScreenInfoLiveData = new MutableLiveData<>();

    private BaseEngine engine;

    public LeaderlessRoomViewModel(BaseEngine engine) {
        this.engine = engine;
        engine.addEngineCallback(new EngineCallback() {
            // Last room info seen; later events change it in place and post it again, and it is
            // null until onRoomInfo arrives.
            RoomInfo roomInfo;
            // Raw JSON of the latest large-screen attribute; while it is null, a stage change
            // posts no large-screen value.
            String largeScreenInfoJson;

            @Override
            public void onRoomInfo(RoomInfo roomInfo) {
                this.roomInfo = roomInfo;
                // The room info is posted before its attributes are read, so a null room, or one
                // with no attributes, still reaches observers.
                postRoomInfo(roomInfo);
                if (roomInfo == null || CollectionUtils.isEmpty(roomInfo.getBizAttrs())) {
                    return;
                }
                BizAttr bizAttr = roomInfo.getBizAttr("roomStage");
                if (bizAttr != null) {
                    RoomStage roomStage = JsonUtils3.fromJson(bizAttr.getValue(), RoomStage.class);
                    // The lapsed time comes from the attribute and overrides whatever the parsed
                    // JSON held.
                    roomStage.setLapsedTime(bizAttr.getLapsedTime());
                    roomStageLiveData.postValue(roomStage);
                }

                BizAttr largeScreenInfoBizAttr = roomInfo.getBizAttr("largeScreenInfo");
                if (largeScreenInfoBizAttr != null) {
                    // Saved so a later stage change can rebuild this value.
                    largeScreenInfoJson = largeScreenInfoBizAttr.getValue();
                    LargeScreenInfo largeScreenInfo = JsonUtils3.fromJson(largeScreenInfoBizAttr.getValue(), LargeScreenInfo.class);
                    largeScreenInfo.setLapsedTime(largeScreenInfoBizAttr.getLapsedTime());
                    largeScreenInfoLiveData.postValue(largeScreenInfo);
                }
            }

            @Override
            public void onStartClass(long startTime) {
                if (roomInfo != null) {
                    // The start time is written onto the stored object itself, so the instance
                    // that observers already hold changes too.
                    roomInfo.setStartTime(startTime);
                }
                postRoomInfo(roomInfo);
            }

            @Override
            public void onEndClass() {
                // This event, and the user, mic and device events below, use none of their
                // arguments and only post the stored RoomInfo again.
                postRoomInfo(roomInfo);
            }

            @Override
            public void onUserEntered(int userInfoId) {
                postRoomInfo(roomInfo);
            }

            @Override
            public void onUserQuited(int userInfoId) {
                postRoomInfo(roomInfo);
            }

            @Override
            public void onMicQueueOpened() {
                postRoomInfo(roomInfo);
            }

            @Override
            public void onMicQueueClosed() {
                postRoomInfo(roomInfo);
            }

            @Override
            public void onMicCancelAll() {
                postRoomInfo(roomInfo);
            }

            @Override
            public void onMicApproved(UserInfo userInfo, int gradeIndex, boolean hasNext, boolean fromMicApp, boolean changed, boolean changedWhileInline) {
                postRoomInfo(roomInfo);
            }

            @Override
            public void onMicApplied(UserInfo userInfo) {
                postRoomInfo(roomInfo);
            }

            @Override
            public void onMicCanceled(int pos, int userId) {
                postRoomInfo(roomInfo);
            }

            @Override
            public void onMuteMic(int userInfoId, boolean enable) {
                postRoomInfo(roomInfo);
            }

            @Override
            public void onDeviceEvent(int remoteUserInfoId, boolean mute, boolean isVideo) {
                postRoomInfo(roomInfo);
            }

            @Override
            public void onUserVideoSwitchChanged(int remoteUserInfoId, boolean enable) {
                postRoomInfo(roomInfo);
            }

            @Override
            public void onBizAttrAction(BizAttr info) {
                // Null attributes are ignored, and so are keys other than the two handled below.
                if (info == null) {
                    return;
                }

                // A new stage resets the current large-screen info's lapsed time and total
                // duration to 0. A fresh copy of it is then posted, so its timing restarts with
                // the stage.
                if (StringUtils2.equals(info.getKey(), "roomStage")) {
                    RoomStage roomStage = JsonUtils3.fromJson(info.getValue(), RoomStage.class);
                    roomStage.setLapsedTime(info.getLapsedTime());
                    roomStageLiveData.postValue(roomStage);
                    if (largeScreenInfoJson != null) {
                        LargeScreenInfo largeScreenInfo = JsonUtils3.fromJson(largeScreenInfoJson, LargeScreenInfo.class);
                        largeScreenInfo.setLapsedTime(0);
                        largeScreenInfo.setTotalDuration(0);
                        largeScreenInfoLiveData.postValue(largeScreenInfo);
                    }
                } else if (StringUtils2.equals(info.getKey(), "largeScreenInfo")) {
                    // The saved JSON is updated first, so the next stage change resets this newest
                    // value.
                    largeScreenInfoJson = info.getValue();
                    LargeScreenInfo largeScreenInfo = JsonUtils3.fromJson(info.getValue(), LargeScreenInfo.class);
                    largeScreenInfo.setLapsedTime(info.getLapsedTime());
                    largeScreenInfoLiveData.postValue(largeScreenInfo);
                }
            }
        });
    }

    public MutableLiveData<RoomInfo> getRoomInfoLiveData() {
        return roomInfoLiveData;
    }

    public MutableLiveData<RoomStage> getRoomStageLiveData() {
        return roomStageLiveData;
    }

    public MutableLiveData<LargeScreenInfo> getLargeScreenInfoLiveData() {
        return largeScreenInfoLiveData;
    }

    public BaseEngine getEngine() {
        return engine;
    }

    public boolean isLive() {
        // instanceof is already false for null, so this is true only when the engine is a Live.
        return getEngine() != null && getEngine() instanceof Live;
    }

    private void postRoomInfo(RoomInfo roomInfo) {
        roomInfoLiveData.postValue(roomInfo);
    }

    /**
     * Needed because the view model takes the engine in its constructor, which the default factory
     * cannot supply.
     */
    public static class RoomViewModelFactory implements ViewModelProvider.Factory {
        private final BaseEngine engine;

        public RoomViewModelFactory(BaseEngine engine) {
            this.engine = engine;
        }

        @Override
        public <T extends ViewModel> T create(Class<T> modelClass) {
            // Ignores modelClass and always builds a LeaderlessRoomViewModel, so it only suits requests for
            // that class.
            return (T) new LeaderlessRoomViewModel(engine);
        }
    }
}
