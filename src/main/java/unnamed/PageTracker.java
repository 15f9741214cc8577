/*
 * Keeps a tree of tracked pages mirroring the app's navigation and turns lifecycle callbacks into
 * page events. registerLifecycle hooks activity and fragment callbacks: creation inserts a node,
 * resume calls onPageVisible, and destruction removes the node. onPageVisible reorders or trims
 * the stack and reports a page switch or page view through EventTracker2. Root pages sit in
 * pageStack, each node keeps its children in its own PageStack, and all lookups match pages by
 * identity. currentPage remembers the last visible non-ignored page and serves as the previous
 * page for the next report.
 */
package unnamed;

import static unnamed.PageUtils.findOwnerPage;
import static unnamed.PageUtils.isTrackable;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import unnamed.PageUtils.PageNode;
import unnamed.PageUtils.TrackedPage;

public class PageTracker {

    private static PageTracker instance;

    private PageStack<PageUtils.PageNode> pageStack;
    /**
     * Set in onPageVisible's finally block even when no event is sent. Distinct from
     * getCurrentPage, which reads the top root node rather than this field.
     */
    private TrackedPage currentPage;	//已看过的最顶层可见页面

    private PageTracker() {
        pageStack = new PageStack<>();
    }

    static public PageTracker getInstance() {
        if (instance == null) {
            synchronized (PageTracker.class) {
                if (instance == null) {
                    instance = new PageTracker();
                }
            }
        }
        return instance;
    }

    /**
     * Returns the page of the last root node, not the deepest child; getTopPage descends to that.
     */
    public TrackedPage getCurrentPage() {
        if (pageStack.size() == 0) {
            return null;
        }
        return pageStack.peek().page;
    }

    /**
     * Descends from the top root through the last child at each level: for root A with children F1
     * and F2, where F2 has child G, the result is G.
     */
    public TrackedPage getTopPage() {
        PageNode top = pageStack.peek();
        if (top == null) {
            return null;
        }
        top = findLeafNode(top);
        if (top == null) {
            return null;
        }
        return top.page;
    }

    /**
     * Root pages are pushed onto pageStack. A child goes under its owner's node, or under the top
     * root when the owner is not in the tree. An ignored child is not recorded, and neither is a
     * child for which no parent node exists.
     */
    public void onPageCreated(TrackedPage page) {

        ApeLog.logDebug("Statistics", "pageCreate:" + page.getPageId());

        if (page.isRoot()) {    // root page
            pageStack.push(new PageNode(page, null));
        }
        else {
            if (page.isIgnored()) {
                return;
            }

            PageNode parentNode = findPageNode(page);
            if (parentNode == null) {
                parentNode = pageStack.peek();
            }
            if (parentNode == null) {
                return;
            }
            parentNode.children.push(new PageNode(page, parentNode));
        }
    }

