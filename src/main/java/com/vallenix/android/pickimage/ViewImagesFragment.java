/*
 * Shows the same swipeable gallery as ViewImagesActivity, but as a fragment, reusing its layout
 * and ImagePagerAdapter. The @RequestParam fields are filled from the fragment arguments in
 * onActivityCreated. The result, a pair of the image list and elapsedMillis, goes to
 * resultCallback, and the fragment then pops itself off the back stack. System back, a page tap,
 * and in delete mode the title-bar back button all lead to finishWithResult. Saving first asks for
 * storage permission through PermissionRequester and then runs the blocking copy inside an
 * Observable.
 */
package com.vallenix.android.pickimage;

import android.Manifest;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.common.fragment.FbFragment;
import com.vallenix.android.common.util.ImageUtils;
import com.vallenix.android.retrofit.observer.LifecycleApiObserver;
import com.vallenix.android.router.annotation.RequestParam;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import me.relex.circleindicator.CircleIndicator;

import androidx.activity.OnBackPressedCallback;
import com.github.piasy.biv.loader.glide.GlideImageLoader;
import com.github.piasy.biv.BigImageViewer;
import unnamed.CollectionUtils2;
import unnamed.Consumer;
import io.reactivex.Emitter;
import unnamed.FileUtils2;
import unnamed.ImageLoader;
import unnamed.IoScheduler;
import io.reactivex.Observable;
import androidx.core.util.Pair;
import unnamed.PermissionRequester;
import unnamed.Router;
import unnamed.TickTimer;

public class ViewImagesFragment extends FbFragment {
    /**
     * Optional. When it is null, finishWithResult still pops the fragment but delivers nothing.
     */
    private Consumer<Pair<ArrayList<Image>, Long>> resultCallback;

    @RequestParam
    private String action;

    @RequestParam
    private ArrayList<Image> images;

    @RequestParam
    private int initIndex;

    @BindView(R.id.empty_view)
    View emptyView;
    @BindView(R.id.view_pager)
    ViewPager viewPager;
    @BindView(R.id.title_bar)
    TitleBar titleBar;
    @BindView(R.id.indicator)
    CircleIndicator indicator;

    private TickTimer timer;
    private long elapsedMillis;

