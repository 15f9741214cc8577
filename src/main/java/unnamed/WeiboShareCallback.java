package unnamed;

/**
 * The outcome of one Weibo share, reported by the activity that hosts it.
 */
public interface WeiboShareCallback {
    void onShareSuccess();

    void onShareCancel();

    void onShareFail();
}
