/*
 * Answer editor page made of a text field plus a three-column image grid run by ImagePickerAdapter
 * with a cap of nine images. init inflates the layout, binds the views and installs an empty
 * adapter, so getAnswer and getImages are only usable after it. Grid events come back through
 * dispatchImageEvent and are handed to the Delegate. The host later pushes the resulting list back
 * in with setImages, which rebuilds the grid.
 */
package com.vallenix.android.moment.question.answer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.moment.R;
import com.vallenix.android.pickimage.Image;

import java.util.LinkedList;
import java.util.List;

import unnamed.ImagePickerAdapter;

/**
 * Editable answer page.
 * <p>
 * User inputs here.
 */
public class AnswerEditPage extends FbLinearLayout {

    /**
     * Receives grid events: onImagesPicked when the adapter reports picked as true, and
     * onImageDeleted with the position otherwise. Both receive the adapter's current list.
     */
    public interface Delegate {
        void onImagesPicked(List<Image> images);

        void onImageDeleted(int index, List<Image> images);
    }

    @BindView(R.id.answer_text_view)
    EditText answerTextView;
    @BindView(R.id.answer_images_view)
    RecyclerView answerImagesView;

    private ImagePickerAdapter imagesAdapter;
    private final int maxImageCount = 9;
    private final int maxTextLength = 5000;
    private Delegate delegate;

    public AnswerEditPage(Context context) {
        super(context);
    }

    public AnswerEditPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnswerEditPage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        inflater.inflate(R.layout.moment_question_answer_edit_page, this, true);
        ButterKnife.bind(this);
        // Installs the first adapter over an empty list; getImages reads from this adapter, so it
        // depends on this call having run.
        resetImages();
    }

    private void resetImages() {
        setImages(null);
    }

    public String getAnswer() {
        return answerTextView.getText().toString();
    }

    public List<Image> getImages() {
        return imagesAdapter.getImages();
    }

    /**
     * A null list becomes a fresh empty one. Each call replaces the layout manager and the adapter
     * instead of updating the old ones, so the grid always shows exactly the list passed in.
     */
    public void setImages(List<Image> images) {
        List<Image> datas = images != null ? images : new LinkedList<>();
        answerImagesView.setLayoutManager(new GridLayoutManager(getContext(), 3, RecyclerView.VERTICAL, false));
        imagesAdapter = new ImagePickerAdapter(datas, this::dispatchImageEvent, maxImageCount);
        answerImagesView.setAdapter(imagesAdapter);
    }

    private void dispatchImageEvent(List<Image> images, int index, boolean picked) {
        // Without a delegate the events are dropped, for example before the host has called
        // setDelegate.
        if (delegate == null) {
            return;
        }

        if (picked) {
            delegate.onImagesPicked(images);
        } else {
            delegate.onImageDeleted(index, images);
        }
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }
}
