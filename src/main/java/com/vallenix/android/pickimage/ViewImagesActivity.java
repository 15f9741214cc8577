/*
 * Shows a swipeable full-screen gallery of the Image items injected into the @RequestParam fields,
 * with the title-bar mode chosen by action: "delete" removes the current image, "save" copies it
 * into the public Downloads folder, and any other value hides the title bar. showImages rebuilds
 * the pager adapter, the "n/total" title and the dot indicator from the shared images list on
 * first display and after each deletion. While the screen is resumed, a TickTimer adds to
 * elapsedMillis. Back, or a tap on any page, returns the possibly shortened list and that count as
 * the result Intent.
 */
package com.vallenix.android.pickimage;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.common.util.ImageUtils;
import com.vallenix.android.router.annotation.RequestParam;
import com.github.piasy.biv.view.BigImageView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import me.relex.circleindicator.CircleIndicator;

import unnamed.ApiHelper;
import unnamed.ApiObserver2;
import unnamed.ArrayUtils2;
import unnamed.BasePagerAdapter;
import com.github.piasy.biv.loader.glide.GlideImageLoader;
import com.github.piasy.biv.BigImageViewer;
import unnamed.CollectionUtils2;
import unnamed.Consumer;
import unnamed.FileUtils2;
import unnamed.ImageLoader;
import com.github.piasy.biv.view.ImageShownCallback;
import unnamed.TickTimer;

public class ViewImagesActivity extends BaseActivity {
    /**
     * "delete" or "save" picks the title-bar button in onCreate. Any other value, including null,
     * hides the title bar.
     */
    @RequestParam
    private String action;

    /**
     * The same list object is edited in place by delete, held by the pager adapter and put into
     * the result Intent, so the caller sees every removal.
     */
    @RequestParam
    private ArrayList<Image> images;

    /**
     * The first page to show. showImages clamps a value past the end to the last image.
     */
    @RequestParam
    private int initIndex;

    /**
     * These fields are package-visible rather than private because ViewImagesActivity_ViewBinding
     * assigns them directly.
     */
    @BindView(R.id.empty_view)
    View emptyView;
    @BindView(R.id.view_pager)
    ViewPager viewPager;
    @BindView(R.id.title_bar)
    TitleBar titleBar;
    @BindView(R.id.indicator)
    CircleIndicator indicator;

    private TickTimer timer;
    /**
     * Grows by exactly 1000 per tick, so it counts ticks rather than measuring time. It is
     * returned under "life_time".
     */
    private long elapsedMillis;

    /**
     * Builds one page view per Image on demand, and the view itself serves as the page key.
     * ViewImagesFragment reuses this adapter.
     */
    static class ImagePagerAdapter extends BasePagerAdapter {
        private final List<Image> images;
        private final Consumer<Void> clickListener;

        ImagePagerAdapter(List<Image> images, Consumer<Void> clickListener) {
            this.images = images;
            this.clickListener = clickListener;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            final Image image = images.get(position);

            View view;
            ViewPager.LayoutParams layoutParams = new ViewPager.LayoutParams();
            // A path ending in "gif" or "bmp" gets a plain ImageView; the test is case-sensitive
            // and has no dot check. Everything else, including an empty path, goes to
            // BigImageView. For example, "a.gif" becomes an ImageView and "a.GIF" a BigImageView.
            if (!TextUtils.isEmpty(image.getPath())
                    && (image.getPath().endsWith("gif") || image.getPath().endsWith("bmp"))) {

                ImageView imageView = new ImageView(container.getContext());
                view = imageView;
                imageView.setLayoutParams(layoutParams);
                ImageLoader.with(container).load(image.getPath()).into(imageView);
            } else {
                BigImageView bigImageView = new BigImageView(container.getContext());
                view = bigImageView;
                bigImageView.setLayoutParams(layoutParams);
                bigImageView.setImageShownCallback(new ImageShownCallback() {
                    @Override
                    public void onMainImageShown() {
                        // -1: take the orientation from the image's EXIF data
                        bigImageView.getSSIV().setOrientation(-1);
                    }

                    @Override
                    public void onThumbnailShown() {

                    }
                });
                // toDisplayUri turns an absolute file path into a file URI before parsing, so the
                // view receives a URI with a scheme.
                bigImageView.showImage(Uri.parse(toDisplayUri(image.getPath())));
            }
            // The view must be in the container before it is returned, because destroyItem later
            // removes this same object.
            container.addView(view);

            // Pages of both kinds forward a tap to onItemClick.
            view.setOnClickListener(view1 -> this.onItemClick(view1));
            return view;
        }

