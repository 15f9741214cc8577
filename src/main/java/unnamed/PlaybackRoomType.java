/*
 * Room type chosen when isKaoYan is true and the mode is neither 1 nor registered. It shows a
 * GridLayoutPlaybackFragment for the course and keeps the base view model and permissions.
 */
package unnamed;

import androidx.fragment.app.Fragment;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.module.zixi.gridroom.analysis.GridLayoutPlaybackFragment;

class PlaybackRoomType extends GridRoomType {
    @Override
    public Fragment createFragment(BaseActivity activity, long courseId, long episodeId) {
        return GridLayoutPlaybackFragment.newInstance(courseId);
    }

    @Override
    public String getFragmentClassName() {
        return GridLayoutPlaybackFragment.class.getName();
    }
}
