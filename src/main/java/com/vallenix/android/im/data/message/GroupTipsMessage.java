/*
 * Builds the one-line summary for a group tips system message from the first element of the
 * wrapped TIMMessage, which must be a TIMGroupTipsElem. The tip type picks the wording: join and
 * member-change tips list the changed users' display names followed by a localized label, quit and
 * kick tips name a single user, and info and admin changes use a fixed label. For a single user
 * the name comes from the group name card first, then the profile nickname, then the raw
 * identifier.
 */
package com.vallenix.android.im.data.message;

import com.vallenix.android.im.R;
import com.tencent.imsdk.TIMGroupMemberInfo;
import com.tencent.imsdk.TIMGroupTipsElem;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMUserProfile;

import java.util.Iterator;
import java.util.Map;

import unnamed.ImLoginManager;
import unnamed.StringUtils;

/**
 * 群资料变更系统消息
 */

public class GroupTipsMessage extends Message {
    /**
     * Caps how many names are listed; because the check runs before appending, up to nine names
     * appear before the "..." marker.
     */
    private final int MAX_MEMBER_COUNT = 8;    // 显示的最大成员数
    public GroupTipsMessage(TIMMessage timMessage, int type) {
        this.timMessage = timMessage;
        this.type = type;
    }

    @Override
    public CharSequence getSummary() {
        if (timMessage == null) {
            return "";
        }
        StringBuilder builder  = new StringBuilder();
        TIMGroupTipsElem elem = (TIMGroupTipsElem) timMessage.getElement(0);
        // One iterator walks the changed member infos, used for member changes, and the other
        // walks the changed user profiles, used for joins.
        Iterator<Map.Entry<String, TIMGroupMemberInfo>> iterator = elem.getChangedGroupMemberInfo().entrySet().iterator();
        Iterator<Map.Entry<String, TIMUserProfile>> iterator1 = elem.getChangedUserInfo().entrySet().iterator();
        switch (elem.getTipsType()){
            case Join://添加群成员
                int ncount = 0;
                while (iterator1.hasNext()){
                    Map.Entry<String, TIMUserProfile> entry = iterator1.next();
                    // The check runs before appending, so with 12 joined users entries 0 to 8 add
                    // nine names and the tenth entry adds "..." and stops.
                    if (ncount > MAX_MEMBER_COUNT) {
                        builder.append("...");
                        break;
                    }
                    builder.append(getName(entry.getValue())).append(" ");
                    ncount++;
                }
                // The names each end with a space, so the result reads "A B " plus the label; with
                // no entries it is just the label.
                return builder + ImLoginManager.getInstance().getActivity().getString(R.string.summary_group_mem_add);
            case Quit://群成员离开
                // The fallback chain for the operating user is the group name card, then the
                // profile nickname, then the user id itself.
                TIMGroupMemberInfo info = elem.getChangedGroupMemberInfo().get(elem.getOpUser());
                String name = null;
                if (info != null){
                    name = info.getNameCard();
                }
                if (StringUtils.isEmpty(name)){
                    TIMUserProfile profile = elem.getChangedUserInfo().get(elem.getOpUser());
                    if (profile != null){
                        name = profile.getNickName();
                    }
                    if (StringUtils.isEmpty(name)) {
                        name = elem.getOpUser();
                    }
                }
                return name + ImLoginManager.getInstance().getActivity().getString(R.string.summary_group_mem_quit);
            case Kick://群成员被踢
                // Only the first entry of the user list is named, even when several users were
                // removed; the list must be non-empty or get(0) throws.
                info = elem.getChangedGroupMemberInfo().get(elem.getUserList().get(0));
                name = info != null ? info.getNameCard() : null;
                if (StringUtils.isEmpty(name)) {
                    TIMUserProfile profile = elem.getChangedUserInfo().get(elem.getUserList().get(0));
                    name = profile != null ? profile.getNickName() : null;
                }
                if (StringUtils.isEmpty(name)) {
                    name = elem.getUserList().get(0);
                }
                // Uses the same localized quit label as the Quit case, with a space before it.
                return name + " " + ImLoginManager.getInstance().getActivity().getString(R.string.summary_group_mem_quit);
            case ModifyGroupInfo://更改群资料
                return ImLoginManager.getInstance().getActivity().getString(R.string.summary_group_info_change);
            case ModifyMemberInfo://更改群成员
                int count = 0;
                // Same capped listing as the join case, but built from member infos so that name
                // cards are preferred.
                while (iterator.hasNext()){
                    Map.Entry<String, TIMGroupMemberInfo> entry = iterator.next();
                    if (count > MAX_MEMBER_COUNT) {
                        builder.append("...");
                        break;
                    }
                    builder.append(getName(entry.getValue())).append(" ");
                    count++;
                }
                return builder + ImLoginManager.getInstance().getActivity().getString(R.string.summary_group_mem_modify);
            // CancelAdmin falls through to SetAdmin, so both give the same admin-change label.
            case CancelAdmin://取消管理员
                case SetAdmin://设置管理员
                    return ImLoginManager.getInstance().getActivity().getString(R.string.summary_group_admin_change);
        }

        // Any other tip type yields an empty CharSequence.
        return builder;
    }

    private String getName(TIMGroupMemberInfo info){
        // An empty name card falls back to the member's user id.
        if (info.getNameCard().equals("")){
            return info.getUser();
        }
        return info.getNameCard();
    }

    private String getName(TIMUserProfile profile){
        // When the nickname is empty the profile identifier is shown instead.
        if (StringUtils.isEmpty(profile.getNickName())){
            return profile.getIdentifier();
        }
        return profile.getNickName();
    }
}
