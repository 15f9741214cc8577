/*
 * Process-wide, lazily created holder for the current mind-map tree and selected node, which
 * callers set and read directly through public fields. Double-checked locking on a volatile
 * instance builds at most one holder.
 */
package unnamed;

import com.vallenix.android.module.zhaojiao.zjmind.data.ZJMindTreeBean;
import com.vallenix.android.module.zhaojiao.zjmind.data.ZJMindTreeBean.ZJMindTreeBeanEve;

public class MindMapHolder {

    public ZJMindTreeBean tree;
    public ZJMindTreeBeanEve selectedNode;

    private volatile static MindMapHolder instance;
    private MindMapHolder() {
    }

    public static MindMapHolder getInstance() {
        if (instance == null) {
            synchronized (MindMapHolder.class) {
                if (instance == null) {
                    instance = new MindMapHolder();
                }
            }
        }
        return instance;
    }

}
