package unnamed;

import android.view.View;

import com.vallenix.android.module.home.menu.MenuInfo;
import com.vallenix.android.module.home.tiku.cardloader.Card;

/**
 * Receives taps on menu entries, together with the card holding the tapped entry.
 */
public interface MenuItemClickListener {

    /**
     * 点击入口后触发的动作
     *
     * @param v        被点击的入口视图
     * @param cardLine 入口所在的功能卡片
     * @param item     被点击的入口
     */
    void onMenuItemClick(View v, MenuInfo.MenuItem item, Card cardLine);
}
