package com.vallenix.android.module.account.info.data;

import com.vallenix.android.business.ke.data.Lecture;
import com.vallenix.android.common.data.BaseData;

import java.util.List;

/**
 * A gift offered for completing the study profile; gifts of type 1 carry lectures.
 */
public class RegisterGift extends BaseData {
    private int type;
    private List<Lecture> content;

    public int getType() {
        return type;
    }

    public List<Lecture> getContent() {
        return content;
    }
}
