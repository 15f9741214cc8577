package com.vallenix.android.common.dataSource;

import android.app.Application;

/**
 * Base of the data source's stores: each keeps its data through the running application.
 */
public abstract class FbStore {

    protected abstract Application getApp();
}
