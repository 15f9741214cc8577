/*
 * Reuses the follow-list paging for an owner id but sends each page request to the fan-list path
 * instead.
 */
package unnamed;

import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModel;

public class FanListViewModel extends FollowListViewModel {

    public FanListViewModel(long ownerId) {
        super(ownerId);
    }

    @Override
    protected String getListPath() {
        return "/user/fan/list";
    }

    public static class FanListFactory implements ViewModelProvider.Factory {
        private final long ownerId;

        public FanListFactory(long ownerId) {
            this.ownerId = ownerId;
        }

        @Override
        public <T extends ViewModel> T create(Class<T> modelClass) {
            // Ignores modelClass and always builds a FanListViewModel.
            return (T) new FanListViewModel(ownerId);
        }
    }
}
