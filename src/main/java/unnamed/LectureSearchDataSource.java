/*
 * Supplies paged lecture search results for a keyword and province, using the offset as the page
 * key. Changing either value to a new one restarts the search through search(). Each loaded page
 * also records the server's total count.
 */
package unnamed;

import android.text.TextUtils;

import com.vallenix.android.ke.api.KeApis;
import com.vallenix.android.ke.data.Goods;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.ApiObserverNew;

import java.util.HashMap;
import java.util.List;

/**
 * 讲座搜索分页数据源
 */
public class LectureSearchDataSource extends PagingViewModel<Goods.ContentLecture, Integer> {

	private final String kePrefix;
	private int provinceId;
	private String keyword;
	private int totalCount;

	public LectureSearchDataSource(String kePrefix) {
		this.kePrefix = kePrefix;
	}

	public void setKeyword(String keyword) {
		// TextUtils.equals treats two nulls as equal, so clearing a keyword that is already null
		// does nothing.
		if (TextUtils.equals(this.keyword, keyword)) {
			return;
		}
		this.keyword = keyword;
		search();
	}

	/**
	 * Drops the keyword: the list is reset and no search is sent.
	 */
	public void clearKeyword() {
		setKeyword(null);
	}

	public void setProvinceId(int provinceId) {
		if (this.provinceId == provinceId) {
			return;
		}
		this.provinceId = provinceId;
		search();
	}

	public void search() {
		// The count is zeroed first so it never reports the previous search; refresh only runs for
		// a non-empty keyword.
		totalCount = 0;
		retry();
		if (!TextUtils.isEmpty(keyword)) {
			refresh();
		}
	}

	protected void loadPage(Integer offset, int limit, ResultCallback<Goods.ContentLecture> resultCallback) {
		HashMap<String, String> params = new HashMap<>();
		params.put("ke_prefix", kePrefix);
		params.put("keyword", keyword);
		// Province id 0 is sent until setProvinceId changes it.
		params.put("province_id", String.valueOf(provinceId));
		KeApis.createApi().searchLectures(params, offset, limit).subscribe(new ApiObserverNew<BaseRsp<List<Goods.ContentLecture>>>() {
			@Override
			public void onData(BaseRsp<List<Goods.ContentLecture>> listBaseRsp) {
				// Each page overwrites totalCount with the total from its own response.
				totalCount = listBaseRsp.getTotal();
				resultCallback.onSuccess(listBaseRsp.getData());
			}

			@Override
			public void handleError(Throwable throwable) {
				// The base handler runs before the paging callback hears of the error.
				super.handleError(throwable);
				resultCallback.onError(throwable);
			}

		});
	}

	public int getTotalCount() {
		return totalCount;
	}

	@Override
	protected Integer nextKey(Integer currentOffset, List<Goods.ContentLecture> items) {
		// The next offset is this offset plus the rows received: offset 0 with 20 rows gives 20.
		return currentOffset + items.size();
	}

	@Override
	protected Integer initialKey() {
		return 0;
	}
}
