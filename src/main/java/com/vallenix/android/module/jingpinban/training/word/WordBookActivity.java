/*
 * Shows a training's word book as a list and lets the user save it as an image. onCreate fetches
 * the book by userTrainingId, and showBook then fills the list and wires the title bar's right
 * button. That button runs a storage-permission loop (checkPermissionAndSave,
 * requestStoragePermission, onPermissionResult) that keeps asking until the user grants it or
 * leaves. On grant, saveBookImage downloads the share image into the public Pictures folder, and
 * the callbacks after it report the result and ask the media scanner to index the file.
 */
package com.vallenix.android.module.jingpinban.training.word;

import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.app.ui.dialog.AlertDialog;
import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.module.jingpinban.R;
import com.vallenix.android.module.jingpinban.apis.JPBKeApi;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.ApiObserverNew;
import com.vallenix.android.router.annotation.PathVariable;

import java.io.File;
import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.functions.Consumer;
import unnamed.DensityUtils2;
import unnamed.FileDownloader;
import unnamed.IoScheduler;
import unnamed.MainScheduler;
import unnamed.PermissionRequester;
import unnamed.WordBookAdapters;

public class WordBookActivity extends BaseActivity {
    /**
     * Filled by the router from the navigation path; it keys both the fetch and the saved file
     * name.
     */
    @PathVariable
    private long userTrainingId;

    @BindView(R.id.recycle_view)
    RecyclerView recyclerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The list and the title are only filled once this response delivers a book; no error
        // handler is overridden here.
        JPBKeApi.getApi().getTrainingWords(userTrainingId).subscribe(new ApiObserverNew<BaseRsp<WordBook>>() {
            @Override
            public void onData(BaseRsp<WordBook> data) {
                showBook(data.getData());
            }
        });

        // Negative offsets make neighbouring items overlap: every item gets a negative bottom
        // offset, and every item except the first also gets a negative top offset, using the -7
        // value passed through DensityUtils2.toPixels.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(final Rect outRect, final View view, final RecyclerView parent, final RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // The first item is skipped so that it is not pulled up over the top of the list.
                if (parent.getChildAdapterPosition(view) != 0) {
                    outRect.top = DensityUtils2.toPixels(-7.0F);
                }
                outRect.bottom = DensityUtils2.toPixels(-7.0F);
            }
        });

        recyclerView.setAdapter(null);
    }

    /**
     * The save button captures this book, so saving always uses the book shown most recently.
     */
    public void showBook(final WordBook book) {
        final TitleBar titleBar = findViewById(R.id.titleBar);
        titleBar.setClickListener(new TitleBar.EmptyClickListener() {
            @Override
            public void onRightClick() {
                super.onRightClick();
                checkPermissionAndSave(book);

            }
        });
        titleBar.setTitle(book.getSubTitle());

        recyclerView.setAdapter(WordBookAdapters.create(book));
    }

    @Override
    public int getLayoutResId() {
        return R.layout.jpb_word_book_activity;
    }

    private void checkPermissionAndSave(final WordBook book) {
        final PermissionRequester permissionRequester = new PermissionRequester(this);
        final AtomicReference<Consumer<Boolean>> atomicHandler = new AtomicReference<>();
        // the result handler re-requests the permission through this runnable, hence the reference
        final Runnable requestPermission = () -> requestStoragePermission(permissionRequester, atomicHandler);
        final Consumer<Boolean> permissionResultHandler = granted -> WordBookActivity.this.onPermissionResult(book, requestPermission, granted);
        // The handler must be stored before the first run, because requestStoragePermission reads
        // the reference when it subscribes; running first would subscribe with a null handler.
        atomicHandler.set(permissionResultHandler);
        requestPermission.run();
    }

    private static void requestStoragePermission(final PermissionRequester permissionRequester, final AtomicReference atomicHandler) {
        // Each call issues a new permission request and subscribes the same shared handler, so a
        // re-request from the dialog is handled exactly like the first request.
        permissionRequester.request(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}).subscribe((Consumer<Boolean>) atomicHandler.get());
    }

    /**
     * A denial does not end the flow: the dialog can't be cancelled, so the user either requests
     * again (which loops back here) or closes the activity.
     */
    private void onPermissionResult(final WordBook book, final Runnable requestPermission, final Boolean permitted) throws Exception {
        if (permitted) {
            saveBookImage(book);
        } else {
            new AlertDialog.Builder(this).dialogManager(getDialogManager()).title("此功能需要存储权限").cancelable(false).positiveText("申请权限").negativeText("退出").listener(new AlertDialog.ButtonListener() {
                @Override
                public void onPositive() {
                    requestPermission.run();
                }

                @Override
                public void onNegative() {
                    WordBookActivity.this.finish();
                }
            }).build().show();
        }
    }

    private void saveBookImage(final WordBook book) {
        getDialogManager().showLoading(this, "正在保存到相册");
        final String srcUrl = JPBKeApi.getWordSaveUrl(book.getShareId());
        // The name only depends on userTrainingId, so saving the same training again writes to the
        // same file in the public Pictures folder.
        final File targetFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), String.format("vallenix_word_book_%s.jpg", userTrainingId));

        // The download runs on the IO scheduler and all three callbacks run on the main thread,
        // where the dialog and toasts are touched; the loading dialog is closed by either the
        // failure or the completion callback.
        FileDownloader.download(srcUrl, targetFile).subscribeOn(IoScheduler.io()).observeOn(MainScheduler.main())
                .subscribe(
                        WordBookActivity::onSaveProgress,
                        this::onSaveFailed,
                        () -> onSaveSucceeded(targetFile)
                );
    }

    /**
     * Progress values are ignored; the loading dialog keeps its fixed text for the whole download.
     */
    private static void onSaveProgress(final Integer progress) throws Exception {
        return;
    }

    private void onSaveFailed(final Throwable throwable) throws Exception {
        ToastUtils.showShort(R.string.save_fail);
        getDialogManager().dismissLoading();
    }

    private void onSaveSucceeded(final File targetFile) throws Exception {
        getDialogManager().dismissLoading();
        ToastUtils.showShort("保存成功，请打开相册查看");
        // Asks the media scanner to index the new file so that it appears in the gallery the
        // success toast points the user to.
        final Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(Uri.fromFile(targetFile));
        sendBroadcast(intent);
    }
}
