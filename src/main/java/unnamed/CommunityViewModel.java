/*
 * Holds one community's details and the state of a join request for the UI. Details load on a
 * background scheduler and reach observers through communityInfoData on the main thread, with a
 * copy cached in communityInfo. joinCommunity reports progress through stateData and, after a
 * successful join, forces a fresh load. Calls that read the cache return at once, before any load
 * they start has finished.
 */
package unnamed;

import unnamed.ApiResult;
import androidx.lifecycle.MutableLiveData;

import com.vallenix.android.moment.community.CommunityInfo;

public class CommunityViewModel extends BaseViewModel {
    private CommunityInfo communityInfo;

    private MutableLiveData<CommunityInfo> communityInfoData = new MutableLiveData<>();
    private MutableLiveData<ApiResult> stateData = new MutableLiveData<>();

    public CommunityViewModel() {

    }

    public CommunityInfo getCommunityInfo() {
        // Loads only while the LiveData is empty and returns its value right away, so the first
        // call can return null. The loaded value arrives later through getCommunityInfoData.
        if (communityInfoData.getValue() == null) {
            loadCommunityInfo(false);
        }
        return this.communityInfoData.getValue();
    }

    public MutableLiveData<CommunityInfo> getCommunityInfoData() {
        return this.communityInfoData;
    }

    public MutableLiveData<ApiResult> getStateData() {
        return this.stateData;
    }

    private CommunityInfo loadCommunityInfo(boolean forceLoad) {
        // Without forceLoad, a cached value skips the request entirely.
        if (communityInfo != null && !forceLoad) {
            return communityInfo;
        }
        ApiHelper.fromSupplier(CommunityInfoFetcher::fetchCommunityInfo)
                .subscribeOn(IoScheduler.get())
                .observeOn(MainScheduler.get())
                .subscribe(new ApiObserver2<CommunityInfo>() {
                    @Override
                    public void onNext(CommunityInfo info) {
                        super.onNext(info);
                        communityInfo = info;
                        communityInfoData.setValue(communityInfo);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // A failed load clears the LiveData to null, so the next getCommunityInfo
                        // call starts another load.
                        communityInfoData.setValue(null);
                    }
                });
        // Returns the cache as it stands now; the fetch above completes later.
        return communityInfo;
    }

    public void joinCommunity() {
        // Status 0 is published before the request starts.
        stateData.setValue(new ApiResult(0));
        ApiHelper.fromSupplier(this::requestJoinCommunity)
                .subscribe(new ResultSubscriber(stateData));
    }

    /**
     * Requires communityInfo to be loaded already, since its id and join flag are read without a
     * null check. An already joined community is returned unchanged. Otherwise the join response
     * is copied into the cached object and a forced reload is started.
     */
    private CommunityInfo requestJoinCommunity() throws Exception {
        boolean reload = false;
        ParamForm form = new ParamForm();
        form.addParam("communityId", communityInfo.getId());
        if (!communityInfo.isHasJoinCommunity()) {
            CommunityInfo result = ApiHelper.postBody(
                    HeraUrls.buildWebUrl("/community/join"),
                    form, "{}", CommunityInfo.class);
            communityInfo.copy(result);
            reload = true;
        }
        if (reload) {
            communityInfo = loadCommunityInfo(true);
        }
        return communityInfo;
    }
}
