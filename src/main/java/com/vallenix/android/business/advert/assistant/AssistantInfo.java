/*
 * Holds an assistant's WeChat contact data, read only through getters: the id, name, QR code,
 * number of users served, nickname, bind status and a nested content block. The @SerializedName
 * annotations show that Gson fills these fields from JSON. Gson reads the nested block from the
 * key contentV1 and its router from the key buttonUrl.
 */
package com.vallenix.android.business.advert.assistant;

import com.vallenix.android.common.data.BaseData;
import com.google.gson.annotations.SerializedName;

/**
 * 助教微信号信息
 */
public class AssistantInfo extends BaseData {
    /**
     * 用户动作
     */
    public final static int USER_ACTION_COPY_WECHAT_ID  = 0;
    /**
     * The user action codes are plain ints, so 0 and 1 must stay distinct for callers to tell
     * copying the id from opening WeChat.
     */
    public final static int USER_ACTION_OPEN_WECHAT     = 1;

    /**
     * 我的助教Id
     */
    private String wechatId;
    /**
     * 我的助教名称
     */
    private String wechatAssistName;
    /**
     * 助教二维码
     */
    private String wechatQRCode;
    /**
     * 当前助教已服务用户人数
     */
    private int addUserNum;

    private String nickName;

    /**
     * This is a boxed Boolean, so it stays null when the JSON leaves it out. isBindStatus returns
     * it as is, so unboxing that null into a boolean throws NullPointerException.
     */
    private Boolean bindStatus;

    /**
     * Filled from the JSON key contentV1, not from the field name.
     */
    @SerializedName("contentV1")
    private InstructorContent instructorContent;

    public String getWechatId() {
        return wechatId;
    }

    public String getWechatAssistName() {
        return wechatAssistName;
    }

    public String getWechatQRCode() {
        return wechatQRCode;
    }

    public int getAddUserNum() {
        return addUserNum;
    }

    public String getNickName() {
        return nickName;
    }

    public Boolean isBindStatus() {
        return bindStatus;
    }

    public InstructorContent getInstructorContent() {
        return instructorContent;
    }

    public static class InstructorContent extends BaseData {
        private String assistantTip;
        private String picUrl;
        /**
         * Filled from the JSON key buttonUrl.
         */
        @SerializedName("buttonUrl")
        private String wxSubscribeMsgRouter;
        private int picWidth;
        private int picHeight;

        public String getAssistantTip() {
            return assistantTip;
        }

        public String getPicUrl() {
            return picUrl;
        }

        public int getPicWidth() {
            return picWidth;
        }

        public int getPicHeight() {
            return picHeight;
        }

        public String getWxSubscribeMsgRouter() {
            return wxSubscribeMsgRouter;
        }

    }

}
