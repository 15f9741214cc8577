package com.vallenix.android.common.logic;

/**
 * The app's logic of the signed-in user, as the shared framework knows it: the runtime logs the
 * user out when the server refuses them.
 */
public abstract class FbUserLogic {

    /** Forgets the signed-in user and what was kept for them. */
    public abstract void logout();
}
