package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vallenix.android.business.pay.R;
import com.vallenix.android.business.salecenter.data.GuideCenter;
import com.vallenix.android.ui.tablayout.TabLayout;

import java.util.List;

/**
 * With more than two guides a sale centre picks its guide from a switcher (the current guide's
 * title; a tap lists all guides) instead of the tab strip.
 */
public class GuideSwitcher {

    /** Returns whether the switcher took over; with two guides or fewer it stays hidden. */
    public static boolean setup(Activity activity, List<GuideCenter.SaleGuide> guides, ViewGroup switcher,
                                ValueConsumer<Integer> onGuideChosen) {
        if (switcher == null || guides == null || guides.size() <= 2) {
            if (switcher != null) {
                switcher.setVisibility(View.GONE);
            }
            return false;
        }
        int selected = 0;
        for (int i = 0; i < guides.size(); i++) {
            if (guides.get(i).isSelected()) {
                selected = i;
                break;
            }
        }
        TextView text = switcher.findViewById(R.id.switcher_text);
        text.setText(guides.get(selected).getTitle());
        switcher.setVisibility(View.VISIBLE);
        switcher.setOnClickListener(v -> {
            String[] titles = new String[guides.size()];
            for (int i = 0; i < titles.length; i++) {
                titles[i] = guides.get(i).getTitle();
            }
            new AlertDialog.Builder(activity)
                    .setItems(titles, (dialog, which) -> onGuideChosen.accept(which))
                    .show();
        });
        return true;
    }

    /** The title bar tint leaves the tab strip and the switcher in their own colours. */
    public static Boolean filterTab(View view) {
        return !(view instanceof TabLayout) && view.getId() != R.id.switcher;
    }
}
