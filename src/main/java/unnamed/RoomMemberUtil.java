/*
 * Updates room state held in RoomInfo: the engine's traffic-saving mode with its speakers, and
 * group membership in groupInfoMap. Group members are matched by user id, not by object identity.
 */
package unnamed;

import com.vallenix.android.module.video.data.GroupInfo;
import com.vallenix.android.module.video.data.RoomInfo;
import com.vallenix.android.module.video.data.Speaker;
import com.vallenix.android.module.video.data.UserInfo;
import com.vallenix.android.module.video.engine.OfflinePlay;

import java.util.Iterator;

public class RoomMemberUtil {

    public static void setTrafficSavingMode(OfflinePlay offlinePlay, boolean trafficSavingMode) {
        // The engine is switched first. The same flag then marks the teacher speaker and every
        // speaking user as video-filtered.
        offlinePlay.enterVideoTrafficSavingMode(trafficSavingMode);
        RoomInfo roomInfo = offlinePlay.getRoomInfo();
        if (roomInfo.teacherSpeaker != null) {
            roomInfo.teacherSpeaker.setVideoFiltered(trafficSavingMode);
        }
        if (!CollectionUtils.isEmpty(roomInfo.getSpeakingUserList())) {
            for (Speaker speaker:roomInfo.getSpeakingUserList()){
                speaker.setVideoFiltered(trafficSavingMode);
            }
        }
    }

    public static void addGroupMember(RoomInfo roomInfo, int groupId, UserInfo userInfo) {
        GroupInfo groupInfo = roomInfo.groupInfoMap.get(groupId);
        // An unknown group id is ignored, and no group is created for it.
        if (groupInfo == null) {
            return;
        }

        if (!CollectionUtils.isEmpty(groupInfo.getMembers())) {
            // The member is added only if no existing member has the same id, so repeated joins do
            // not duplicate. An empty member list skips the scan.
            boolean exists = false;
            for (UserInfo userInfo1 : groupInfo.getMembers()) {
                if (userInfo1.getId() == userInfo.getId()) {
                    exists = true;
                    break;
                }
            }
            if (!exists) {
                groupInfo.addMember(userInfo);
            }
        } else {
            groupInfo.addMember(userInfo);
        }

        // Writes the same group object back under its id.
        roomInfo.groupInfoMap.put(groupId, groupInfo);
    }

    public static void removeGroupMember(RoomInfo roomInfo, int groupId, UserInfo userInfo) {
        GroupInfo groupInfo = roomInfo.groupInfoMap.get(groupId);
        if (groupInfo == null) {
            return;
        }

        if (!CollectionUtils.isEmpty(groupInfo.getMembers())) {
            Iterator<UserInfo> i = groupInfo.getMembers().iterator();
            // Removes every member with a matching id, not only the first. Removal goes through
            // the iterator, so the member list must support Iterator.remove.
            while (i.hasNext()) {
                UserInfo user = i.next();
                if (user.getId() == userInfo.getId()) {
                    i.remove();
                }
            }
            roomInfo.groupInfoMap.put(groupId, groupInfo);
        }

    }
}
