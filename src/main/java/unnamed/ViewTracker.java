/*
 * Names views, attaches extras to them and turns clicks into control events. A view's name is its
 * explicit name if set, else its resource entry name, else its class name plus id. reportViewEvent
 * finds the tracked page that owns the view via findPageOf, which starts from PageTracker's top
 * root page and looks for the fragment whose root view contains the target. It then hands a click
 * ViewEvent to EventTracker2 and keeps it as lastEvent.
 */
package unnamed;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.vallenix.android.tracker.view.ViewEvent;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

public class ViewTracker {

    private static ViewTracker instance;
    /**
     * Weak keys, so stored names and extras do not keep views alive; entries disappear once a view
     * is collected.
     */
    private WeakHashMap<View, String> viewNames;
    private Map<Integer, String> idNames;
    private WeakHashMap<View, Map> viewExtras;
    ViewEvent lastEvent;

    private ViewTracker() {
        viewNames = new WeakHashMap<>();
        idNames = new HashMap<>();
        viewExtras = new WeakHashMap<>();
    }

    static public ViewTracker getInstance() {
        if (instance == null) {
            synchronized (ViewTracker.class) {
                if (instance == null) {
                    instance = new ViewTracker();
                }
            }
        }
        return instance;
    }

    /**
     * The name is stored only when the view currently resolves to a tracked page; otherwise the
     * call does nothing.
     */
    public static ViewTracker setViewName(View view, String name) {
        return getInstance().putViewName(getInstance().findPageOf(view), view, name);
    }

    private ViewTracker putViewName(PageUtils.TrackedPage page, View view, String name) {
        if (page == null) {
            return getInstance();
        }
        viewNames.put(view, name);
        return getInstance();
    }

    /**
     * Fallback order: explicit name, then resource entry name, then class simple name plus id,
     * e.g. "Button-2131230821". A view without an id (-1) makes getResourceEntryName throw; that
     * is swallowed and gives e.g. "TextView--1".
     */
    public String getViewName(View view) {
        if (viewNames.containsKey(view)) {
            return viewNames.get(view);
        }
        if (idNames.containsKey(view.getId())) {
            idNames.get(view.getId());
        }
        try {
            String name = view.getContext().getResources().getResourceEntryName(view.getId());
            if (!CollectionUtils.isEmpty(name)) {
                return name;
            }
        } catch (Exception e) {}
        return view.getClass().getSimpleName() + "-" + view.getId();
    }

    /**
     * An existing map is merged in place; otherwise the given map itself is stored, so later pairs
     * are written into the caller's map.
     */
    public void setViewExtras(View view, Map<String, Object> extras) {
        if (viewExtras.containsKey(view)) {
            viewExtras.get(view).putAll(extras);
        } else {
            viewExtras.put(view, extras);
        }
    }

    /**
     * 为在view上设置额外的参数
     *
     * @param values key1, value1, key2, value2 ...
     */
    public static ViewTracker setViewExtraPairs(View view, Object... values) {
        // Fewer than two values does nothing. Pairs with a null key or value are skipped, keys go
        // through String.valueOf, and an odd trailing value is logged and dropped, e.g. (a, 1, b)
        // stores only a=1.
        if (values.length <= 1) {
            return getInstance();
        }

        // Reuses the stored map when present, so pairs land in it directly before setViewExtras
        // merges it with itself.
        Map<String, Object> extras = getInstance().getViewExtras(view);
        if (extras == null) {
            extras = new ConcurrentHashMap<>();
        }
        for (int i=0; i< values.length; i=i+2) {
            if (i+1 >= values.length) {
                ApeLog.logDebug("Statistics", "ERROR!! wrong arguments " + values.length);
                break;
            }
            if (values[i] == null || values[i+1] == null) {
                continue;
            }
            extras.put(String.valueOf(values[i]), values[i+1]);
        }
        getInstance().setViewExtras(view, extras);
        return getInstance();
    }

    public Map<String, Object> getViewExtras(View view) {
        return viewExtras.get(view);
    }

    public void onViewClick(View view) {
        reportViewClick(view, getViewName(view));
    }

    public void reportViewClick(View view, String name) {
        reportViewEvent(view, name, getViewExtras(view));
    }

    /**
     * Drops the event when the view has no tracked page; the event type is always CLICK.
     */
    public void reportViewEvent(View view, String name, Map<String, Object> extras) {
        PageUtils.TrackedPage page = findPageOf(view);
        if (page == null) {
            return;
        }
        ViewEvent event = new ViewEvent(name, ViewEvent.EventType.CLICK, extras);
        EventTracker2.reportControlEvent(page, event);
        lastEvent = event;
    }

    /**
     * Inspects only the direct fragments of the top root page's manager: the support manager of an
     * activity, or the child manager of an added fragment. It picks the first fragment whose root
     * view lies on the target's ancestor chain, then that fragment's nearest non-ignored
     * TrackedPage ancestor. If either step finds nothing, the top page is returned; null is
     * returned when there is no page or no manager.
     */
    public PageUtils.TrackedPage findPageOf(View target) {
        PageUtils.TrackedPage topPage = PageTracker.getInstance().getCurrentPage();
        if (topPage == null) {
            return null;
        }
        FragmentManager fm = null;
        if (topPage instanceof FragmentActivity) {
            fm = ((FragmentActivity) topPage).getSupportFragmentManager();
        } else if (topPage instanceof Fragment) {
            Fragment topParent = (Fragment)topPage;
            if (topParent.isAdded()) {
                fm = ((Fragment)topPage).getChildFragmentManager();
            }
        } else {
            Log.w("Statistics", "Unknown page type");
        }
        if (fm == null) {
            return null;
        }
        List<Fragment> children = fm.getFragments();
        if (children == null) {
            return topPage;
        }

        Set<View> views = new HashSet<>();
        views.add(target);
        ViewParent parent = target.getParent();
        // Climbs while the parent is a ViewGroup; the chain stops at the view root, whose parent
        // is not a View.
        while (parent instanceof ViewGroup) {
            views.add((View) parent);
            parent = parent.getParent();
        }
        Fragment currentFragment = null;
        for (Fragment fragment : children) {
            // A fragment without a view gives null, which never matches because the set holds only
            // real views.
            if (views.contains(fragment.getView())) {
                currentFragment = fragment;
                break;
            }
        }	//未找到当前视图所在的fragment

        if (currentFragment == null) {
            return topPage;
        }

        PageUtils.TrackedPage result = null;
        while (currentFragment != null) {
            if (currentFragment instanceof PageUtils.TrackedPage && !((PageUtils.TrackedPage) currentFragment).isIgnored()) {
                result = (PageUtils.TrackedPage)currentFragment;
                break;
            }
            currentFragment = currentFragment.getParentFragment();
        }
        if (result != null) {
            return result;
        }
        return topPage;
    }
}
