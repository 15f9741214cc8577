package unnamed;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.HashSet;
import java.util.Set;

/**
 * Follows a screen's lifecycle: registers its broadcasts while it lives, and shows and dismisses its
 * dialogs and fragments, each tagged by its class name.
 */
public abstract class ActivityLifecycleBase {
    private BroadcastRegistry broadcastRegistry;
    private final Set<Class> registered = new HashSet<>();

    public abstract FragmentActivity getActivity();

    protected abstract ActivityContainer getActivityHost();

    protected abstract void onRestoreState(Bundle savedInstanceState);

    public abstract boolean isReady();

    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            onRestoreState(savedInstanceState);
        }
        broadcastRegistry = getActivityHost().createBroadcastRegistry();
        broadcastRegistry.register(LocalBroadcast.getInstance(getActivity()));
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            getActivity().onBackPressed();
            return true;
        }
        return false;
    }

    public void onEnter() {
    }

    protected void cleanUp() {
        if (broadcastRegistry != null) {
            broadcastRegistry.unregister(LocalBroadcast.getInstance(getActivity()));
            broadcastRegistry = null;
        }
        registered.clear();
    }

    public void register(Class klass) {
        registered.add(klass);
    }

    public void unregister(Class klass) {
        registered.remove(klass);
    }

    private FragmentManager fragmentManager() {
        return getActivity().getSupportFragmentManager();
    }

    public <T extends Fragment> T showDialog(Class<T> klass) {
        return showDialog(klass, null);
    }

    /** Shows a new instance of the class with the arguments; null when the screen can no longer show it. */
    public <T extends Fragment> T showDialog(Class<T> klass, Bundle arguments) {
        FragmentManager manager = fragmentManager();
        if (manager.isStateSaved() || getActivity().isFinishing()) {
            return null;
        }
        T fragment;
        try {
            fragment = klass.newInstance();
        } catch (Exception e) {
            throw new IllegalArgumentException(klass.getName(), e);
        }
        // The dialog names its host by this hash in the button and cancel intents it sends.
        Bundle args = arguments != null ? arguments : new Bundle();
        args.putInt("component_hash", getActivityHost().hashCode());
        fragment.setArguments(args);
        if (fragment instanceof DialogFragment) {
            ((DialogFragment) fragment).show(manager, klass.getName());
        } else {
            manager.beginTransaction().add(android.R.id.content, fragment, klass.getName()).commit();
        }
        return fragment;
    }

    public <T extends Fragment> T show(Class<T> klass) {
        return showDialog(klass, null);
    }

    public <T extends Fragment> T show(Class<T> klass, Bundle arguments) {
        return showDialog(klass, arguments);
    }

    public <T extends Fragment> T showDialogWithArgs(Class<T> klass, Bundle arguments) {
        return showDialog(klass, arguments);
    }

    public <T extends Fragment> T showDialogFragment(Class<T> klass, Bundle arguments) {
        return showDialog(klass, arguments);
    }

    public <T extends Fragment> T showFragment(Class<T> klass, Bundle arguments) {
        return showDialog(klass, arguments);
    }

    public <T extends Fragment> T startFragment(Class<T> klass, Bundle arguments) {
        return showDialog(klass, arguments);
    }

    public <T extends Fragment> T openFragment(Class<T> klass) {
        return showDialog(klass, null);
    }

    public boolean hasDialog(Class<? extends Fragment> klass) {
        return fragmentManager().findFragmentByTag(klass.getName()) != null;
    }

    public void dismissDialog(Class<? extends Fragment> klass) {
        Fragment fragment = fragmentManager().findFragmentByTag(klass.getName());
        if (fragment instanceof DialogFragment) {
            ((DialogFragment) fragment).dismissAllowingStateLoss();
        } else if (fragment != null) {
            fragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
    }

    public void dismiss(Class<? extends Fragment> klass) {
        dismissDialog(klass);
    }

    public void dismissFragment(Class<? extends Fragment> klass) {
        dismissDialog(klass);
    }

    public void closeDialog(Class<? extends Fragment> klass) {
        dismissDialog(klass);
    }

    public void hideDialog(Class<? extends Fragment> klass) {
        dismissDialog(klass);
    }
}
