package com.vallenix.android.common.dataSource;

import com.vallenix.android.common.FbApplication;

/**
 * Base of the data source's stores: each keeps its data through the running application.
 */
public abstract class FbStore {

    protected abstract FbApplication getApp();
}
