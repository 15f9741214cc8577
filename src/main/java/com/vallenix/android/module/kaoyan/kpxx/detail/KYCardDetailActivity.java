/*
 * Injects the route's values, copies the book id into the intent for the base load, and hands the
 * base screen a view model aimed at the course's API. Practice starts with every extra
 * KYCardPractiseActivity needs, including the course and the book's exercise data.
 */
package com.vallenix.android.module.kaoyan.kpxx.detail;

import android.content.Intent;

import androidx.lifecycle.ViewModelProviders;

import com.vallenix.android.module.kaoyan.kpxx.api.KYKpxxApis;
import com.vallenix.android.module.kaoyan.kpxx.practice.KYCardPractiseActivity;
import com.vallenix.android.module.zhaojiao.kpxx.data.CardBookDetailBean;
import com.vallenix.android.module.zhaojiao.kpxx.data.CardContentBean;
import com.vallenix.android.module.zhaojiao.kpxx.data.UserBookStudyBean;
import com.vallenix.android.module.zhaojiao.kpxx.ui.CardDetailActivity;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.RequestParam;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import unnamed.CardBookViewModel;

/**
 * A recite book of a postgraduate (kaoyan) course (/{tiCourse}/kpxx/carddetail): the book screen of the knowledge
 * cards, its book, daily target and study start asked of the course's API, the study itself in
 * {@link KYCardPractiseActivity}.
 */
public class KYCardDetailActivity extends CardDetailActivity {

    @PathVariable
    protected String tiCourse;

    @RequestParam
    protected long reciteBookId;

    @RequestParam
    protected String bizId;

    @RequestParam
    protected int bizType;

    @Override
    protected void loadCardDetail() {
        // the route hands the book id over as text; the book screen reads it as a long extra
        getIntent().putExtra(reciteBookIdKey, reciteBookId);
        // Super runs after the putExtra so the base load finds the book id already in the intent.
        super.loadCardDetail();
    }

    @Override
    protected CardBookViewModel createViewModel() {
        // The provider builds the model through its no-argument constructor, so the route values
        // are set on fields afterwards. The same instance survives configuration changes, and the
        // fields are reset on each call.
        BookViewModel viewModel = ViewModelProviders.of(this).get(BookViewModel.class);
        viewModel.tiCourse = tiCourse;
        viewModel.bizId = bizId;
        viewModel.bizType = bizType;
        return viewModel;
    }

    @Override
    protected void openPractise(List<CardContentBean> cards, long reciteBookId, float todayStudyRate, int cardIndex) {
        Intent intent = new Intent(this, KYCardPractiseActivity.class);
        // Intent extras need a Serializable, so the cards are copied into an ArrayList rather than
        // passed as a List.
        intent.putExtra("cards", new ArrayList<>(cards));
        intent.putExtra("reciteBookId", reciteBookId);
        intent.putExtra("todayStudyRate", todayStudyRate);
        intent.putExtra("cardIndex", cardIndex);
        intent.putExtra("studyMode", 0);
        // The practice screen uses tiCourse as its API prefix.
        intent.putExtra("tiCourse", tiCourse);
        // bookDetail must already be loaded here. KYCardPractiseActivity reads exerciseExt back
        // with getSerializableExtra for its end card.
        intent.putExtra("exerciseExt", bookDetail.exerciseExt);
        startActivity(intent);
    }

    public static class BookViewModel extends CardBookViewModel {
        String tiCourse;
        String bizId;
        int bizType;

        @Override
        protected Observable<BaseRsp<CardBookDetailBean>> bookDetailRequest(long bookId) {
            return KYKpxxApis.createApi(tiCourse).getCardBookDetail(bookId);
        }

        @Override
        protected Observable<BaseRsp<JsonElement>> dailyTargetRequest(long bookId, int dailyTarget) {
            // The API takes the target first and the book id second, the reverse of this method's
            // parameters.
            return KYKpxxApis.createApi(tiCourse).commitDailyTarget(dailyTarget, bookId);
        }

        @Override
        protected Observable<BaseRsp<UserBookStudyBean>> studyRequest(long bookId, long cardId) {
            // Only the study start carries bizId and bizType; the other two requests need just the
            // course and book.
            return KYKpxxApis.createApi(tiCourse).startCardStudy(cardId, bookId, bizId, bizType);
        }
    }
}
