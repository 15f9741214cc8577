package com.vallenix.android.common.singleton;

import com.vallenix.android.common.FbApplication;
import com.vallenix.android.common.constant.FbMiscConst;
import com.vallenix.android.common.constant.FbUIConst;
import com.vallenix.android.common.constant.FbUrlConst;
import com.vallenix.android.common.logic.FbCacheLogic;
import com.vallenix.android.common.logic.FbCommonLogic;
import com.vallenix.android.common.logic.FbUserLogic;
import com.vallenix.android.common.util.FbStatistics;

/**
 * Gives the shared framework the app's own constants, logic and statistics singletons. The app's
 * factory installs itself in me from FbApplication.initSingletonFactory.
 */
public abstract class FbSingletonFactory {

    protected static FbSingletonFactory me;

    protected FbSingletonFactory() {
    }

    /**
     * The first call has the application install its factory; null if it installs none.
     */
    public static FbSingletonFactory getInstance() {
        if (me == null) {
            synchronized (FbSingletonFactory.class) {
                if (me == null) {
                    ((FbApplication) FbApplication.getInstance()).initSingletonFactory();
                }
            }
        }
        return me;
    }

    public abstract FbUrlConst getUrlConst();

    public abstract FbMiscConst getMiscConst();

    public abstract FbUIConst getUIConst();

    public abstract FbCommonLogic getCommonLogic();

    public abstract FbStatistics getStatistics();

    public abstract FbCacheLogic getCacheLogic();

    public abstract FbUserLogic getUserLogic();
}