        /**
         * Runs the owner's callback with null, which the owners shown use for back navigation, and
         * then records the click with the analytics helper.
         */
        private void onItemClick(View view) {
            clickListener.accept(null);

            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Identity comparison works because instantiateItem returns the view itself as the
            // key.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // On a data change every page counts as removed and
            // is rebuilt, so no page of a deleted image survives.
            return POSITION_NONE;
        }

        private String toDisplayUri(String path) {
            if (!TextUtils.isEmpty(path) && path.startsWith("/")) {
                // 本地路径
                return String.format("file://%s", path);
            }
            return path;
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.pick_image_view_images_activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // BigImageViewer needs its loader set before any BigImageView shows an image, so this call
        // comes before showImages.
        BigImageViewer.initialize(GlideImageLoader.with(getApplicationContext()));

        titleBar.setVisibility(View.VISIBLE);
        if (TextUtils.equals(action, "delete")) {
            titleBar.setRightImageRes(R.drawable.pick_image_image_delete);
            titleBar.setClickListener(new TitleBar.EmptyClickListener() {
                @Override
                public void onRightClick() {
                    if (images.isEmpty()) {
                        return;
                    }
                    // The old index is passed on and clamped by showImages. With 3 images on page
                    // 2, removal leaves 2, the index clamps to 1 and the title reads "2/2".
                    // Removing the only image shows the empty view.
                    images.remove(viewPager.getCurrentItem());
                    showImages(images, viewPager.getCurrentItem());
                }
            });
        } else if (TextUtils.equals(action, "save")) {
            titleBar.setRightImageRes(R.drawable.pick_image_download_bitmap);
            titleBar.setClickListener(new TitleBar.EmptyClickListener() {
                @Override
                public void onRightClick() {
                    if (images.isEmpty()) {
                        return;
                    }
                    // If saveImage has to ask for permission it returns without saving, and the
                    // user must tap again after granting.
                    String path = images.get(viewPager.getCurrentItem()).getPath();
                    saveImage(path);
                }
            });
        } else {
            titleBar.setVisibility(View.GONE);
        }

        showImages(images, initIndex);

        // The timer starts ticking here, and onResume then cancels and restarts it.
        startTimer();
    }

    @Override
    public void onResume() {
        super.onResume();

        if (timer != null) {
            timer.cancel();
            timer.start();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Cancelling on pause stops ticks, so elapsedMillis grows only while the screen is
        // resumed.
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (timer != null) {
            timer.cancel();
        }
    }

    private void startTimer() {
        timer = new TickTimer(Integer.MAX_VALUE, 1 * 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Each tick adds a fixed 1000, whatever millisUntilFinished says.
                elapsedMillis += 1 * 1000;
            }

            @Override
            public void onFinish() {

            }
        };
        timer.start();
    }

