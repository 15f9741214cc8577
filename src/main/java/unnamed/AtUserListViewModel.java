/*
 * Pages through an at-user search by numeric offset, sending the search key, offset, page size and
 * current part with each request. A response may hold users of a first part and a second part. The
 * loader puts a header row before each part the first time it appears, and once second-part users
 * arrive it keeps asking for part 2. The two flags and the part number are state shared across
 * pages, and setSearchKey resets them all before refreshing.
 */
package unnamed;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.moment.post.create.at.AtUserList;
import com.vallenix.android.moment.post.homepage.UserMainPageInfo;

import java.util.ArrayList;
import java.util.List;

public class AtUserListViewModel extends PagingViewModel<BaseData, Integer> {
    private int part = 1;
    private boolean firstPartShown = false;
    private boolean secondPartShown = false;
    private String searchKey;

    public AtUserListViewModel(String searchKey) {
        this.searchKey = searchKey;
    }

    @Override
    protected void loadPage(Integer key, int pageSize, ResultCallback<BaseData> callback) {
        this.loadUsers(key, pageSize, callback);
    }

    /**
     * offset must be non-null, since it is unboxed. The request runs on the IO scheduler and the
     * result is handled on the main scheduler, so the flags and part are updated there.
     */
    protected void loadUsers(final Integer offset, int pageSize, final ResultCallback<BaseData> callback) {
        ParamForm form = new ParamForm();
        form.addParam("searchKey", this.searchKey);
        form.addParam("offset", offset.intValue());
        form.addParam("num", pageSize);
        // Read when the request is built, so every page requested after part 2 is reached sends 2.
        form.addParam("part", this.part);
        ApiHelper.fromSupplier(() -> {
            return fetchAtUsers(form);
        }).subscribeOn(IoScheduler.get()).observeOn(MainScheduler.get()).subscribe(new ApiObserver2<AtUserList>() {
            @Override
            public void onNext(AtUserList atUsers) {
                this.onAtUsersLoaded(atUsers);
            }

            // Each part gets its section header once; loading moves on to the second part once it appears.
            public void onAtUsersLoaded(AtUserList atUsers) {
                if (atUsers != null) {
                    List<BaseData> result = new ArrayList();
                    if (!CollectionUtils.isEmpty(atUsers.getFirstPartUsers())) {
                        if (!AtUserListViewModel.this.firstPartShown) {
                            result.add(AtUsersAdapter.recentHeader);
                            AtUserListViewModel.this.firstPartShown = true;
                        }

                        result.addAll(atUsers.getFirstPartUsers());
                    }

                    if (!CollectionUtils.isEmpty(atUsers.getSecondPartUsers())) {
                        if (!AtUserListViewModel.this.secondPartShown) {
                            result.add(AtUsersAdapter.friendHeader);
                            AtUserListViewModel.this.secondPartShown = true;
                        }

                        result.addAll(atUsers.getSecondPartUsers());
                        AtUserListViewModel.this.part = 2;
                    }

                    // When both parts have users, the first part's header and users come before
                    // the second part's.
                    callback.onSuccess(result);

                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                callback.onError(e);
            }
        });
    }

    private static AtUserList fetchAtUsers(ParamForm form) throws Exception {
        return (AtUserList)ApiHelper.sendRequest(HeraUrls.buildWebUrl("/explore/search/at/users"), form, AtUserList.class);
    }

    @Override
    protected Integer initialKey() {
        return this.initialOffset();
    }

    // Only user entries count towards a full page; section headers are ignored.
    @Override
    protected boolean hasMore(List keys, List values, int pageSize) {
        int numUsers = 0;

        for (BaseData value : (List<BaseData>) values) {
            if (value instanceof UserMainPageInfo) {
                ++numUsers;
            }
        }

        // With pageSize 20, a page of one header plus 20 users has 21 values but counts 20 users,
        // so more are expected. A page with 19 users ends the list.
        return numUsers >= pageSize;
    }

    public void setSearchKey(String searchKey) {
        this.searchKey = searchKey;
        this.part = 1;
        this.firstPartShown = false;
        this.secondPartShown = false;
        // The resets come before refresh so that the first reloaded page starts at part 1 and
        // shows the headers again.
        this.refresh();
    }

    @Override
    protected Integer nextKey(Integer offset, List<BaseData> values) {
        return this.addPageSize(offset, values);
    }

    protected Integer addPageSize(Integer offset, List<BaseData> values) {
        // values includes any header rows, so a first page of one header and 20 users moves the
        // offset from 0 to 21.
        return offset + values.size();
    }

    protected Integer initialOffset() {
        return 0;
    }
}
