/*
 * Supplies this app's constants, common logic, cache, user and statistics singletons to code that
 * asks the shared FbSingletonFactory for them. init installs one instance into the inherited
 * static `me`. Each getter then returns the matching class's getInstance(), so callers holding the
 * base type receive this app's subclasses without knowing them. The factory itself holds no state
 * beyond that one instance.
 */
package com.vallenix.android.kyzz;

import com.vallenix.android.common.constant.FbMiscConst;
import com.vallenix.android.common.constant.FbUIConst;
import com.vallenix.android.common.logic.FbCacheLogic;
import com.vallenix.android.common.logic.FbCommonLogic;
import com.vallenix.android.common.logic.FbUserLogic;
import com.vallenix.android.common.singleton.FbSingletonFactory;
import com.vallenix.android.common.util.FbStatistics;
import com.vallenix.android.kyzz.constant.MiscConst;
import com.vallenix.android.kyzz.constant.UIConst;
import com.vallenix.android.kyzz.constant.UrlConst;
import com.vallenix.android.kyzz.logic.CacheLogic;
import com.vallenix.android.kyzz.logic.CommonLogic;
import com.vallenix.android.kyzz.logic.UserLogic;
import com.vallenix.android.kyzz.util.Statistics;

public class SingletonFactory extends FbSingletonFactory {
    private SingletonFactory() {}

    public static void init() {
        // Double-checked on FbSingletonFactory.class, so repeated or concurrent init calls install
        // a single factory and never replace it.
        if (me == null) {
            synchronized (FbSingletonFactory.class) {
                if (me == null) {
                    me = new SingletonFactory();
                }
            }
        }
    }

    @Override
    public UrlConst getUrlConst() {
        return UrlConst.getInstance();
    }

    @Override
    public FbMiscConst getMiscConst() {
        return MiscConst.getInstance();
    }

    @Override
    public FbUIConst getUIConst() {
        return UIConst.getInstance();
    }

    @Override
    public FbCommonLogic getCommonLogic() {
        return CommonLogic.getInstance();
    }

    @Override
    public FbStatistics getStatistics() {
        return Statistics.getInstance();
    }

    @Override
    public FbCacheLogic getCacheLogic() {
        return CacheLogic.getInstance();
    }

    @Override
    public FbUserLogic getUserLogic() {
        return UserLogic.getInstance();
    }
}
