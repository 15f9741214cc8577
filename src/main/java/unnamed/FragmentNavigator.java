/*
 * Wraps fragment transactions so each fragment is tagged with its class's full name, which lets
 * findFragment, isFragmentAdded and removeFragmentByClass find one fragment per class. Each method
 * commits its own transaction with commit(), so changes apply later on the main thread rather than
 * on return, and committing after the host's state is saved throws. Enter animations go to add,
 * show and attach; exit animations go to hide, remove and detach.
 */
package unnamed;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public class FragmentNavigator {

    public static void showFragment(FragmentManager m, Fragment f, int containerId, int anim, boolean isAddToBackStack) {
        FragmentTransaction transaction = m.beginTransaction();
        Class<? extends Fragment> key = f.getClass();
        String tag = fragmentTag(key);
        // A fragment already under this class's tag is removed in the same transaction, so
        // afterwards the tag finds only the new one.
        Fragment oldFragment = m.findFragmentByTag(tag);
        if (oldFragment != null && oldFragment.isAdded()) {
            transaction.remove(oldFragment);
        }
        // Enter animation only; 0 means no exit animation.
        transaction.setCustomAnimations(anim, 0);
        transaction.add(containerId, f, tag);
        if (isAddToBackStack) {
            // The back stack entry is named with the same tag, so popping by that name can target
            // it.
            transaction.addToBackStack(tag);
        }
        transaction.commit();
    }

    /**
     * Adds the fragment under its class's tag, animating its entry; an earlier one of the same
     * class stays.
     */
    public static void addFragment(FragmentManager m, Fragment f, int containerId, int anim, boolean isAddToBackStack) {
        String tag = fragmentTag(f.getClass());
        FragmentTransaction transaction = m.beginTransaction();
        transaction.setCustomAnimations(anim, 0);
        transaction.add(containerId, f, tag);
        if (isAddToBackStack) {
            transaction.addToBackStack(tag);
        }
        transaction.commit();
    }

    /**
     * Shows an added fragment that was hidden.
     */
    public static void showFragment(FragmentManager m, Fragment f, int anim) {
        FragmentTransaction transaction = m.beginTransaction();
        transaction.setCustomAnimations(anim, 0);
        transaction.show(f);
        transaction.commit();
    }

    public static void hideFragment(FragmentManager m, Fragment f, int anim) {
        FragmentTransaction transaction = m.beginTransaction();
        transaction.setCustomAnimations(0, anim);
        transaction.hide(f);
        transaction.commit();
    }

    private static String fragmentTag(Class clz) {
        return clz.getName();
    }

    public static boolean isFragmentAdded(FragmentManager fragmentManager, Class<? extends Fragment> fragmentClass) {
        // Checks only that a fragment with the tag exists, not that it is added or visible; a
        // commit still pending is not seen yet.
        return fragmentManager.findFragmentByTag(fragmentTag(fragmentClass)) != null;
    }

    public static void removeFragmentByClass(FragmentManager m, Class<? extends Fragment> key, int anim) {
        Fragment fragment = findFragment(m, key);
        if (fragment == null) {
            return;
        }
        removeFragment(fragment, anim);
    }

    public static void removeFragment(Fragment fragment, int anim) {
        // Uses the fragment's own manager; a fragment with none, not yet attached or already gone,
        // is skipped silently.
        FragmentManager m = fragment.getFragmentManager();
        if (m == null) {
            return;
        }
        FragmentTransaction transaction = m.beginTransaction();
        transaction.setCustomAnimations(0, anim);
        transaction.remove(fragment);
        transaction.commit();
    }

    public static Fragment findFragment(FragmentManager m, Class<? extends Fragment> key) {
        return m.findFragmentByTag(fragmentTag(key));
    }

    public static void attachFragment(FragmentManager m, Fragment fragment, int anim) {
        FragmentTransaction transaction = m.beginTransaction();
        transaction.setCustomAnimations(anim, 0);
        transaction.attach(fragment);
        transaction.commit();
    }

    public static void detachFragment(FragmentManager m, Fragment fragment, int anim) {
        FragmentTransaction transaction = m.beginTransaction();
        transaction.setCustomAnimations(0, anim);
        transaction.detach(fragment);
        transaction.commit();
    }


}