    public void setResultCallback(Consumer<Pair<ArrayList<Image>, Long>> resultCallback) {
        this.resultCallback = resultCallback;
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.pick_image_view_images_activity, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Injection must come first, because action, images and initIndex are all read below.
        Router.getInstance().injectBundle(getArguments(), this);
        // Registering with the fragment as lifecycle owner ties the callback to this fragment, so
        // system back runs finishWithResult instead of the host's default.
        getFbActivity().getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                finishWithResult();
            }
        });
        BigImageViewer.initialize(GlideImageLoader.with(getFbActivity()));

        titleBar.setVisibility(View.VISIBLE);
        if (TextUtils.equals(action, "delete")) {
            titleBar.setRightImageRes(R.drawable.pick_image_image_delete);
            titleBar.setClickListener(new TitleBar.EmptyClickListener() {
                @Override
                public boolean onBackClick() {
                    finishWithResult();
                    return true;
                }

                @Override
                public void onRightClick() {
                    if (images.isEmpty()) {
                        return;
                    }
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
                    // Permission is asked on each tap. On a grant, the page that is current when
                    // the answer arrives is saved.
                    new PermissionRequester(ViewImagesFragment.this)
                            .request(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})
                            .subscribe(new LifecycleApiObserver<Boolean>(ViewImagesFragment.this) {
                                @Override
                                public void onNext(Boolean ret) {
                                    handleResult(ret);
                                }

                                private void handleResult(Boolean ret) {
                                    if (ret) {
                                        String path = images.get(viewPager.getCurrentItem()).getPath();
                                        saveImage(path);
                                    } else {
                                        ToastUtils.showShort("请允许权限申请");
                                    }
                                }

                                @Override
                                public void onError(Throwable e) {
                                    ToastUtils.showShort("请允许权限申请");
                                }
                            });
                }
            });
        } else {
            titleBar.setVisibility(View.GONE);
        }

        showImages(images, initIndex);

        // startTimer here only builds the timer, and ticking begins in onResume.
        startTimer();

    }

    /**
     * The callback receives the same list object that delete edited. The pop is synchronous and is
     * skipped when there is no fragment manager.
     */
    private void finishWithResult() {
        if (resultCallback != null) {
            resultCallback.accept(new Pair<>(images, elapsedMillis));
        }

        if (getFragmentManager() != null) {
            getFragmentManager().popBackStackImmediate();
        }
    }

    private void showImages(List<Image> images, int initIndex) {
        if (CollectionUtils2.isEmpty(images)) {
            titleBar.setTitle("照片");
            emptyView.setVisibility(View.VISIBLE);
            viewPager.setVisibility(View.GONE);
            indicator.setVisibility(View.GONE);
        } else {
            if (images.size() < 2) {
                indicator.setVisibility(View.GONE);
            } else {
                indicator.setVisibility(View.VISIBLE);
            }

            emptyView.setVisibility(View.GONE);
            viewPager.setVisibility(View.VISIBLE);

            // Clamps as in the activity, so 3 images with an index of 5 show page 2 and "3/3".
            initIndex = Math.min(initIndex, images.size() - 1);
            titleBar.setTitle(String.format("%s/%s", initIndex + 1, images.size()));
            // A tap on a page goes to onBackClick and then to finishWithResult.
            viewPager.setAdapter(new ViewImagesActivity.ImagePagerAdapter(images, this::onBackClick));
            viewPager.clearOnPageChangeListeners();
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    titleBar.setTitle(String.format("%d/%d", position + 1, images.size()));
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
            indicator.setViewPager(viewPager);
            viewPager.setCurrentItem(initIndex);
        }
    }

    private void onBackClick(Void v) {
        finishWithResult();
    }

    private void saveImage(String path) {
        // Both the blocking save and the toast run on IoScheduler.io(). LifecycleApiObserver ties
        // delivery to this fragment.
        Observable.<Boolean>create(emitter -> saveImageOnSubscribe(path, emitter))
                .subscribeOn(IoScheduler.io())
                .observeOn(IoScheduler.io())
                .subscribe(new LifecycleApiObserver<Boolean>(this) {
                    @Override
                    public void onNext(Boolean ret) {
                        handleResult(ret);
                    }

                    @Override
                    public void onError(Throwable e) {
                        handleError(e);
                    }

                    private void handleResult(Boolean ret) {
                        ToastUtils.showShort(ret ? "保存成功" : "保存失败");
                    }

                    private void handleError(Throwable e) {
                        ToastUtils.showShort("保存失败");
                    }
                });
    }

    /**
     * Emits one Boolean and then completes. An exception thrown here reaches onError through
     * Observable.create.
     */
    private void saveImageOnSubscribe(String path, Emitter emitter) throws Exception {
        emitter.onNext(saveImageToDownloads(path));
        emitter.onComplete();
    }

    private boolean saveImageToDownloads(String path) throws Exception {
        // get() blocks until the file is ready. The name is "vallenix-<millis>.<ext>", with "jpg"
        // when the path has no extension. True only for a non-empty output path.
        File image = ImageLoader.with(this).downloadOnly().load(path).submit(Integer.MIN_VALUE, Integer.MIN_VALUE).get();
        String extension = FileUtils2.getFileExtension(path);
        if (TextUtils.isEmpty(extension)) {
            extension = "jpg";
        }
        // The fixed locale keeps the timestamp digits ASCII whatever the device locale is.
        String fileName = String.format(Locale.CHINESE, "vallenix-%d.%s", System.currentTimeMillis(), extension);
        String out = ImageUtils.copyToFile(image,
                new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), fileName)
        );
        return !TextUtils.isEmpty(out);
    }

    @Override
    public void onResume() {
        super.onResume();

        // This is where the timer first starts, and it restarts here after each pause.
        if (timer != null) {
            timer.cancel();
            timer.start();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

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
        // Builds the timer without starting it.
        timer = new TickTimer(Integer.MAX_VALUE, 1 * 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                elapsedMillis += 1 * 1000;
            }

            @Override
            public void onFinish() {

            }
        };
    }
}
