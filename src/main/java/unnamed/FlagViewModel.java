/*
 * Holds one boolean fixed at construction and exposes it read-only. The nested factory lets a
 * ViewModelProvider create the model with that value passed in.
 */
package unnamed;

import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModel;
// 持有一个布尔标志的视图模型
public class FlagViewModel extends ViewModel {
    // 标志值
    private boolean flag = false;

    // 构造方法，初始化标志值
    public FlagViewModel(boolean flag) {
        this.flag = flag;
    }

    // 获取标志值
    public boolean getFlag() {
        return flag;
    }

    // 内部静态工厂类，用于创建FlagViewModel实例
    public static class FlagViewModelFactory implements ViewModelProvider.Factory {
        // 传给FlagViewModel的标志值
        private final boolean flag;

        // 构造方法，初始化标志值
        public FlagViewModelFactory(boolean flag) {
            this.flag = flag;
        }

        // 创建ViewModel的方法，返回指定类型的ViewModel实例
        @Override
        public <T extends ViewModel> T create(Class<T> modelClass) {
            // Whatever class is requested, the factory returns a FlagViewModel through an
            // unchecked cast.
            return (T) new FlagViewModel(flag);
        }
    }
}
