/*
 * Reuses one headless RequestFragment per fragment manager, found by a class-name tag, and gives
 * each request its own request code and PublishSubject in that fragment's map. request checks
 * every permission first and only attaches the fragment and asks when one is missing.
 * onRequestPermissionsResult then finds the subject by code, emits a single value and completes
 * it. The activity constructor uses the activity's fragment manager; the fragment constructor uses
 * the fragment's child manager.
 */
package unnamed;

import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

/**
 * Asks for runtime permissions from an activity or fragment and gives the answer as an
 * Observable: true once every permission asked for is granted, false otherwise.
 */
public class PermissionRequester {
    private static final String TAG = PermissionRequester.class.getName();

    private final FragmentActivity activity;
    private final Fragment fragment;

    public PermissionRequester(FragmentActivity activity) {
        this.activity = activity;
        this.fragment = null;
    }

    public PermissionRequester(Fragment fragment) {
        this.activity = null;
        this.fragment = fragment;
    }

    private FragmentActivity getActivity() {
        // With the fragment constructor, requireActivity throws if the fragment is not attached.
        return activity != null ? activity : fragment.requireActivity();
    }

    private FragmentManager getFragmentManager() {
        return activity != null ? activity.getSupportFragmentManager() : fragment.getChildFragmentManager();
    }

    public boolean isGranted(String permission) {
        return ContextCompat.checkSelfPermission(getActivity(), permission) == PackageManager.PERMISSION_GRANTED;
    }

    public Observable<Boolean> requestPermissions(String... permissions) {
        return request(permissions);
    }

    /**
     * Permissions already granted answer at once; the others are asked for through a headless
     * fragment, whose result answers the Observable.
     */
    public Observable<Boolean> request(final String... permissions) {
        // An empty permissions array leaves allGranted true, so it answers true at once.
        boolean allGranted = true;
        for (String permission : permissions) {
            if (!isGranted(permission)) {
                allGranted = false;
            }
        }
        if (allGranted) {
            return Observable.just(true);
        }
        FragmentManager manager = getFragmentManager();
        RequestFragment requestFragment = (RequestFragment) manager.findFragmentByTag(TAG);
        if (requestFragment == null) {
            requestFragment = new RequestFragment();
            // commitNow attaches the fragment synchronously, before requestPermissions is called
            // on it.
            manager.beginTransaction().add(requestFragment, TAG).commitNow();
        }
        // A PublishSubject does not replay, so the caller must subscribe before the result
        // arrives.
        PublishSubject<Boolean> subject = PublishSubject.create();
        // The code is stored before it is incremented, so the map key matches the request code:
        // the first request uses 1, the next 2.
        requestFragment.subjects.put(requestFragment.nextCode, subject);
        requestFragment.requestPermissions(permissions, requestFragment.nextCode++);
        return subject;
    }

    public static class RequestFragment extends Fragment {
        final Map<Integer, PublishSubject<Boolean>> subjects = new HashMap<>();
        int nextCode = 1;

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            // Removed so each code answers once; codes not in the map are ignored.
            PublishSubject<Boolean> subject = subjects.remove(requestCode);
            if (subject == null) {
                return;
            }
            // An empty results array counts as denied; any single denial makes the whole answer
            // false.
            boolean granted = grantResults.length > 0;
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                }
            }
            subject.onNext(granted);
            subject.onComplete();
        }
    }
}
