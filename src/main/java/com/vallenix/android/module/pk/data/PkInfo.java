package com.vallenix.android.module.pk.data;

import java.util.List;

/**
 * State of one PK, carried by socket messages 201, 202 and 204.
 */
public class PkInfo extends PkRspInfo {
    public int pkType;
    public int status;
    public int sheetId;
    public int exerciseId;
    public long positionId;
    public int currentQuestionIndex;
    public List<PKUser> users;
}
