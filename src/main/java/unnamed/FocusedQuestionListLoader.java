/*
 * Question list for the questions an owner follows. Paging, parameters and cursor handling all
 * come from the base loader; only the endpoint differs.
 */
package unnamed;

import androidx.lifecycle.ViewModel;

import androidx.lifecycle.ViewModelProvider;

/**
 * 关注的问题列表加载器
 */
public class FocusedQuestionListLoader extends BaseQuestionListLoader {

    /**
     * 使用viewModel创建
     */
    public static class Factory implements ViewModelProvider.Factory {
        private final long ownerId;

        public Factory(long ownerId) {
            this.ownerId = ownerId;
        }

        /**
         * Ignores the requested class and always returns a new loader bound to the stored owner
         * id.
         */
        @Override
        public <T extends ViewModel> T create(Class<T> clazz) {
            //noinspection unchecked
            return (T) new FocusedQuestionListLoader(ownerId);
        }
    }

    public FocusedQuestionListLoader(long ownerId) {
        super(ownerId);
    }

    @Override
    protected String getApiPath() {
        return "/qa/user/focus/list";
    }
}
