/*
 * Serializable note model that converts between the picker's Image objects and the stored image
 * list, which is serialized under the "accessories" key. setImages turns each Image path into an
 * image id, and getImages(prefix) turns the stored ids back into Image paths through
 * CampTikuApis.getImageUrl, building a new list on each call.
 */
package com.vallenix.android.training_camp.summary.note;

import android.net.Uri;
import android.text.TextUtils;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.pickimage.Image;
import com.vallenix.android.training_camp.services.CampTikuApis;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import unnamed.CollectionUtils;

public class CampNote extends BaseData implements Serializable {
    private String content;
    @SerializedName(value = "accessories")
    private List<NoteImage> images;
    private long exerciseId;

    public void setExerciseId(long exerciseId) {
        this.exerciseId = exerciseId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    /**
     * A null or empty input stores an empty list from Collections.emptyList() instead of null, so
     * getImages returns an empty list for it.
     */
    public void setImages(List<Image> images) {
        if (CollectionUtils.isEmpty(images)) {
            this.images = Collections.emptyList();
            return;
        }
        this.images = new LinkedList<>();
        for (Image image : images) {
            NoteImage ni = convertToNoteImage(image);
            this.images.add(ni);
        }
    }

    public List<Image> getImages(String prefix) {
        List<Image> list = new LinkedList<>();
        if (CollectionUtils.isEmpty(images)) return list;
        for (NoteImage noteImage : images) {
            list.add(convertToImage(noteImage, prefix));
        }
        return list;
    }

    private static Image convertToImage(NoteImage noteImage, String prefix) {
        Image image = new Image();
        image.setPath(CampTikuApis.getImageUrl(prefix, noteImage.imageId));
        return image;
    }

    /**
     * A path that starts with "http" is parsed as a URI and only its last path segment is kept as
     * the id (segments a/b/c give "c"); any other path is kept whole. An empty path, or any
     * exception while parsing, returns the NoteImage with its id left null.
     */
    private static NoteImage convertToNoteImage(Image image) {
        NoteImage ni = new NoteImage();
        try {
            if (TextUtils.isEmpty(image.getPath())) return ni;

            if (image.getPath().startsWith("http")) {
                Uri uri = Uri.parse(image.getPath());
                List<String> pathSegs = uri.getPathSegments();
                ni.imageId = pathSegs.get(pathSegs.size() - 1);
            } else {
                ni.imageId = image.getPath();
            }

        } catch (Exception e) {
            // ignore
        }
        return ni;
    }

    static class NoteImage extends BaseData implements Serializable {
        /**
         * Every NoteImage carries the same constant type value of 1.
         */
        private final int type = 1;
        private String imageId;
    }
}
