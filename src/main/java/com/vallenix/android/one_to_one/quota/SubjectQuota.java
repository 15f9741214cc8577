/*
 * One subject's quota entry: the subject, a remaining quota shown as a duration when positive, and
 * an expiry in epoch milliseconds.
 */
package com.vallenix.android.one_to_one.quota;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.one_to_one.reservation.data.O2OSubject;

public class SubjectQuota extends BaseData {
    private long expireTime;
    private long quota;
    private O2OSubject subject;

    public long getExpireTime() {
        return expireTime;
    }

    public long getQuota() {
        return quota;
    }

    public O2OSubject getSubject() {
        return subject;
    }
}
