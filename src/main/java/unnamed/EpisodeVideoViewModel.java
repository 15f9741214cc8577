/*
 * Loads video details for a set of episodes of one course and publishes them as a map from episode
 * id to VipVideoView.VideoInfo. The constructor keeps the values needed for the request, and the
 * nested factory lets a ViewModelProvider build the model with them. loadVideoInfos must be called
 * to fill videoInfos; until then the LiveData has no value.
 */
package unnamed;

import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.MutableLiveData;
import com.vallenix.android.business.ke.data.Episode;
import com.vallenix.android.module.vip.ui.VipVideoView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EpisodeVideoViewModel extends ViewModel {
    /**
     * Each completed load posts a whole new map that replaces the previous one.
     */
    private MutableLiveData<Map<Long, VipVideoView.VideoInfo>> videoInfos = new MutableLiveData<>();
    private String kePrefix;
    private int courseId;
    private int[] episodeIds;

    public EpisodeVideoViewModel(String kePrefix, int courseId, int[] episodeIds) {
        this.kePrefix = kePrefix;
        this.courseId = courseId;
        this.episodeIds = episodeIds;
    }

    public MutableLiveData<Map<Long, VipVideoView.VideoInfo>> getVideoInfos() {
        return videoInfos;
    }

    /**
     * Each call starts a new request, with null passed to request. The result arrives in
     * onEpisodesLoaded, which skips ids whose inner episode map is null and widens Integer keys to
     * Long, for example 42 to 42L. postValue is used so the callback may run on any thread.
     */
    public void loadVideoInfos() {
        new EpisodeListApi(kePrefix, courseId, episodeIds) {
            @Override
            protected void onEpisodesLoaded(Map<Integer, Map<Integer, Episode>> episodes) {
                super.onEpisodesLoaded(episodes);
                Map<Long, VipVideoView.VideoInfo> videoInfos = new HashMap<>();
                List<Integer> keys = new ArrayList<>(episodes.keySet());
                for (Integer episodeId : keys) {
                    Map<Integer, Episode> episodeMap = episodes.get(episodeId);
                    if (episodeMap == null) {
                        continue;
                    }
                    VipVideoView.VideoInfo videoInfo = new VipVideoView.VideoInfo();
                    videoInfo.kePrefix = EpisodeVideoViewModel.this.kePrefix;
                    videoInfo.episodeMap = episodeMap;
                    videoInfos.put(Long.valueOf(episodeId), videoInfo);
                }
                EpisodeVideoViewModel.this.videoInfos.postValue(videoInfos);
            }
        }.request(null);
    }

    /**
     * ViewModelProvider's default factory needs a no-argument constructor, so this factory
     * supplies the three values. It ignores modelClass and always builds an EpisodeVideoViewModel.
     */
    public static class EpisodeVideoViewModelFactory implements ViewModelProvider.Factory {
        private String kePrefix;
        private int courseId;
        private int[] episodeIds;

        public EpisodeVideoViewModelFactory(String kePrefix, int courseId, int[] episodeIds) {
            this.kePrefix = kePrefix;
            this.courseId = courseId;
            this.episodeIds = episodeIds;
        }

        @Override
        public <T extends ViewModel> T create(Class<T> modelClass) {
            return (T) new EpisodeVideoViewModel(kePrefix, courseId, episodeIds);
        }
    }
}
