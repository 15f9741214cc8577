/*
 * Narrows ApiObserver to BaseRsp bodies: onData casts the value, and handleRsp sends a success
 * with non-null data to onRspSuccess and everything else to onRspResult, which does nothing by
 * default.
 */
package com.vallenix.android.retrofit.observer;

import com.vallenix.android.retrofit.data.BaseRsp;

import androidx.lifecycle.LifecycleOwner;

/**
 *  err code 处理逻辑和错误
 */
public abstract class RspObserver<T> extends ApiObserver {

    public RspObserver() {

    }

    public RspObserver(LifecycleOwner lifecycleOwner) {
        super(lifecycleOwner);
    }

    @Override
    public void onData(Object o) {
        // Throws ClassCastException for any value that is not a BaseRsp.
        BaseRsp<T> rsp = (BaseRsp<T>) o;
        handleRsp(rsp);
    }

    public void handleRsp(BaseRsp<T> rsp) {
        // A success whose data is null also goes to onRspResult.
        if (rsp.isSuccess() && rsp.getData() != null) {
            onRspSuccess(rsp.getData());
        } else {
            onRspResult(rsp);
        }
    }

    public void onRspResult(BaseRsp<T> rsp) {

    }

    public abstract void onRspSuccess(T data);
}
