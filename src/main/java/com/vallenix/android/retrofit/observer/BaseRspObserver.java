/*
 * Unwraps BaseRsp bodies inside onNext's onBefore/onAfter wrapping: on success getData() goes to
 * onRspData, and on failure an ApiRspContentException with the body's code goes to handleError.
 * With only the implicit constructor, it has no lifecycle owner.
 */
package com.vallenix.android.retrofit.observer;

import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.exception.ApiRspContentException;

/**
 * 请求包统一层数据
 */
public abstract class BaseRspObserver<T> extends BaseObserver<BaseRsp<T>> {

    @Override
    final protected void onData(BaseRsp<T> rsp) {
        if (rsp.isSuccess()) {
            onRspData(rsp.getData());
        } else {
            int code = rsp.getCode();
            String msg = rsp.getMsg();
            handleError(code, new ApiRspContentException(code, msg));
        }
    }

    protected abstract void onRspData(T data);
}
