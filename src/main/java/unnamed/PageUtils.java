/*
 * Defines the TrackedPage contract that pages implement to be tracked, the PageNode tree node that
 * PageTracker stores, and helpers that decide trackability and find a page's owner. SYSTEM_PAGE
 * and PUSH_PAGE are singleton pseudo-pages used as previous pages. Neither is an Activity,
 * Fragment or Dialog, so findOwnerPage gives them no owner and both count as roots.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;

import androidx.fragment.app.Fragment;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PageUtils {

    static public TrackedPage SYSTEM_PAGE = new TrackedPage() {
        @Override
        public String getPageId() {
            return "system";
        }
    };

    static public TrackedPage PUSH_PAGE = new TrackedPage() {
        @Override
        public String getPageId() {
            return "push";
        }
    };

    public interface TrackedPage {

        /**
         * The default id is the page name, by default the fully qualified class name, so all
         * instances of one class share an id.
         */
        default String getPageId() {
            return getPageName();
        }

        default String getPageName() {
            return this.getClass().getName();
        }

        /**
         * Resolves the owner through findOwnerPage, so an activity is always a root, while a
         * fragment's root status depends on its current fragment hierarchy.
         */
        default TrackedPage getParentPage() {
            return findOwnerPage(this);
        }

        default boolean isRoot() {
            return getParentPage() == null;
        }

        default boolean isHidden() {
            return false;
        }

        default boolean isIgnored() {
            return false;
        }
    }

    /**
     * Tree node holding a page, its parent (null for roots), its own extras, and its child stack
     * with the last-pushed child on top.
     */
    static public class PageNode {

        public TrackedPage page;
        public PageNode parent;
        Map<String, Object> extras;
        PageStack<PageNode> children;

        public PageNode(TrackedPage page, PageNode parent) {
            this.page = page;
            this.parent = parent;
            // Concurrent map, so extras can be added while getAllExtras reads them; null keys or
            // values are rejected.
            extras = new ConcurrentHashMap<>();
            children = new PageStack<>();
        }
    }


    /**
     * Ignored pages count as untracked, so lifecycle callbacks skip them entirely.
     */
    static public boolean isTrackable(Object page) {
        if (!(page instanceof TrackedPage)) {
            return false;
        }
        return !(((TrackedPage)page).isIgnored());
    }

    /**
     * For a fragment, climbs getParentFragment to the nearest trackable ancestor, falling back to
     * its activity if that is trackable. For a dialog, uses the owner activity if it implements
     * TrackedPage, whether or not it is ignored. Activities and all other objects have no owner.
     */
    static public TrackedPage findOwnerPage(TrackedPage page) {
        if (page instanceof Activity) {
            return null;
        } else if (page instanceof Fragment) {
            Fragment fragment = (Fragment) page;
            Fragment parent = fragment.getParentFragment();
            while (parent != null) {
                if (isTrackable(parent)) {
                    return (TrackedPage) parent;
                }
                parent = parent.getParentFragment();
            }
            if (parent == null) {
                Activity activity = fragment.getActivity();
                if (isTrackable(activity)) {
                    return (TrackedPage) activity;
                }
            }
        } else if (page instanceof Dialog) {
            Activity activity = ((Dialog) page).getOwnerActivity();
            if (activity instanceof TrackedPage) {
                return (TrackedPage) activity;
            }
        }
        return null;
    }

}