    /**
     * Runs on every resume. For a root page it tells apart five cases: first page, the same page
     * resumed again, the top root, a lower root (the roots above it are dropped), or an unrecorded
     * root. For a child page it trims or extends its parent's child stack. Afterwards the page
     * becomes currentPage unless it is ignored.
     */
    public void onPageVisible(PageUtils.TrackedPage page) {

        ApeLog.logDebug("Statistics", "pageVisible:" + page.getPageId());
        try {

            if (page.isRoot()) {    // root page

                // 第一个页面?
                if (currentPage == null) {
                    // No earlier page exists, so a switch from SYSTEM_PAGE is reported; the node
                    // was already pushed by onPageCreated.
                    EventTracker2.reportPageSwitch(page, PageUtils.SYSTEM_PAGE, null);
                    return;
                }
                // The same page resuming with no other tracked page visible in between is also
                // reported as coming from SYSTEM_PAGE.
                if (currentPage == page) {
                    EventTracker2.reportPageSwitch(page, PageUtils.SYSTEM_PAGE, null);
                    return;
                }
                // 页面是否在页面栈中，初始页面栈为空
                int index = -1;
                boolean isExist = false;
                for (int i = 0; i < pageStack.size(); i++) {
                    PageNode node = pageStack.get(i);
                    if (node.page == page) {
                        index = i;
                        isExist = true;
                        break;
                    }
                }
                if (isExist) {
                    // The page is already the top root, e.g. when returning from one of its own
                    // child fragments. Removing and re-pushing keeps it last, and a switch from
                    // currentPage is reported.
                    if (getCurrentPage() == page) { // 回跳到原页面
                        PageNode disappearPageNode = pageStack.get(index);
                        pageStack.remove(disappearPageNode);
                        pageStack.push(disappearPageNode);
                        EventTracker2.reportPageSwitch(page, currentPage, null);
                    } else { // 非回跳到原页面，清除上上页面及以后的缓存页面
                        // A lower root resumed: with stack [A, B, C] and A resuming, subList(1, 3)
                        // removes B and C, and a page view is reported.
                        pageStack.removeAll(pageStack.subList(index+1, pageStack.size()));
                        EventTracker2.reportPageView(page, currentPage);
                    }
                } else {	// new root page
                    // The root was not recorded by onPageCreated, so it is pushed now.
                    pageStack.push(new PageNode(page, null));
                    EventTracker2.reportPageSwitch(page, currentPage, null);
                }
                logPageStack(pageStack);
                return;
            }
            if (page.isIgnored()) {
                return;
            }
            // For a child page, its owner's node must already be in the tree; otherwise only a
            // debug line is written and no event is sent.
            PageNode parentNode = findPageNode(page);
            if (parentNode != null) {
                int index = -1;
                boolean isExist = false;
                PageStack<PageNode> stack = parentNode.children;
                for (int i = 0; i < stack.size(); i++) {
                    PageNode node = stack.get(i);
                    if (node.page == page) {
                        index = i;
                        isExist = true;
                        break;
                    }
                }
                // A child recorded by onPageCreated is found here on its first resume, so it is
                // reported as a page view. With children [F1, F2, F3] and F1 resuming, F2 and F3
                // are dropped. A child not found is appended and reported as a switch.
                if (isExist) {	// page view
                    stack.removeAll(stack.subList(index+1, stack.size()));
                    EventTracker2.reportPageView(page, currentPage);
                } else {
                    stack.push(new PageNode(page, parentNode));
                    EventTracker2.reportPageSwitch(page, currentPage, null);
                }
                logPageStack(pageStack);
            } else {
                // 父页面为空
                ApeLog.logDebug("Statistics", String.format("%s parentNode is null", page.getPageId()));
            }
        } finally {
            // Runs on every path, including the early returns. Ignored pages never become
            // currentPage, so the next event's previous page skips over them.
            if (!page.isIgnored()) {
                currentPage = page;
            }
        }
    }

    /**
     * Finds the node anywhere in the tree. A root node leaves pageStack; a child node leaves its
     * parent's children. Either way its whole subtree and extras go with it. Unknown pages are
     * ignored.
     */
    public void onPageDestroyed(TrackedPage page) {
        PageNode node = findNode(page);
        if (node == null) {
            return;
        }
        // 清除node
        if (page.isRoot()) {
            pageStack.remove(node);
        } else if (node.parent != null) {
            node.parent.children.remove(node);
        }
    }

    /**
     * Merges extra into the page's node, or does nothing if the page has no node; it returns the
     * singleton for chaining. Node extras are a ConcurrentHashMap, so a null key or value in extra
     * throws NullPointerException.
     */
    public static PageTracker addPageExtras(TrackedPage page, Map extra) {
        PageNode node = getInstance().findNode(page);
        if (node == null) {
            return getInstance();
        }
        node.extras.putAll(extra);
        return getInstance();
    }

    /**
     * Targets the deepest last-pushed page from getTopPage, not currentPage.
     */
    public static PageTracker addCurrentPageExtra(String key, Object value) {
        TrackedPage page = getInstance().getTopPage();
        if (page == null) {
            return getInstance();
        }
        return addPageExtra(page, key, value);
    }

    public static PageTracker addPageExtra(TrackedPage page, String key, Object value) {
        Map map = new HashMap();
        map.put(key, value);
        return addPageExtras(page, map);
    }

    public Map getPageExtras(TrackedPage page) {
        PageNode node = findNode(page);
        if(node == null) {
            return null;
        }
        return node.extras;
    }

    /**
     * Walks from the page's node up to its root, keeping the first value seen for each key, so a
     * child's value wins over an ancestor's. For example, child {tab:2} under parent {tab:1,
     * src:x} yields {tab:2, src:x}. A page with no node yields an empty map, never null.
     */
    public Map getAllExtras(TrackedPage page) {
        Map map = new HashMap();
        PageUtils.PageNode node = findNode(page);
        while (node != null) {
            Set<String> keys = node.extras.keySet();
            for(String key : keys) {
                if (!map.containsKey(key)) {
                    map.put(key, node.extras.get(key));
                }
            }
            node = node.parent;
        }
        return map;
    }

