/*
 * Combines a group's detail info with the current user's self info in that group. The ID and name
 * come from the detail info. The role and receive option come from the self info, which is set
 * after construction and must be set before those two are read.
 */
package unnamed;

import com.tencent.imsdk.TIMGroupReceiveMessageOpt;
import com.tencent.imsdk.ext.group.TIMGroupDetailInfo;
import com.tencent.imsdk.ext.group.TIMGroupSelfInfo;

/**
 * 封装了群基本资料和自己在群中角色资料
 */
public class GroupItem implements GroupSummary {
    private TIMGroupDetailInfo detailInfo;
    private TIMGroupSelfInfo selfInfo;


    @Override
    public String getIdentify() {
        // GroupInfoManager uses this ID to match and replace entries in refreshGroup.
        return detailInfo.getGroupId();
    }

    public GroupItem(TIMGroupDetailInfo detailInfo) {
        this.detailInfo = detailInfo;
    }

    public TIMGroupDetailInfo getDetailInfo() {
        return detailInfo;
    }

    public void setSelfInfo(TIMGroupSelfInfo selfInfo) {
        this.selfInfo = selfInfo;
    }

    @Override
    public String getName() {
        return GroupInfoUtils.getGroupName(detailInfo);
    }

    /**
     * Reads from selfInfo, which stays unset until setSelfInfo is called.
     */
    public int getRole() {
        return selfInfo.getRole();
    }

    public TIMGroupReceiveMessageOpt getRecvOpt() {
        return selfInfo.getRecvOpt();
    }
}
