package unnamed;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.vallenix.android.common.activity.FbActivity;

/**
 * A fragment's lifecycle delegate: registers the fragment's broadcasts while it lives, shows its
 * dialogs, and hands its back-press listeners to the host activity.
 */
public class ExportItem extends ActivityLifecycleBase {
    private final Fragment fragment;
    private boolean destroyed = false;

    public <T extends Fragment & ActivityContainer> ExportItem(T fragment) {
        this.fragment = fragment;
    }

    @Override
    public FragmentActivity getActivity() {
        return fragment.getActivity();
    }

    @Override
    protected ActivityContainer getActivityHost() {
        return (ActivityContainer) fragment;
    }

    @Override
    protected void onRestoreState(Bundle savedInstanceState) {
    }

    public void onDestroy() {
        cleanUp();
        destroyed = true;
    }

    @Override
    public boolean isReady() {
        return destroyed;
    }

    /**
     * Tells the host screen to put on or take off the mask over its tabs; the action names which.
     */
    public void setMask(String action) {
        LocalBroadcast.getInstance(getActivity()).sendBroadcast(new Intent(action));
    }

    public void addBackPressListener(FbActivity.BackPressListener listener) {
        ((FbActivity) getActivity()).addBackPressListener(listener);
    }

    public void removeBackPressListener(FbActivity.BackPressListener listener) {
        ((FbActivity) getActivity()).removeBackPressListener(listener);
    }
}
