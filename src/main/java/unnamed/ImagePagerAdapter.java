/*
 * Supplies a pager with a fixed pair of demo images. Each page is an ImageHolder that inflates an
 * item layout, tags the inflated view with itself and shows the image for its position.
 * instantiateItem returns the holder, not the view, and isViewFromObject links the two through
 * that tag.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.vallenix.android.module.coroom.R;

public class ImagePagerAdapter extends BasePagerAdapter {

    private Integer[] demoImages = new Integer[]{R.drawable.coroom_room_study_demo1, R.drawable.coroom_room_study_demo2};

    @Override
    public int getCount() {
        return demoImages.length;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageHolder holder = new ImageHolder(container);
        holder.bindImage(position);
        container.addView(holder.imageView);
        return holder;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // This is an identity check: a view belongs to the holder that set itself as the view's
        // tag in its constructor.
        return view.getTag() == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }

    class ImageHolder {
        ImageView imageView;

        public ImageHolder(ViewGroup parent) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.coroom_study_room_image_list_item, parent, false);
            view.setTag(this);

            if (view instanceof ImageView) {
                imageView = (ImageView) view;
            }
        }

        void bindImage(int position) {
            // A position outside the array leaves the image unset instead of throwing.
            if (position >= 0 && position < demoImages.length) {
                imageView.setImageResource(demoImages[position]);
            }
        }
    }
}
