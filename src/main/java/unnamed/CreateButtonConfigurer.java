/*
 * Lets a caller configure the given create button view.
 */
package unnamed;

import android.view.View;

public interface CreateButtonConfigurer {
    /**
     * 配置发布按钮
     */
    void configCreateButton(View createBtn);
}
