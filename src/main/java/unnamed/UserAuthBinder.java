/*
 * Static helpers for a user's badges. bindAuthList shows a horizontal MemberIconAdapter list when
 * the user has VIP or any auth type, and hides the view otherwise. hasVerifiedAuth reports whether
 * any auth type has type code 6.
 */
package unnamed;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.moment.user.auth.AuthType;
import com.vallenix.android.moment.user.data.UserInfo;

public class UserAuthBinder {
    public static void bindAuthList(UserInfo userInfo, RecyclerView authListView) {
        if (null != userInfo &&
                (userInfo.isShowVip() || !CollectionUtils.isEmpty(userInfo.getAuthTypes()))) {
            authListView.setVisibility(View.VISIBLE);
            authListView.setLayoutManager(new LinearLayoutManager(
                    authListView.getContext(), LinearLayoutManager.HORIZONTAL, false));
            // Each call sets a new adapter, so rebinding fully replaces the previous icons.
            MemberIconAdapter adapter = new MemberIconAdapter(
                    userInfo.getMemberInfo(), userInfo.getAuthTypes());
            authListView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        } else {
            authListView.setVisibility(View.GONE);
        }
    }

    public static boolean hasVerifiedAuth(UserInfo userInfo) {
        AuthType[] authTypes = userInfo == null ? null : userInfo.getAuthTypes();
        if (authTypes != null) {
            for (int i = 0; authTypes != null && i < authTypes.length; i++) {
                final AuthType authType = authTypes[i];
                // Null entries are skipped, and the first entry with code 6 returns true.
                if (authType != null && authType.getAuthType() == 6) {
                    return true;
                }
            }
        }
        return false;
    }
}
