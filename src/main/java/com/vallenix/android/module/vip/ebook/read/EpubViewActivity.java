/*
 * EPUB reader for an e-book given either by URL or by id. createBookSource downloads from bookUrl
 * directly when it is set. Otherwise it first fetches the book detail by bookId and stores the
 * detail's URL in bookUrl. Both paths end in loadBook, which on subscription performs a blocking
 * HTTP GET and parses the body into a Book, emitting it once.
 */
package com.vallenix.android.module.vip.ebook.read;

import android.os.Bundle;
import android.text.TextUtils;

import com.vallenix.android.common.FbAppConfig;
import com.vallenix.android.ebook.EpubActivity;
import com.vallenix.android.module.vip.VipEBookApis;
import com.vallenix.android.module.vip.ebook.data.EBookItemBean;
import com.vallenix.android.network.exception.ApiException;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.router.annotation.RequestParam;

import java.io.InputStream;

import nl.siegmann.epublib.domain.Book;

import okhttp3.Request;
import okhttp3.Response;

import unnamed.CollectionUtils2;
import io.reactivex.Emitter;
import unnamed.EpubParser;
import unnamed.HttpClientManager;
import unnamed.IoScheduler;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;

public class EpubViewActivity extends EpubActivity {
    @RequestParam("bookId")
    long bookId;
    @RequestParam("bookUrl")
    String bookUrl;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    
    @Override
    public boolean isCallLegal() {
        // The call counts as legal when a URL is given or the id is non-zero.
        return CollectionUtils2.isNotEmpty(bookUrl) || bookId != 0;
    }
    
    @Override
    public Observable<Book> createBookSource() {
        if (TextUtils.isEmpty(bookUrl)) {
            return VipEBookApis.create()
                    .ebookDetail(bookId)
                    .observeOn(IoScheduler.io())
                    .flatMap(this::loadBookOnSuccess);
        }
        // The debug rewrite applies only to a URL passed in, not to one fetched from the detail.
        if (FbAppConfig.getInstance().isDebug()) {
            // debug builds download the book over plain http
            bookUrl = bookUrl.replaceFirst("https", "http");
        }
        return loadBook(bookUrl);
    }
    
    private ObservableSource loadBookOnSuccess(BaseRsp rsp) throws Exception {
        bookUrl = ((EBookItemBean) rsp.getData()).getEBookUrl();
        return loadBook(bookUrl);
    }
    
    private Observable<Book> loadBook(String url) {
        // Nothing is downloaded until the Observable is subscribed.
        return Observable.create(emitter -> downloadBook(url, emitter));
    }
    
    private static void downloadBook(String url, Emitter<Book> emitter) throws Exception {
        // try-with-resources closes the response only after parsing inside the block has finished
        // with the stream.
        try (Response response = HttpClientManager.getInstance().getClient()
                .newCall(new Request.Builder().url(url).get().build())
                .execute()) {
            if (response.isSuccessful()) {
                InputStream inputStream = response.body().byteStream();
                Book book = new EpubParser().parse(inputStream);
                emitter.onNext(book);
                emitter.onComplete();
            } else {
                // A non-success status throws, and Observable.create routes the exception to
                // onError, so no Book is emitted.
                throw new ApiException();
            }
        }
    }
    
    @Override
    public long getBookId() {
        return bookId;
    }
}
