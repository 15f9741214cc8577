/*
 * Updates flags on shared RoomUser objects and looks users up by id. Each helper does its work on
 * the IO scheduler and hands the result to the given Consumer on the main thread. The RoomUser
 * objects are changed in place on the background thread, so callers see the new values once the
 * callback has run.
 */
package unnamed;

import com.vallenix.android.module.zixi.gridroom.data.PraiseStata;
import com.vallenix.android.zixi.common.data.ZixiStudyRoom.RoomUser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

public class RoomUserStateHelper {

    public static void updateReadyState(Map<Long, RoomUser> roomUsers, long[] readyUsers, Consumer<Boolean> result) {
        Single.create(new SingleOnSubscribe<Boolean>() {
            @Override
            public void subscribe(SingleEmitter<Boolean> emitter) throws Exception {
                // If either input is null nothing changes, yet the callback still receives true.
                if (roomUsers != null && readyUsers != null) {
                    // Everyone is cleared first, so any user missing from readyUsers ends up not
                    // ready; ids that are not in the map are skipped.
                    for (RoomUser user : roomUsers.values()) {
                        user.ready = false;
                    }
                    for (long userId : readyUsers) {
                        RoomUser user = roomUsers.get(userId);
                        if (user != null) {
                            user.ready = true;
                        }
                    }
                }
                emitter.onSuccess(true);
            }
        })
                .subscribeOn(IoScheduler.io())
                .observeOn(MainScheduler.main())
                .subscribe(result);
    }

    public static void getUsersByIds(Map<Long, RoomUser> roomUsers, long[] userIds, Consumer<List<RoomUser>> onSuccess) {

        Single.create(new SingleOnSubscribe<List<RoomUser>>() {
            @Override
            public void subscribe(SingleEmitter<List<RoomUser>> emitter) throws Exception {
                // The result follows the order of userIds; unknown ids are dropped and repeated
                // ids give repeated entries.
                List<RoomUser> users = new ArrayList<>();
                if (roomUsers != null && userIds != null) {
                    for (long userId : userIds) {
                        RoomUser user = roomUsers.get(userId);
                        if (user != null) {
                            users.add(user);
                        }
                    }
                }
                emitter.onSuccess(users);
            }
        })
                .subscribeOn(IoScheduler.io())
                .observeOn(MainScheduler.main())
                .subscribe(onSuccess);
    }

    public static void updatePraise(Map<Long, RoomUser> roomUsers, List<PraiseStata> praiseStatas, long myId, Consumer<Boolean> resultListener) {
        Single.create(new SingleOnSubscribe<Boolean>() {
            @Override
            public void subscribe(SingleEmitter<Boolean> emitter) throws Exception {
                // A null or empty list reports success without touching any flag or count.
                if (CollectionUtils2.isEmpty(praiseStatas)) {
                    emitter.onSuccess(true);
                    return;
                }
                // Reset everyone's praise flag, then mark the users praised by myId
                long[] praises = null;
                for (PraiseStata stata : praiseStatas) {
                    // If several entries carry myId, the praise list of the last one is used.
                    if (stata.getUserId() == myId) {
                        praises = stata.getPraiseUsers();
                    }

                    RoomUser u = roomUsers.get(stata.getUserId());
                    if (u == null) {
                        continue;
                    }
                    // Only users that appear in the list are reset and given their count; all
                    // others keep their old values.
                    u.setPraise(false);
                    u.setPraiseCount(stata.getPraisedCount());
                }

                // Example: with myId 7 and entries {7, praising [3]} and {3, count 2}, user 3 ends
                // with count 2 and praise true, while user 7's praise is reset to false.
                if (praises != null) {
                    for (long praisedId : praises) {
                        RoomUser praised = roomUsers.get(praisedId);
                        if (praised != null) {
                            praised.setPraise(true);
                        }
                    }
                }
                emitter.onSuccess(true);
            }
        })
                .subscribeOn(IoScheduler.io())
                .observeOn(MainScheduler.main())
                .subscribe(resultListener);
    }
}
