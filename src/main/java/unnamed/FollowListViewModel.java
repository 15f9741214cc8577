/*
 * Pages through a user's follow entries by score for one owner id. loadPage runs the request
 * through ApiHelper and feeds the list to the callback. The first page has no score, and later
 * pages pass the last item's score. getListPath picks the endpoint, so FanListViewModel reuses
 * everything else by overriding only the path.
 */
package unnamed;

import com.vallenix.android.moment.post.homepage.follow.data.FollowItem;

import java.util.List;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModel;

/**
 * 用户关注/粉丝列表
 */
public class FollowListViewModel extends PagingViewModel<FollowItem, Long> {
    /**
     * Sent as ownerId on every page request; protected so subclasses share it.
     */
    protected final long ownerId;

    protected FollowListViewModel(long ownerId) {
        this.ownerId = ownerId;
    }

    @Override
    protected void loadPage(final Long score, final int count, final ResultCallback<FollowItem> callback) {
        ApiHelper.fromSupplier(() -> requestFollowItems(count, score))
                .subscribe(new ListResultSubscriber<>(callback));
    }

    private List<FollowItem> requestFollowItems(int count, Long score)
            throws Exception {
        ParamForm form = new ParamForm();
        form.addParam("num", count);
        form.addParam("ownerId", ownerId);
        // A null score, as from initialKey, omits the parameter.
        if (score != null) {
            form.addParam("score", score);
        }
        return ApiHelper.requestList(HeraUrls.buildWebUrl(getListPath()), form, FollowItem.class);
    }

    @Override
    protected Long nextKey(Long cur, List<FollowItem> followItems) {
        return CollectionUtils2.isNotEmpty(followItems) ? followItems.get(followItems.size() - 1).getScore() : null;
    }

    @Override
    protected Long initialKey() {
        return null;
    }

    /**
     * Overridable hook that the request reads each time a page loads.
     */
    protected String getListPath() {
        return "/user/follow/list";
    }

    public void reloadIfEmpty() {
        if (getResults() != null && getResults().getValue() != null && !CollectionUtils2.isEmpty(getResults().getValue().items)) {
            return;
        }
        refresh();
    }

    public static class FollowListFactory implements ViewModelProvider.Factory {
        private final long ownerId;

        public FollowListFactory(long ownerId) {
            this.ownerId = ownerId;
        }

        @Override
        public <T extends ViewModel> T create(Class<T> modelClass) {
            // Always creates the follow variant, whatever modelClass asks for.
            return (T) new FollowListViewModel(ownerId);
        }
    }
}
