package com.vallenix.android.uni;

import com.tencent.tinker.loader.app.TinkerApplication;
import com.tencent.tinker.loader.shareutil.ShareConstants;

/**
 * The Application the manifest names. Tinker's loader runs first, then it creates UniApplication as
 * the delegate and forwards onBaseContextAttached and onCreate to it.
 */
public class UniTinkerApplication extends TinkerApplication {
    public UniTinkerApplication() {
        super(ShareConstants.TINKER_ENABLE_ALL, "com.vallenix.android.uni.UniApplication");
    }
}
