/*
 * Feeds a two-page ViewPager2: the camera test fragment is page 0 and the microphone test fragment
 * is page 1.
 */
package unnamed;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.vallenix.android.module.video.device.test.DeviceTestCameraFragment;
import com.vallenix.android.module.video.device.test.DeviceTestMicrophoneFragment;

public class DeviceTestPagerAdapter extends FragmentStateAdapter {

    public DeviceTestPagerAdapter(FragmentActivity fa) {
        super(fa);
    }

    @Override
    public Fragment createFragment(int position) {
        // Only position 0 maps to the camera test; any other position gets a new microphone
        // fragment.
        if (position == 0) {
            return new DeviceTestCameraFragment();
        } else {
            return new DeviceTestMicrophoneFragment();
        }
    }

    @Override
    public int getItemCount() {
        // Fixes the page range to positions 0 and 1.
        return 2;
    }
}
