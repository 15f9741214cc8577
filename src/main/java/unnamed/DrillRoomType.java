/*
 * Room type that GridRoomType.initRoomType picks for room mode 1. It opens a DrillRoomFragment for
 * the course and episode, uses a DrillRoomViewModel, and asks for microphone and storage access
 * but not for the camera.
 */
package unnamed;

import androidx.lifecycle.ViewModelProviders;
import android.Manifest;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.module.zixi.gridroom.RoomViewModel;
import com.vallenix.android.module.zixi.gridroom.drill.DrillRoomFragment;
import com.vallenix.android.module.zixi.gridroom.drill.DrillRoomViewModel;

class DrillRoomType extends GridRoomType {
    @Override
    public Fragment createFragment(BaseActivity activity, long courseId, long episodeId) {
        return DrillRoomFragment.newInstance(courseId, episodeId);
    }

    @Override
    public String getFragmentClassName() {
        return DrillRoomFragment.class.getName();
    }

    @Override
    public <T extends RoomViewModel> T createViewModel(FragmentActivity activity) {
        // The provider is scoped to the activity, so repeated calls return the same
        // DrillRoomViewModel. isKaoyan is the static value last stored by initRoomType.
        return (T) ViewModelProviders.of(activity, new RoomViewModel.ViewModelFactory(activity.getApplication(), isKaoyan)).get(DrillRoomViewModel.class);
    }

    @Override
    public String[] getRequiredPermissions() {
        return new String[]{
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE};
    }

    @Override
    public String getPermissionRationale() {
        return "此功能需要允许录音、存储权限";
    }
}
