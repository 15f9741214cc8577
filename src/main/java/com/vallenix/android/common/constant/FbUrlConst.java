package com.vallenix.android.common.constant;

/**
 * The server addresses the shared framework needs, given by the app's own UrlConst.
 */
public abstract class FbUrlConst {

    /** The root of the app's server, under which its cookies are kept. */
    public abstract String getServerRootUrl();
}
