package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vallenix.truman.data.UserInfo;

/**
 * The older live room's mic queue list: one row a waiting user, showing the nickname (the user id
 * when there is none).
 */
public class MicQueueAdapter extends BaseItemAdapter<UserInfo> {

    public MicQueueAdapter(Context context) {
        super(context);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup parent) {
        return new TextView(parent.getContext());
    }

    @Override
    protected void bindView(int position, View view) {
        UserInfo user = getItem(position);
        String name = user.getNickname();
        ((TextView) view).setText(StringHelper.isEmpty(name) ? String.valueOf(user.getId()) : name);
    }
}
