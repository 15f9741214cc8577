/*
 * Holds one PK result as decoded from the response. It gives both sides' avatar, nickname, score,
 * correct count and time used, plus the user's new rank, a share URL and the position the PK was
 * about. Every field is read-only through its getter.
 */
package com.vallenix.android.module.pk.data;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.gwy.mkds.data.JamEnrollPosition;

/**
 * Result of one PK. status: 2001 waiting for the rival, 2002 won, 2003 lost, 2004 gave up,
 * 2005 draw. Times are in seconds.
 */
public class PKResult extends BaseData {
    private int status;
    /**
     * Only means something while status is 2001, when the rival's result is still pending.
     */
    private int waitTime;
    /**
     * Holds the user's rank after this PK.
     */
    private int myNewRank;
    private String shareUrl;
    private String myHeadUrl;
    private String myNick;
    private int myScore;
    private int myCorrectCount;
    /**
     * Holds how long the user took, in the same unit as waitTime and rivalUseTime.
     */
    private int myUseTime;
    private String rivalHeadUrl;
    private String rivalNick;
    /**
     * The rival's score and counts may not be final while status is 2001.
     */
    private int rivalScore;
    private int rivalCorrectCount;
    private int rivalUseTime;
    /**
     * Holds the position the PK was about; it may be null when the response carries no position.
     */
    private JamEnrollPosition pkPosition;

    public int getStatus() {
        return status;
    }

    public int getWaitTime() {
        return waitTime;
    }

    public int getMyNewRank() {
        return myNewRank;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public String getMyHeadUrl() {
        return myHeadUrl;
    }

    public String getMyNick() {
        return myNick;
    }

    public int getMyScore() {
        return myScore;
    }

    public int getMyCorrectCount() {
        return myCorrectCount;
    }

    public int getMyUseTime() {
        return myUseTime;
    }

    public String getRivalHeadUrl() {
        return rivalHeadUrl;
    }

    public String getRivalNick() {
        return rivalNick;
    }

    public int getRivalScore() {
        return rivalScore;
    }

    public int getRivalCorrectCount() {
        return rivalCorrectCount;
    }

    public int getRivalUseTime() {
        return rivalUseTime;
    }

    public JamEnrollPosition getPkPosition() {
        return pkPosition;
    }
}
