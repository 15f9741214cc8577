package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.pdf.PdfView;
import com.vallenix.android.pdf.base.PdfViewer;
import com.vallenix.android.smartpen.SmartpenApi;
import com.vallenix.android.smartpen.data.PageAreaInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

/**
 * Shows the pages a pen exercise is written on: its content areas name the pen book and the pages
 * of it they lie on; the book's PDF is fetched (and cached) and those pages are shown in the
 * container, one under the other. loadPages gives success once the pages are in place, failure
 * when there is no area to show.
 */
public class SmartpenViewer {
    private final Context context;
    private final FrameLayout container;
    private final List<PageAreaInfo> areas;

    public SmartpenViewer(Context context, FrameLayout container, List<PageAreaInfo> areas) {
        this.context = context;
        this.container = container;
        this.areas = areas;
    }

    public Observable<ApiResult> loadPages() {
        if (CollectionUtils2.isEmpty(areas)) {
            return Observable.just(ApiResult.STATE_FAILURE);
        }
        // All areas of one sheet lie in the same book.
        return SmartpenApi.getInstance().book(areas.get(0).bookId)
                .flatMap(rsp -> PdfFileCache.getInstance().resolvePdfPath(rsp.getDataWhenSuccess().pdfUrl))
                .observeOn(MainScheduler.main())
                .map(this::showPages);
    }

    private ApiResult showPages(String path) {
        // Each page once, in book order.
        TreeSet<Integer> pages = new TreeSet<>();
        for (PageAreaInfo area : areas) {
            pages.add(area.pageIndex);
        }
        PdfView pdfView = new PdfView(context);
        pdfView.setAdapter(new PageAdapter());
        pdfView.setRenderMode(PdfView.Direction.VERTICAL, PdfView.ScrollMode.CONTINUATION);
        pdfView.setData(path);
        pdfView.setPageList(new ArrayList<>(pages));
        container.removeAllViews();
        ViewUtils.addViewMatchParent(container, pdfView);
        return ApiResult.STATE_SUCCESS;
    }

    static class PageAdapter extends PdfPageAdapter<PageHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ImageView imageView = new ImageView(parent.getContext());
            imageView.setAdjustViewBounds(true);
            imageView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            return new PageHolder(imageView);
        }
    }

    /** One page, rendered off the main thread into a bitmap of the page's on-screen size. */
    static class PageHolder extends PdfPageViewHolder {
        private Disposable render;

        PageHolder(ImageView itemView) {
            super(itemView);
        }

        @Override
        protected void bindPage(int position, int pageIndex, MuPdfLib.PdfRenderer renderer) {
            recycle();
            PointF size = PdfViewer.getPageSize(renderer, pageIndex);
            // A page the document can't measure has nothing to draw.
            if ((int) size.x <= 0 || (int) size.y <= 0) {
                return;
            }
            render = Observable.fromCallable(() -> {
                Bitmap bitmap = Bitmap.createBitmap((int) size.x, (int) size.y, Bitmap.Config.ARGB_8888);
                renderer.renderPage(pageIndex, bitmap);
                return bitmap;
            })
                    .subscribeOn(IoScheduler.io())
                    .observeOn(MainScheduler.main())
                    .subscribe(((ImageView) itemView)::setImageBitmap, Throwable::printStackTrace);
        }

        @Override
        public void recycle() {
            if (render != null) {
                render.dispose();
                render = null;
            }
        }
    }
}
