/*
 * Watches the live engine for lottery start and end events and relays them to a LotteryListener.
 * On start it records the lottery and asks the server for that lottery's info. It notifies the
 * listener, after hiding the keyboard, only when the user has not already received a prize. The
 * package-private fields (current lottery, episode, room and source type) are also read by
 * LotteryLittlePresenter to open the coupon dialog.
 */
package unnamed;

import com.vallenix.android.module.video.data.LotteryBrief;
import com.vallenix.android.module.video.data.LotteryRsp;
import com.vallenix.android.module.video.data.RoomInfo;
import com.vallenix.android.module.video.engine.EngineCallback;
import com.vallenix.android.module.video.engine.Live;
import com.vallenix.android.module.video.refact.KeApi;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.ApiObserverNew;

public class LotteryController implements DebugLogger {
    LotteryBrief currentLottery;
    long episodeId;
    long roomId;
    int sourceType;

    public interface LotteryListener {
        void onLotteryStart(LotteryBrief lotteryBrief);

        void onLotteryEnd();
    }

    private Live live;
    private LotteryListener listener;


    public LotteryController(Live live, LotteryListener listener, long episodeId, long roomId, int sourceType) {
        this.live = live;
        this.listener = listener;
        this.episodeId = episodeId;
        this.roomId = roomId;
        this.sourceType = sourceType;

        live.addEngineCallback(new EngineCallback() {
            @Override
            public void onActivityStart(LotteryBrief lotteryBrief) {
                debug("onLotteryStart");
                // 开始抽奖
                // 先拉取info，
                // 已经中奖 就不弹窗了
                currentLottery = lotteryBrief;
                // currentLottery is set before the request returns. So it holds the lottery even
                // when the user has already received a prize and no popup appears.
                KeApi.create().lotteryInfo(episodeId, lotteryBrief.id, roomId, sourceType).subscribe(new ApiObserverNew<BaseRsp<LotteryRsp>>() {
                    @Override
                    public void onData(BaseRsp<LotteryRsp> data) {
                        if (!data.getData().hasUserReceive) {
                            AppRuntime.getInstance().sendAction("keyboard.hide");
                            listener.onLotteryStart(lotteryBrief);
                        }
                    }
                });
            }

            @Override
            public void onActivityEnd(LotteryBrief lotteryBrief) {
                debug("onLotteryEnd");
                // currentLottery is not cleared on end; only clearCurrentLottery does that.
                listener.onLotteryEnd();
            }

            @Override
            public void onRoomInfo(RoomInfo roomInfo) {

            }
        });
    }

    /**
     * Clears only when the given brief has the same id as the current one, so a call for an older
     * lottery leaves a newer one in place. A null lotteryBrief throws while a lottery is current.
     */
    public void clearCurrentLottery(LotteryBrief lotteryBrief) {
        if (currentLottery != null && currentLottery.id == lotteryBrief.id) {
            currentLottery = null;
        }
    }
}