    private void showImages(List<Image> images, int initIndex) {
        // An empty list shows the empty view with a fixed title and hides both the pager and the
        // indicator.
        if (CollectionUtils2.isEmpty(images)) {
            titleBar.setTitle("照片");
            emptyView.setVisibility(View.VISIBLE);
            viewPager.setVisibility(View.GONE);
            indicator.setVisibility(View.GONE);
        } else {
            // Dots are shown only when there are two or more images.
            if (images.size() < 2) {
                indicator.setVisibility(View.GONE);
            } else {
                indicator.setVisibility(View.VISIBLE);
            }

            emptyView.setVisibility(View.GONE);
            viewPager.setVisibility(View.VISIBLE);

            // For example, an initIndex of 5 with 3 images becomes 2, and the title reads "3/3".
            initIndex = Math.min(initIndex, images.size() - 1);
            titleBar.setTitle(String.format("%d/%d", initIndex + 1, images.size()));
            // A fresh adapter on every call rebuilds all pages from the current list. A tap on a
            // page leads to onBackClick.
            viewPager.setAdapter(new ImagePagerAdapter(images, this::onBackClick));
            // Clearing first keeps repeated showImages calls from stacking title listeners.
            viewPager.clearOnPageChangeListeners();
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // The title is 1-based, so page 0 of 4 shows "1/4". It reads the same list the
                    // adapter holds.
                    titleBar.setTitle(String.format("%d/%d", position + 1, images.size()));
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
            // The indicator is bound after the new adapter is set, so its dot count matches the
            // current list.
            indicator.setViewPager(viewPager);
            viewPager.setCurrentItem(initIndex);
        }
    }

    private void onBackClick(Void v) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        final Intent intent = new Intent();
        // The result is set before super.onBackPressed finishes the activity. Both the back key
        // and a page tap come through here.
        intent.putExtra(Image.class.getName(), images);
        intent.putExtra("life_time", elapsedMillis);
        setResult(Activity.RESULT_OK, intent);

        super.onBackPressed();
    }

    private void saveImage(String path) {
        if (!checkStoragePermission()) {
            return;
        }

        // The success toast appears only when the supplier returns true. A false result or any
        // thrown exception shows the failure toast.
        ApiHelper.fromSupplier(() -> saveImageToDownloads(path))
                .subscribe(new ApiObserver2<Boolean>() {
                    @Override
                    public void onNext(Boolean ret) {
                        super.onNext(ret);
                        ToastUtils.showShort(ret ? "保存成功" : "保存失败");
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        ToastUtils.showShort("保存失败");
                    }
                });
    }

    /**
     * get() blocks until the loader returns the file, so call this only off the main thread. The
     * name is "vallenix-<millis>.<ext>", with ext from the path or "jpg". True only when ImageUtils.copyToFile
     * returns a non-empty path.
     */
    private Boolean saveImageToDownloads(String path) throws Exception {
        File image = ImageLoader.with(getSelf()).downloadOnly().load(path).submit(Integer.MIN_VALUE, Integer.MIN_VALUE).get();
        String extension = FileUtils2.getFileExtension(path);
        if (TextUtils.isEmpty(extension)) {
            extension = "jpg";
        }
        String fileName = String.format(Locale.CHINESE, "vallenix-%d.%s", System.currentTimeMillis(), extension);
        String out = ImageUtils.copyToFile(image,
                new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), fileName)
        );
        return !TextUtils.isEmpty(out);
    }

    /**
     * Below Android M it always returns true. On M and later it returns true only if write-storage
     * permission is already granted; otherwise it starts a request with code 1188 and returns
     * false.
     */
    private boolean checkStoragePermission() {
        List<String> permissionsRequirement = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                permissionsRequirement.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if (permissionsRequirement.size() > 0) {
                requestPermissions(permissionsRequirement.toArray(new String[permissionsRequirement.size()]),
                        1188);
            }
        }
        return permissionsRequirement.isEmpty();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Empty results, as when the permission dialog is cancelled, are handed to the superclass.
        if (ArrayUtils2.isEmpty(grantResults)) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }
        switch (requestCode) {
            case 1188: {
                // Only the first result is checked because only one permission is requested. A
                // denial shows a toast and closes the screen through finish() without passing
                // through onBackPressed.
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(ViewImagesActivity.this, "请在设置中开启存储权限,并重启应用", Toast.LENGTH_SHORT).show();
                    ViewImagesActivity.this.finish();
                }
                break;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }
}
