/*
 * PDF reader for one e-book: getPdfSource requests the book detail by bookId, then flatMaps the
 * response into the viewer's PDF source, built from the detail's e-book URL.
 */
package com.vallenix.android.module.vip.ebook.read;

import com.vallenix.android.module.vip.VipEBookApis;
import com.vallenix.android.module.vip.ebook.data.EBookItemBean;
import com.vallenix.android.pdf.viewer.PdfViewActivity;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.router.annotation.PathVariable;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;

public class EbookPdfViewActivity extends PdfViewActivity {
    /**
     * Filled from the route path, and it is the only input used to find the book.
     */
    @PathVariable
    long bookId;

    @Override
    public Observable<String> getPdfSource() {
        return VipEBookApis.create()
                .ebookDetail(bookId)
                .flatMap(this::loadEbookSource);
    }

    private ObservableSource loadEbookSource(BaseRsp rsp) throws Exception {
        final EBookItemBean book = (EBookItemBean) rsp.getDataWhenSuccess();
        return createPdfSource(book.getEBookUrl());
    }
}
