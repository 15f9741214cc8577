/*
 * Copies every field of a WeChat SubscribeMessage.Resp into a Serializable holder. This lets the
 * reply travel as an Intent extra, which WechatSubscribeMsgLauncher reads under
 * "wechat_subscribe_resp".
 */
package com.vallenix.android.uni.wechat;

import com.tencent.mm.opensdk.modelbiz.SubscribeMessage;

import java.io.Serializable;

public class WechatSubscribeMsgResp implements Serializable {
    public int errCode;
    public String errStr;
    public String transaction;
    public String openId;
    public String templateID;
    public int scene;
    public String action;
    public String reserved;

    public WechatSubscribeMsgResp(SubscribeMessage.Resp resp) {
        this.errCode = resp.errCode;
        this.errStr = resp.errStr;
        this.transaction = resp.transaction;
        this.openId = resp.openId;
        this.templateID = resp.templateID;
        this.scene = resp.scene;
        this.action = resp.action;
        this.reserved = resp.reserved;
    }
}
