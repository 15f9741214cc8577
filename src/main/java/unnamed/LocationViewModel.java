/*
 * Shares the search keyword and a selected-province value per prefix, and loads province lists per
 * prefix with an in-memory cache. A freshly loaded list gets ALL_LOCATION inserted at its front
 * before it is cached, so every list handed out begins with that entry.
 */
package unnamed;

import androidx.lifecycle.MutableLiveData;
import com.vallenix.android.ke.api.KeApis;
import com.vallenix.android.ke.home.location.Location;
import com.vallenix.android.retrofit.data.BaseRsp;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;

public class LocationViewModel extends BaseViewModel {

	public static final Location UNSELECTED_LOCATION = new Location(-10, "", false);
	public static final Location ALL_LOCATION = new Location(-1, "全部", false);

	private final MutableLiveData<String> keywordLiveData = new MutableLiveData<>();

	private final Map<String, MutableLiveData<Location>> provinceLiveDataMap = new HashMap<>();

	private final Map<String, List<Location>> provinceCache = new HashMap<>();

	public void setKeyword(String keyword) {
		// postValue may be called off the main thread; values posted before delivery collapse into
		// the last one.
		keywordLiveData.postValue(keyword);
	}

	public MutableLiveData<String> getKeywordLiveData() {
		return keywordLiveData;
	}

	public MutableLiveData<Location> getProvinceLiveData(String prefix) {
		// Creates one LiveData per prefix on first request and returns it after that, so all
		// observers of a prefix share it.
		if (!provinceLiveDataMap.containsKey(prefix)) {
			provinceLiveDataMap.put(prefix, new MutableLiveData<>());
		}
		return provinceLiveDataMap.get(prefix);
	}

	public Observable<List<Location>> loadProvinces(String prefix) {
		List<Location> cachedProvinces = provinceCache.get(prefix);
		if (cachedProvinces != null) {
			// A cached list is the same instance every time, so a caller that changes it also
			// changes the cache.
			return Observable.just(cachedProvinces);
		}

		return KeApis.createApi().getProvinceLocations(prefix).map(listBaseRsp ->
				addAllAndCache(prefix, listBaseRsp));
	}

	private List addAllAndCache(String prefix, BaseRsp<List<Location>> baseRsp) throws Exception {
		// The response's own list is modified and stored, not a copy.
		baseRsp.getData().add(0, ALL_LOCATION);
		provinceCache.put(prefix, baseRsp.getData());
		return baseRsp.getData();
	}
}
