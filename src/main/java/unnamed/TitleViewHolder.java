/*
 * Builds a section title row through ListTitleViews; a true flag picks the my-camp title text and
 * icon, and false picks the all-camp ones.
 */
package unnamed;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.module.kaoyan.leadstudy.R;

public class TitleViewHolder extends RecyclerView.ViewHolder {
    public TitleViewHolder(ViewGroup parent, boolean isMyCamp) {
        super(ListTitleViews.createListTitle(parent,
                isMyCamp ? R.string.kaoyan_leadstudy_list_title_my_camp : R.string.kaoyan_leadstudy_list_title_all_camp,
                isMyCamp ? R.drawable.kaoyan_leadstudy_title_icon_my_camp : R.drawable.kaoyan_leadstudy_title_icon_curr_all_camp));
    }
}
