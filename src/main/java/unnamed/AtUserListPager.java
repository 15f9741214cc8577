/*
 * Pages through the mention-candidate user list from the "/user/at/list" endpoint, using the count
 * of users already loaded as the offset key. Each request carries the offset, the page size and a
 * part number. The response's two user groups are flattened into one list, and each group is
 * preceded by its header sentinel the first time it appears. The header flags and the part number
 * live on the instance and carry over between pages, so one instance must serve one list from its
 * first page onward.
 */
package unnamed;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.moment.post.create.at.AtUserList;
import com.vallenix.android.moment.post.homepage.UserMainPageInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads users page by page; the offset key grows by the number of users in each page.
 */
public class AtUserListPager extends PagingViewModel<BaseData, Integer> {

    /**
     * Part number sent with every request. It starts at 1 and is set to 2 once any page returns
     * second-group users, and it never goes back.
     */
    private int partIndex = 1;

    /**
     * Each flag is set once its header has been emitted, so later pages add their users without
     * repeating the header.
     */
    private boolean hasFirstHeader = false;
    private boolean hasSecondHeader = false;

    @Override
    protected Integer initialKey() {
        return initialOffset();
    }

    @Override
    protected void loadPage(Integer offset, int pageSize, ResultCallback<BaseData> callback) {
        ParamForm form = new ParamForm();
        form.addParam("offset", offset.intValue());
        form.addParam("num", pageSize);
        form.addParam("part", partIndex);
        // The request runs on the IO scheduler and the result is handled on the main scheduler,
        // which is where the header flags and the part number are updated.
        ApiHelper.fromSupplier(() -> fetchAtUsers(form))
                 .subscribeOn(IoScheduler.get())
                 .observeOn(MainScheduler.get())
                 .subscribe(new ApiObserver2<AtUserList>() {
                     @Override
                     public void onNext(AtUserList usrList) {
                         handleResult(usrList);
                     }

                     public void handleResult(AtUserList usrList) {
                         if (usrList == null) {
                             return;
                         }
                         List<BaseData> result = new ArrayList<>();
                         if (!CollectionUtils.isEmpty(usrList.getFirstPartUsers())) {
                             if (!hasFirstHeader) {
                                 result.add(AtUsersAdapter.recentHeader);
                                 hasFirstHeader = true;
                             }
                             result.addAll(usrList.getFirstPartUsers());
                         }
                         if (!CollectionUtils.isEmpty(usrList.getSecondPartUsers())) {
                             if (!hasSecondHeader) {
                                 result.add(AtUsersAdapter.friendHeader);
                                 hasSecondHeader = true;
                             }
                             result.addAll(usrList.getSecondPartUsers());
                             partIndex = 2;
                         }
                         callback.onSuccess(result);
                     }

                     @Override
                     public void onError(Throwable e) {
                         super.onError(e);
                         callback.onError(e);
                     }
                 });
    }

    private static AtUserList fetchAtUsers(ParamForm form) throws Exception {
        return ApiHelper.sendRequest(HeraUrls.buildWebUrl("/user/at/list"), form, AtUserList.class);
    }

    @Override
    protected Integer nextKey(Integer offset, List<BaseData> pageData) {
        // Headers are skipped, so the offset counts users only. For example, offset 0 with a page
        // of [recent header, 2 users, friend header, 3 users] gives a next key of 5.
        int users = 0;
        for (BaseData item : pageData) {
            if (item instanceof UserMainPageInfo) {
                users++;
            }
        }
        return offset + users;
    }

    protected Integer initialOffset() {
        return 0;
    }

    @Override
    protected boolean hasMore(List<BaseData> pageData, List<BaseData> result, int pageSize) {
        // More pages are expected only while the users in result, headers excluded, reach the page
        // size. For example, 19 users against a page size of 20 ends paging.
        int count = 0;
        for (BaseData item : result) {
            if (item instanceof UserMainPageInfo) {
                count++;
            }
        }
        return count >= pageSize;
    }
}
