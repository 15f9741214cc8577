// Stand-in for the Easemob Kefu (helpdesk) SDK's com.hyphenate.helpdesk.callback.ValueCallBack, which no registry serves.
package com.hyphenate.helpdesk.callback;

public interface ValueCallBack<T> {
    void onSuccess(T value);

    void onError(int error, String errorMsg);
}
