/*
 * Holds one web view per RecyclerView item, created for the book, and bind shows the content
 * resource at the given position in it. After each layout pass the holder jumps to a requested
 * anchor or page when the jump targets this resource and reapplies the notes for the position.
 * Each page change inside the view is turned into a book-wide index through the EpubView's
 * chapterManager offsets.
 */
package unnamed;

import android.net.Uri;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.epub.EpubView;
import com.vallenix.android.epub.EpubWebView;
import com.vallenix.android.epub.Note;

import java.util.List;

import nl.siegmann.epublib.domain.Book;

public class EpubPageViewHolder extends RecyclerView.ViewHolder {
    private EpubView epubView;
    private Book book;
    private EpubWebView.Config config;
    private EpubWebView.ReaderListener listener;
    private EpubWebView.WordClickListener clickListener;

    public EpubPageViewHolder(EpubView epubView, Book book, EpubWebView.Config config, EpubView.PageIndexListener indexListener, EpubWebView.WordClickListener clickListener, ValueMapper<Uri, Boolean> converter2) {
        // The web view has to be built inside the super call, before any field is set, and bind
        // later casts itemView back to EpubWebView.
        super(EpubView.createWebView(epubView.getContext(), book, converter2));
        this.epubView = epubView;
        this.book = book;
        this.config = config;
        this.listener = indexListener;
        this.clickListener = clickListener;
    }

    public void bind(final int position, final EpubView.HrefJump hrefJump) {
        final EpubWebView webView = (EpubWebView) this.itemView;
        webView.setListener(listener);
        webView.setClickWordListener(clickListener);
        // The layout listener is replaced on every bind so that the position and hrefJump it
        // captures belong to the current binding.
        webView.setLayoutListener(new EpubWebView.LayoutListener() {

            @Override
            public void onLayoutEnd2(int totalPageCount) {
                //目标页面滚动
                if (hrefJump != null && hrefJump.href != null && webView.getHref() != null && hrefJump.href.equals(webView.getHref())) {
                    if (CollectionUtils3.isNotEmpty(hrefJump.fragment)) {
                        webView.goToAnchor2(hrefJump.fragment);
                    } else {
                        webView.gotoPage(hrefJump.index, false);
                    }
                }

                // Notes are reapplied after every layout end, since a new layout can redraw the
                // page.
                List<Note> hightlights = epubView.getNotesAt(position);
                webView.setHightlight(hightlights);
            }

            @Override
            public void onPageChanged2(int current) {
                // Without a chapterManager, page changes are not reported.
                if (epubView.chapterManager == null) {
                    return;
                }
                int offset = epubView.chapterManager.offsetOf(webView.getHref());
                // The page within this resource is shifted by the pages before it, so offset 30
                // and current page 4 report index 34.
                int index = offset + current;
                epubView.onPageChanged(index);
            }
        });
        webView.setConfig(config);
        // The config is set before the load, and position must be within the book's contents list
        // or get throws.
        EpubView.loadResource(webView, book.getContents().get(position));
    }
}
