/*
 * Collects the values the play engine needs in order to join a room. They are filled in through
 * setters after construction. The class has no getters, so nothing in it reads the values back.
 * The appVersion constructor sets the version up front, and setAppVersion can still replace it
 * later.
 */
package com.vallenix.android.module.video.data;

import com.vallenix.android.common.data.BaseData;

/**
 * 进入直播间的票据：用户与房间、服务器地址与端口、签名与会话，交给播放引擎
 */
public class Ticket extends BaseData {

    private int id;
    private int type;
    private int userType;
    private String host;
    /**
     * These three ports all belong to the one host: TCP, plus RTP and RTCP for the media streams.
     */
    private int tcpPort;
    private int rtpPort;
    private int rtcpPort;
    private String signature;
    private String sess;
    private String appVersion;
    private ServerConfig server;
    /** The user's nickname, which the older live room hands the engine with the ticket. */
    private String nickname;
    /** The user the older live room's offline playback builds its own ticket for. */
    private int userId;

    /**
     * The no-argument form leaves every field at its default, null or 0, until a setter runs.
     */
    public Ticket() {
    }

    public Ticket(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setTcpPort(int tcpPort) {
        this.tcpPort = tcpPort;
    }

    public void setRtpPort(int rtpPort) {
        this.rtpPort = rtpPort;
    }

    public void setRtcpPort(int rtcpPort) {
        this.rtcpPort = rtcpPort;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setSess(String sess) {
        this.sess = sess;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setServer(ServerConfig server) {
        this.server = server;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
}