    /**
     * 从本地页面栈获取父页面节点
     */
    private PageNode findPageNode(TrackedPage childPage) {

        TrackedPage parentPage = findOwnerPage(childPage);
        if (parentPage == null) {
            return null;
        }
        return findNode(parentPage);
    }

    /**
     * Recurses along the last child until it reaches a node without children, so for a non-null
     * node it never returns null.
     */
    private PageNode findLeafNode(PageNode node) {

        if (node.children.size() == 0) {
            return node;
        }
        return findLeafNode(node.children.peek());
    }

    /**
     * Searches roots from the top of the stack down, each one depth-first in child order; if a
     * page appears twice, the first match wins.
     */
    private PageNode findNode(TrackedPage page) {

        PageNode node;
        for (int i = pageStack.size()-1; i>= 0; i--) {
            node = searchNode(pageStack.get(i), page);
            if (node != null) {
                return node;
            }
        }
        return null;
    }

    private PageNode searchNode(PageNode curNode, TrackedPage page) {

        if (curNode.page == page) {
            return curNode;
        }
        PageNode node;
        for (int i = 0; i< curNode.children.size(); i++) {
            node = searchNode(curNode.children.get(i), page);
            if (node != null) {
                return node;
            }
        }
        return null;
    }

    /**
     * Roots are separated by "##". describeNode flattens each subtree depth-first, omitting hidden
     * pages' ids but still visiting their children.
     */
    private void logPageStack(PageStack<PageNode> stack) {

        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < stack.size(); i++) {
            builder.append(describeNode(stack.get(i)) + "##");
        }
        ApeLog.logDebug("Statistics", "page stack:" + builder.toString());
    }

    private String describeNode(PageNode node) {

        StringBuilder builder = new StringBuilder();
        if (!node.page.isHidden()) {
            builder.append(node.page.getPageId() + "##");
        }
        if (node.children.size() > 0) {
            for (int i=0; i<node.children.size(); i++) {
                builder.append(describeNode(node.children.get(i)) + "##");
            }
        }
        return builder.toString();
    }

    /**
     * Each call registers another set of activity callbacks, so calling it twice would report
     * every event twice.
     */
    public void registerLifecycle(Application application) {
        final FragmentManager.FragmentLifecycleCallbacks fragmentCallbacks = new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentCreated(FragmentManager fm, Fragment f, Bundle savedInstanceState) {
                if (!isTrackable(f)) {
                    return;
                }
                onPageCreated((TrackedPage) f);
            }

            @Override
            public void onFragmentResumed(FragmentManager fm, Fragment f) {
                if (!isTrackable(f)) {
                    return;
                }

                onPageVisible((TrackedPage) f);
            }

            @Override
            public void onFragmentDestroyed(FragmentManager fm, Fragment f) {
                if (!isTrackable(f)) {
                    return;
                }
                onPageDestroyed((TrackedPage) f);
            }
        };
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

                if(!isTrackable(activity)) {
                    return;
                }

                // Only on a fresh launch with no saved state: an intent extra tracker.page.prev
                // equal to "push" records PUSH_PAGE as a root and shows it first. The activity's
                // own switch report then names push as its prev_page.
                if (savedInstanceState == null && activity.getIntent() != null) {
                    // 处理push start activity
                    String prev = activity.getIntent().getStringExtra("tracker.page.prev");
                    if (prev != null && "push".equals(prev)) {
                        PageTracker.getInstance().onPageCreated(PageUtils.PUSH_PAGE);
                        PageTracker.getInstance().onPageVisible(PageUtils.PUSH_PAGE);
                    }
                }
                onPageCreated((TrackedPage) activity);
                // The recursive flag also delivers callbacks for nested child fragments, which
                // onPageCreated places under their owner.
                if (activity instanceof FragmentActivity) {
                    ((FragmentActivity) activity).getSupportFragmentManager().registerFragmentLifecycleCallbacks(fragmentCallbacks, true);
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {

                if(!isTrackable(activity)) {
                    return;
                }
                onPageVisible((TrackedPage) activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

                if(!isTrackable(activity)) {
                    return;
                }
                onPageDestroyed((TrackedPage) activity);
            }
        });
    }
}
