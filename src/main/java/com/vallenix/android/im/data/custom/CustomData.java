/*
 * Models one custom message: an integer type code picks how the message is meant to be read, and
 * the payload sits in a raw JSON element or in one of two typed objects. Optional fallback text
 * and forwarding flags travel with it.
 */
package com.vallenix.android.im.data.custom;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.im.timchat.model.CalledMember;
import com.vallenix.android.im.timchat.model.GroupInform;
import com.google.gson.JsonElement;

/**
 * custom消息的实体类
 */
public class CustomData extends BaseData {

    //群成员通话，冗余数据
    public static final int TYPE_CALL_GROUP_MEMBER = 0;
    //系统提示（对应移动到底部/加载更多）
    public static final int TYPE_SYSTEM_TIPS = 1;
    //模拟面试通知
    public static final int TYPE_SIMULATE_INTERVIEW_NOTIFICATION = 2;
    //战报排名
    public static final int TYPE_CAMP_RANK = 3;
    //一对一提醒信息
    public static final int TYPE_ONE2ONE_PROMPT = 4;
    //前端自定义UI1
    public static final int TYPE_STYLE_1 = 21;
    //前端自定义UI2
    public static final int TYPE_STYLE_2 = 22;
    //前端自定义UI3
    public static final int TYPE_STYLE_3 = 23;
    //前端自定义UI4（战报分享）
    public static final int TYPE_STYLE_4 = 24;
    //前端自定义UI5(富文本）
    public static final int TYPE_STYLE_5 = 25;

    /**
     * 消息扩展
     */
    public static final int TYPE_CALL_LOG = 26;

    /**
     * Holds one of the TYPE_ constants; the codes jump from 4 to 21, so values in between match no
     * constant declared here.
     */
    private int type;
    /**
     * Kept as a raw Gson JsonElement instead of a typed object, so this one field can hold the
     * differing payload shapes of each type; the reader must choose the matching class, such as
     * Style1Info for TYPE_STYLE_1.
     */
    private JsonElement data;
    private String compatibleMsg;
    private CalledMember calledMember;
    // 转发
    private ForwardFlags flags;
    //广播群消息，合并到该字段
    private GroupInform broadcastData;

    public int getType() {
        return type;
    }

    public JsonElement getData() {
        return data;
    }

    public String getCompatibleMsg() {
        return compatibleMsg;
    }

    /**
     * False when the flags object is absent, and also for any flag value other than exactly 1, so
     * 0 and 2 both mean no forwarding.
     */
    public boolean isSupportForward() {
        return flags != null && flags.getFlag() == 1;
    }

    /**
     * Sets only the type and the called-member payload; data, compatibleMsg, flags and
     * broadcastData stay null.
     */
    public CustomData(int type, CalledMember calledMember) {
        this.type = type;
        this.calledMember = calledMember;
    }

    /**
     * Sets only the type and the broadcast payload; calledMember, data, compatibleMsg and flags
     * stay null.
     */
    public CustomData(int type, GroupInform broadcastData) {
        this.type = type;
        this.broadcastData = broadcastData;
    }

    public CalledMember getCalledMember() {
        return calledMember;
    }

    public GroupInform getBroadcastData() {
        return broadcastData;
    }

    public static class ForwardFlags {
        private int flag;

        public int getFlag() {
            return flag;
        }
    }

}
