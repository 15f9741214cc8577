/*
 * Lets an item pass its rendered view to a listener, which can react to it.
 */
package unnamed;

public interface StateChangeListener {
    /**
     * 设置渲染结束监听器
     */
    void onStateChanged(ChainedRender.OnRenderEndListener listener, boolean now);
}
