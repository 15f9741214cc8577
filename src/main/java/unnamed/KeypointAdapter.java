/*
 * Reuses the home-page adapter binding but, on keypoint rows, hides the capacity progress, the
 * action arrow and the continue-practice view.
 */
package unnamed;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.module.home.tiku.HomePageAdapter;

class KeypointAdapter extends HomePageAdapter {

    public KeypointAdapter(KeypointTreeAdapter delegate, HomeCardController cardController, ExerciseSettingMenuView menuView, HomePageAdapter.OnKeypointClickListener listener) {
        super(delegate, cardController, menuView, listener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // Other row types keep the parent binding unchanged.
        if(!(holder instanceof HomePageAdapter.KeyPointVH)){
            return;
        }

        HomePageAdapter.KeyPointVH keyPointVH = (HomePageAdapter.KeyPointVH)holder;
        // Hidden after `super` on every bind, so this overrides whatever the parent binding set on
        // recycled holders.
        keyPointVH.homeCapacityProgress.setVisibility(View.GONE);
        keyPointVH.actionArrow.setVisibility(View.GONE);
        keyPointVH.continuePractice.setVisibility(View.GONE);
    }
}
