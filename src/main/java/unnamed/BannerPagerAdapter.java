package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.vallenix.android.ke.detail.banner.Banner;
import com.vallenix.android.videoplayer.FbVideoPlayerView;

import java.util.List;

/**
 * The lecture detail's banner: one page per promotion medium, showing its image (a video shows
 * its cover). It also listens to the pager, so a playing video stops when its page is left.
 */
public class BannerPagerAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {
    private final List<Banner> banners;

    public BannerPagerAdapter(List<Banner> banners) {
        this.banners = banners;
    }

    @Override
    public int getCount() {
        return banners == null ? 0 : banners.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Banner banner = banners.get(position);
        ImageView imageView = new ImageView(container.getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Media type 1 is a video: its cover stands for it.
        Glide.with(imageView).load(banner.getMediaType() == 1 ? banner.getCoverUrl() : banner.getUrl()).into(imageView);
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        FbVideoPlayerView.PlayerManager.getInstance().clear();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
