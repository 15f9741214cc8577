/*
 * Shows the audio solution for one episode. createView inflates the layout and calls
 * renderContent, which either reads a cached episode from the activity-scoped loader or observes
 * the loader's LiveData and requests the episode. loadAudio sends episodes of media type 2 to the
 * media endpoint on an IO scheduler, and on the main thread binds the first returned URL to the
 * audio view. Any other episode hides the root view. Results go to the chain through
 * notifyRenderEnd: null up front and on failure, the root view once audio is bound.
 */
package unnamed;

import androidx.lifecycle.Observer;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.vallenix.android.audio.FbAudioView;
import com.vallenix.android.business.ke.Api;
import com.vallenix.android.business.ke.data.Episode;
import com.vallenix.android.business.ke.data.MediaMeta;
import com.vallenix.android.question.common.R;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.exception.ApiException;
import com.vallenix.android.retrofit.observer.ApiObserver;

import java.util.List;
import java.util.Map;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelProviders;

/**
 * Renders the audio solution of one episode. Completion goes through notifyRenderEnd: the root view
 * on success, null otherwise.
 */
public class AudioSolutionView extends ChainedRender implements Pausable {
    public FbAudioView audioView;
    /**
     * Taken from ViewModelProviders.of(activity), so the same loader instance is shared by every
     * view created for that activity.
     */
    QuestionEpisodeLoader episodeLoader;
    /**
     * Kept so a repeated renderContent can detach the previous observer; otherwise each call would
     * add one more observer, and every one of them would call onEpisodesLoaded.
     */
    Observer<Map<Integer, Episode>> episodesObserver;
    private Context context;
    private LifecycleOwner lifecycleOwner;
    private View rootView;
    private long episodeId;

    public AudioSolutionView(FragmentActivity fragmentActivity, LifecycleOwner lifecycleOwner, String course, long episodeId) {
        this.context = fragmentActivity;
        this.lifecycleOwner = lifecycleOwner;
        this.episodeId = episodeId;
        // The loader is configured only when the activity is an ExerciseHost; for other activities
        // it keeps whatever prefix and keys it already has.
        this.episodeLoader = ViewModelProviders.of(fragmentActivity).get(QuestionEpisodeLoader.class);
        if (fragmentActivity instanceof ExerciseHost) {
            this.episodeLoader.setApiPrefix(course);
            this.episodeLoader.setKeys(((ExerciseHost) fragmentActivity).getQuestionIdList());
        }
    }

    @Override
    public View createView() {
        // Inflated with no parent; renderContent and loadAudio read rootView and audioView, so
        // both must be set before renderContent runs.
        this.rootView = LayoutInflater.from(this.context).inflate(R.layout.question_solution_ypdt, null);
        this.audioView = (FbAudioView) this.rootView.findViewById(R.id.audio);
        renderContent();
        return this.rootView;
    }

    @Override
    public void renderContent() {
        // Reports an empty result before loading starts; a successful load later reports again
        // with rootView.
        notifyRenderEnd(null);
        // Removes the observer from an earlier render of this same episode before a new one may be
        // registered.
        if (this.episodesObserver != null) {
            this.episodeLoader.getLiveData(Long.valueOf(this.episodeId)).removeObserver(this.episodesObserver);
        }
        // Cached path: the episode stored under key 1 is read synchronously and no observer is
        // registered.
        if (this.episodeLoader.isCached(Long.valueOf(this.episodeId))) {
            loadAudio(this.episodeLoader.getEpisode(this.episodeId, 1));
            return;
        }
        // The observer is registered before requestOne so the posted result is not missed, and it
        // is bound to lifecycleOwner so LiveData stops delivering once that owner is destroyed.
        this.episodesObserver = map -> AudioSolutionView.this.onEpisodesLoaded(map);
        this.episodeLoader.getLiveData(Long.valueOf(this.episodeId)).observe(this.lifecycleOwner, this.episodesObserver);
        this.episodeLoader.requestOne(Long.valueOf(this.episodeId));
    }

    private void onEpisodesLoaded(Map<Integer, Episode> map) {
        // An empty map ends with null; otherwise the entry under key 1 is used, and a missing
        // entry makes loadAudio hide the view.
        if (EmptyUtils.isEmpty(map)) {
            notifyRenderEnd(null);
        } else {
            loadAudio(map.get(Integer.valueOf(1)));
        }
    }

    private void loadAudio(Episode episode) {
        // Only media type 2 goes to the network; a null episode or any other type falls through to
        // hiding the view.
        if (episode != null && 2 == episode.getMediaType()) {
            new ViewBinder(this.rootView).setText(R.id.audio_title, episode.getTitle());
            // Builds the service for the "gwy" base URL, runs the request on the IO scheduler and
            // delivers callbacks on the main thread so view updates happen on the UI thread.
            ApiServiceFactory.getInstance().createService(Api.buildBaseUrl("gwy"), Api.class).episodeMedia(episode.getId(), 0, episode.getBizType(), episode.getBizId()).subscribeOn(IoScheduler.io()).observeOn(MainScheduler.mainThread()).subscribe(new ApiObserver<BaseRsp<List<MediaMeta>>>(this.lifecycleOwner) {
                @Override
                public void onData(BaseRsp<List<MediaMeta>> rsp) {
                    // A code other than 1, empty data, or a first entry without a URL returns
                    // without a second notifyRenderEnd, so the null reported in renderContent
                    // stands.
                    if (rsp.getCode() != 1) {
                        return;
                    }
                    List<MediaMeta> data = rsp.getData();
                    if (EmptyUtils.isEmpty(data)) {
                        return;
                    }
                    // Only the first media entry is played.
                    MediaMeta meta = data.get(0);
                    if (meta != null && !EmptyUtils.isEmpty(meta.getUrl())) {
                        AudioSolutionView.this.audioView.setAudio(meta.getUrl(), meta.getDuration());
                        // playback progress is not tracked here
                        AudioSolutionView.this.audioView.setAudioViewListener(position -> {
                        });
                        // Reported only after the URL and duration are bound to the audio view.
                        AudioSolutionView.this.notifyRenderEnd(AudioSolutionView.this.rootView);
                    }
                }

                @Override
                public void onApiException(ApiException apiException) {
                    super.onApiException(apiException);
                    // The base observer handles the exception first, then the chain is told
                    // rendering produced nothing.
                    AudioSolutionView.this.notifyRenderEnd(null);
                }
            });
            return;
        }
        // GONE rather than INVISIBLE, so the empty block takes no space in the parent.
        this.rootView.setVisibility(View.GONE);
        notifyRenderEnd(null);
    }

    @Override
    public void pause() {
        // audioView is null until createView runs, so pausing earlier does nothing.
        if (this.audioView != null) {
            this.audioView.pause();
        }
    }
}
