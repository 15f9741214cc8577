/*
 * Connects an episode's book notes to pen sync events and opens the linked book. The constructor
 * registers a lifecycle observer and runs showBookNoteGuide. For episodes with books, that
 * registers one sync listener with PenSyncManager, and the observer removes it again on destroy.
 * Sync start and stop are reported to the callback set by setListener. Two static methods keep a
 * boolean preference that records whether the sync tip has been shown.
 */
package unnamed;

import androidx.lifecycle.DefaultLifecycleObserver;

import android.content.Context;

import com.vallenix.android.business.ke.data.BookNote;
import com.vallenix.android.business.ke.data.Episode;
import androidx.lifecycle.LifecycleOwner;

public class SmartpenGuideHelper {

    Episode episode;
    SmartpenController.SmartpenCallback listener;
    public PenSyncManager.SyncListener mediaListener;

    public SmartpenGuideHelper(LifecycleOwner lifecycleOwner, Episode episode) {
        this.episode = episode;

        // The listener is unregistered when the owner is destroyed, so PenSyncManager stops
        // calling into this helper and its callback after the screen has gone.
        lifecycleOwner.getLifecycle().addObserver(new DefaultLifecycleObserver() {
            @Override
            public void onDestroy(LifecycleOwner owner) {
                if (mediaListener != null) {
                    PenSyncManager.getInstance().removeListener(mediaListener);
                }
            }
        });
        // This runs inside the constructor, before setListener can be called, so listener is still
        // null during this first call.
        showBookNoteGuide(episode);
    }

    public void setListener(SmartpenController.SmartpenCallback listener) {
        this.listener = listener;
    }

    private void showBookNoteGuide(Episode episode) {
        // An episode without a book note or without books gets no sync listener at all.
        if (episode.bookNote == null || CollectionUtils2.isEmpty(episode.bookNote.books)) {
            return;
        }

        if (episode.bookNote.hasNote && listener != null) {
            listener.onTipDismissed();
        }

        // The sync listener reads the listener field each time an event arrives, so it reaches a
        // callback set after registration.
        if (mediaListener == null) {
            mediaListener = new PenSyncManager.SyncListener() {
                @Override
                public void onSyncStart() {
                    if (listener != null) {
                        listener.onSmartpenChanged(true);
                    }
                }

                @Override
                public void onSyncStop() {
                    if (listener != null) {
                        listener.onSmartpenChanged(false);
                    }
                }
            };
        }

        PenSyncManager.getInstance().addListener(mediaListener);
    }

    static void markGuideShown() {
        // The key is built by PreferenceKeys.build, and the same call is used when reading, so the
        // two methods use the same key.
        PreferenceUtils.putValue("video", PreferenceKeys.build("guide.smartpen"), true);
    }

    static boolean isGuideShown() {
        return PreferenceUtils.getValue("video", PreferenceKeys.build("guide.smartpen"), false);
    }

    void openBook(Context context) {
        if (episode == null || episode.bookNote == null || CollectionUtils2.isEmpty(episode.bookNote.books)) {
            return;
        }
        // Only the first book is opened, at its start page.
        BookNote.BookInfo bookInfo = episode.bookNote.books.get(0);
        Router.getInstance().open(context,
                String.format("/smartpen/book/view/%s?pageIndex=%s", bookInfo.bookId, bookInfo.getStartPageIndex()));
    }

}
