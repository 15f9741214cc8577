/*
 * Shows the completion screen for a finished word book: the cover, the name and a three-line
 * summary of words learned, days studied and test count, all read from the route fields. Two
 * buttons lead away from it. Changing the book opens the book list and closes this screen. Redoing
 * asks for confirmation, then asks BookStatusHelper to clear the book's status; on success it
 * reopens the recite home before finishing.
 */
package com.vallenix.android.module.kaoyan.reciteword.home;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.module.kaoyan.reciteword.R;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.RequestParam;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.Locale;

import unnamed.DensityUtils;
import unnamed.ImageLoader;
import unnamed.ImageOptions;
import unnamed.EventTracker;
import unnamed.ReciteWordDialogs;
import unnamed.BookStatusHelper;
import unnamed.ReciteWordRouter;
import unnamed.WindowUtils;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import unnamed.ViewBinder;

public class WordFinishActivity extends BaseActivity {

    /**
     * Course key, passed unchanged to every router call and status call in this file.
     */
    @PathVariable
    private String tiCourse;

    @RequestParam
    private String bookCover;

    @RequestParam
    private String bookName;

    @RequestParam
    private int wordCnt;

    @RequestParam
    private int learnDayCnt;

    @RequestParam
    private int challengeCnt;

    @RequestParam
    private int bookId;

    private ViewBinder viewBinder;

    @Override
    public int getLayoutResId() {
        return R.layout.kaoyan_reciteword_finish_activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewBinder = new ViewBinder(findViewById(R.id.rootView));
        WindowUtils.setTranslucentStatus(getWindow());
        // The layout draws under the status bar and the light
        // status text stays readable over it.
        WindowUtils.setStatusBarColor(getWindow(), Color.TRANSPARENT);
        WindowUtils.setStatusBarTextLight(getWindow());

        // The cover is center-cropped with 5dp rounded corners, the same treatment the home screen
        // gives its cover.
        ImageView imageView = findViewById(R.id.book_cover);
        (ImageLoader.with(imageView)
                .load(bookCover)
                .centerCrop())
                .apply(new ImageOptions().transform(new RoundedCorners(DensityUtils.dpToPx(5.0F))))
                .into(imageView);

        // The placeholders are filled in the order wordCnt, learnDayCnt, challengeCnt, so 600, 30
        // and 2 give three lines separated by blank lines.
        viewBinder.setText(R.id.book_name, bookName)
                .setText(R.id.book_desc,
                        String.format(Locale.getDefault(),
                                "学习单词: %d个\n\n学习时间: %d天\n\n测试次数: %d次",wordCnt, learnDayCnt, challengeCnt))
                .setVisible(R.id.book_desc, true)
                .setOnClickListener(R.id.change_book, this::onChangeBookClick)
                .setOnClickListener(R.id.redo, this::onRedoClick);
    }

    private void onChangeBookClick(View v) {
        // The fourth argument is true here, where the home screen's book switcher passes false.
        // This screen finishes right after, so it does not stay on the back stack.
        ReciteWordRouter.openBookList(getSelf(), tiCourse, false, true, 2020);
        EventTracker.logEvent(70010111L, new Object[0]);
        finish();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Only opens the dialog; the book status is cleared later in requestSetBook, once the dialog
     * calls back.
     */
    private void onRedoClick(View v) {
        ReciteWordDialogs.showConfirmDialog(
                getSelf(),
                getDialogManager(),
                this::requestSetBook
        );
        EventTracker.logEvent(70010112L, new Object[0]);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * The Boolean from the dialog is not read. Reaching this method is enough to send the clear
     * request for this bookId.
     */
    private void requestSetBook(Boolean confirm) {
        BookStatusHelper.requestClearBookStatus(tiCourse, bookId, this, this::onSetBookResult);
    }


    /**
     * True means the clear worked: a toast, then the recite home for the same course, then this
     * screen closes. False leaves the screen open and shows a network-error toast.
     */
    private void onSetBookResult(Boolean result) {
        if (result) {
            ToastUtils.showShort("设置成功");
            ReciteWordRouter.openReciteHome(tiCourse);
            finish();
        }else {
            ToastUtils.showShort("网络错误");
        }
    }
}
