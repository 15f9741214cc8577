/*
 * Singleton whose configure declares the custom group-profile tags to request and registers itself
 * as the group event listener. Each group tips event is forwarded to every registered
 * GroupTipsListener through the method matching its type. Only Join, Quit, Kick and
 * ModifyMemberInfo are forwarded; any other tips type reaches no listener. The listener list is a
 * plain ArrayList, and duplicates are ignored on add.
 */
package unnamed;

import com.tencent.imsdk.TIMGroupEventListener;
import com.tencent.imsdk.TIMGroupSettings;
import com.tencent.imsdk.TIMGroupTipsElem;
import com.tencent.imsdk.TIMGroupTipsType;
import com.tencent.imsdk.TIMUserConfig;

import java.util.ArrayList;
import java.util.List;

public class GroupEventManager implements TIMGroupEventListener {

    private static GroupEventManager instance;

    private List<GroupTipsListener> listeners = new ArrayList<>();

    public static GroupEventManager getInstance() {
        if (instance == null) {
            synchronized (MessageEventManager.class) {
                if (instance == null) {
                    instance = new GroupEventManager();
                }
            }
        }
        return instance;
    }

    /**
     * Puts a new TIMGroupSettings carrying these custom tags on config and registers this as the
     * group event listener, then returns the same config for chaining.
     */
    public TIMUserConfig configure(TIMUserConfig config) {
        //群组设置
        TIMGroupSettings groupSettings = new TIMGroupSettings();
        //添加群组资料自定义字段
        TIMGroupSettings.Options options = new TIMGroupSettings.Options();
        options.addCustomTag("LectureId");
        options.addCustomTag("UserPrivilege");
        options.addCustomTag("ShutUpTime");
        options.addCustomTag("GroupName");
        options.addCustomTag("ContentId");
        options.addCustomTag("ContentType");
        options.addCustomTag("TrumanCourse");
        options.addCustomTag("GroupName");
        options.addCustomTag("Common");
        groupSettings.setGroupInfoOptions(options);
        config.setGroupSettings(groupSettings);
        config.setGroupEventListener(this);
        return config;
    }

    @Override
    public void onGroupTipsEvent(TIMGroupTipsElem timGroupTipsElem) {
        // The type checks run inside the loop, once per listener. Since an element has a single
        // tips type, each listener gets at most one call per event, in the order listeners were
        // added.
        for (GroupTipsListener listener : listeners) {
            if (timGroupTipsElem.getTipsType() == TIMGroupTipsType.Join) {
                listener.onJoin(timGroupTipsElem);
            }
            if (timGroupTipsElem.getTipsType() == TIMGroupTipsType.Quit) {
                listener.onQuit(timGroupTipsElem);
            }
            if (timGroupTipsElem.getTipsType() == TIMGroupTipsType.Kick) {
                listener.onKick(timGroupTipsElem);
            }
            if (timGroupTipsElem.getTipsType() == TIMGroupTipsType.ModifyMemberInfo) {
                listener.onModifyMemberInfo(timGroupTipsElem);
            }
        }
    }


    /**
     * Duplicate registrations are ignored through equals, so a listener is never called twice for
     * the same event.
     */
    public void addListener(GroupTipsListener listener) {
        if (listeners.contains(listener)) {
            return;
        }
        listeners.add(listener);
    }

    public void removeListener(GroupTipsListener listener) {
        listeners.remove(listener);
    }

    /**
     * Removes every listener; later tips events are still received but go nowhere until a listener
     * is added again.
     */
    public void clearListeners() {
        listeners.clear();
    }
}
