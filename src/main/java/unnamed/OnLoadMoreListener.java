/*
 * Single-method callback interface; implementers put their load-more work in onLoadMore, so it can
 * be passed as a lambda.
 */
package unnamed;

public interface OnLoadMoreListener {

    void onLoadMore();
}
