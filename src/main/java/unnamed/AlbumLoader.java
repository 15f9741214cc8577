/*
 * Reads every image row from the external media store, newest added first, and groups the image
 * files into albums by the name of their parent folder. An extra album holding every image is put
 * at the front of the list. loadAlbums wraps the query in an Observable that runs on an I/O thread
 * and delivers the single list on the main thread. queryAlbums owns the cursor, and buildAlbums
 * turns its rows into Album and Image objects.
 */
package unnamed;

import io.reactivex.android.schedulers.AndroidSchedulers;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.vallenix.android.pickimage.Album;
import com.vallenix.android.pickimage.Image;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import io.reactivex.Observable;
import io.reactivex.Emitter;
import io.reactivex.schedulers.Schedulers;
import androidx.core.content.ContentResolverCompat;
import androidx.core.os.CancellationSignal;

public class AlbumLoader {
    /**
     * buildAlbums reads these columns by position: index 1 is the file path and index 2 the
     * modification time. Reordering this array changes what is read.
     */
    private static final String[] projection = new String[]{
            MediaStore.Images.ImageColumns.DISPLAY_NAME,
            MediaStore.Images.ImageColumns.DATA,
            MediaStore.Images.ImageColumns.DATE_MODIFIED,
    };

    AlbumLoader() {}

    /**
     * Nothing is queried until subscription, and each subscriber triggers its own fresh query. A
     * failure inside the query reaches the subscriber as onError.
     */
    public static Observable<List<Album>> loadAlbums(Context context) {
        return Observable.<List<Album>>create(emitter -> emitAlbums(context, emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    private static void emitAlbums(Context context, Emitter<List<Album>> emitter) throws Exception {
        List<Album> albums = queryAlbums(context);
        emitter.onNext(albums);
        emitter.onComplete();
    }

    private static CancellationSignal cancelSignal;

    /**
     * Returns an empty list when the resolver gives no cursor. Otherwise the cursor is closed
     * after the albums are built, even if building throws.
     */
    private static List<Album> queryAlbums(Context context) {
        if (cancelSignal != null) {
            cancelSignal.cancel();
        }
        Cursor cursor;
        try {
            cursor = ContentResolverCompat.query(
                    context.getContentResolver(),
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    projection,
                    null,
                    null,
                    MediaStore.Images.Media.DATE_ADDED + " DESC",
                    cancelSignal);

            if (cursor != null) {
                try {
                    cursor.getCount();
                    return buildAlbums(cursor);
                }finally {
                    cursor.close();
                }
            }
            return new LinkedList<>();
        } finally {
            synchronized (AlbumLoader.class) {
                cancelSignal = null;
            }
        }
    }

    /**
     * Rows are skipped when the file is missing or empty, when it has no parent, or when the
     * parent has an empty name. Albums are keyed by folder name only, so /a/Camera/x.jpg and
     * /b/Camera/y.jpg land in one album named Camera. Each Image object is shared by its folder
     * album and the all-images album.
     */
    private static List<Album> buildAlbums(Cursor data) {
        Map<String, Album> folderMap = new HashMap<>();
        final Album allAlbum = new Album();
        allAlbum.setName("所有照片");
        while (data.moveToNext()) {
            String path = data.getString(data.getColumnIndexOrThrow(projection[1]));
            File imageFile = new File(path);
            if (!FileUtils2.isFileExists(imageFile) || FileUtils2.getFileSize(path) <= 0) {
                continue;
            }
            File parentFile = imageFile.getParentFile();
            if (parentFile == null) {
                continue;
            }
            String albumName = parentFile.getName();
            if (TextUtils.isEmpty(albumName)) {
                continue;
            }
            long updateTime = data.getLong(data.getColumnIndexOrThrow(projection[2]));
            Image image = new Image();
            image.setPath(path);
            image.setUpdateTime(updateTime);
            Album album = folderMap.get(albumName);
            if (album == null) {
                album = new Album();
                album.setName(albumName);
                folderMap.put(albumName, album);
            }
            album.addImage(image);
            allAlbum.addImage(image);
        }
        // Folder albums are sorted by their own ordering first. The all-images album is inserted
        // at index 0 afterwards, so it stays first whatever that ordering is.
        final List<Album> albums = new ArrayList<>(folderMap.values());
        Collections.sort(albums);
        albums.add(0, allAlbum);
        for (Album album : albums) {
            Collections.sort(album.getImages());
        }
        return albums;
    }

    public interface ImagePicker {
        boolean isMultiSelect();
        List<Image> getImages();
        void setImages(List<Image> images);
        Image  toggleImage(Image image);
        void onImageSelected(Image image);
    }
}
