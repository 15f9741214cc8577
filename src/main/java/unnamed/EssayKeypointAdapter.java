/*
 * Binds rows exactly as HomePageAdapter does, then hides the capacity progress view on each
 * KeyPointVH row of the essay keypoint list.
 */
package unnamed;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.module.home.tiku.HomePageAdapter;

public class EssayKeypointAdapter extends HomePageAdapter {

    public EssayKeypointAdapter(KeypointTreeAdapter treeAdapter, HomeCardController options, ExerciseSettingMenuView
            menuView, HomePageAdapter.OnKeypointClickListener listener) {
        super(treeAdapter, options, menuView, listener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // Other holder types keep whatever the parent bound, because only KeyPointVH exposes the
        // progress view.
        if (!(holder instanceof KeyPointVH)) {
            return;
        }
        KeyPointVH vh = (KeyPointVH) holder;
        // 不使用技能值
        vh.homeCapacityProgress.setVisibility(View.GONE);
    }
}
