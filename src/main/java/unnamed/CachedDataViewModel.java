/*
 * Base for the key-value caches that build their request URL from an API prefix; its factory
 * creates such a model through the no-argument constructor and hands it the prefix and key list
 * before returning it.
 */
package unnamed;

import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModel;
import java.util.List;

public abstract class CachedDataViewModel<K, V> extends KeyedCache<K, V> {

    protected String apiPrefix;

    public void setApiPrefix(String apiPrefix) {
        this.apiPrefix = apiPrefix;
    }

    public static class ModelFactory implements ViewModelProvider.Factory {

        private String prefix;
        List<Long> ids;

        public ModelFactory(String prefix, List<Long> ids){
            this.prefix = prefix;
            this.ids = ids;
        }

        @SuppressWarnings({"unchecked"})
        @Override
        public <T extends ViewModel> T create(Class<T> modelClass) {
            try {
                // Requires a public no-argument constructor; reflection failures are printed and
                // create returns null.
                ViewModel model = modelClass.newInstance();
                if (model instanceof CachedDataViewModel){
                    ((CachedDataViewModel) model).setApiPrefix(prefix);
                    ((CachedDataViewModel) model).setKeys(ids);
                }
                return (T) model;
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            }
            return null;
        }
    }
}
