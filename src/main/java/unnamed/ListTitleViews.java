/*
 * Inflates a list header row whose title comes from a string resource and has an icon drawn at its
 * start. A subtitle is filled in only when one is given; otherwise the subtitle view keeps the
 * visibility the layout defines.
 */
package unnamed;

import com.blankj.utilcode.util.ResourceUtils;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vallenix.android.module.kaoyan.leadstudy.R;

public class ListTitleViews {
    public static View createListTitle(ViewGroup parent, int titleResId, int iconResId) {
        // An empty subtitle turns the subtitle step below into a no-op.
        return createListTitleWithSubtitle(parent, titleResId, iconResId, "");
    }

    public static View createListTitleWithSubtitle(ViewGroup parent, int titleResId, int iconResId, String subtitle) {
        Context context = parent.getContext();
        // Inflating with attach set to false uses the parent only for layout params; the caller
        // adds the returned view itself.
        View titleView =
                LayoutInflater.from(context).inflate(R.layout.kaoyan_leadstudy_list_title, parent, false);
        TextView tvTitle = titleView.findViewById(R.id.title);
        TextView tvSubtitle = titleView.findViewById(R.id.sub_title);

        String title = titleView.getResources().getString(titleResId);
        Drawable drawable = ResourceUtils.getDrawable(iconResId);
        // setCompoundDrawables draws nothing for a drawable with empty bounds, so its intrinsic
        // size is set first.
        drawable.setBounds(
                0,
                0,
                drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight()
        );

        tvTitle.setText(title);
        tvTitle.setCompoundDrawables(drawable, null, null, null);
        if (!StringUtils.isEmpty(subtitle)) {
            tvSubtitle.setText(subtitle);
            tvSubtitle.setVisibility(View.VISIBLE);
        }
        return titleView;
    }
}
