/*
 * Shows the user's note inside the solution: a label, an add/edit button, the note text and one
 * image view per image accessory. render rebuilds the image list each time, and each image starts
 * as a placeholder sized from the stored screen size, then a load callback resizes it. Tapping an
 * image opens a gallery over all images in the container. The edit button goes to the delegate,
 * which also supplies the course id used to build image URLs.
 */
package com.vallenix.android.kyzz.ui.question;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallenix.android.common.annotation.Injector;
import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.common.ui.AsyncImageView;
import com.vallenix.android.common.ui.ITextResizable;
import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.common.util.UIUtils;
import com.vallenix.android.kyzz.R;
import com.vallenix.android.kyzz.activity.ImageGalleryActivity;
import com.vallenix.android.kyzz.constant.CourseUrl;
import com.vallenix.android.kyzz.constant.UIConst;
import com.vallenix.android.kyzz.data.Note;
import com.vallenix.android.kyzz.data.NoteAccessary;
import com.vallenix.android.kyzz.datasource.DataSource;
import com.vallenix.android.kyzz.ui.image.UploadImageView;
import com.vallenix.android.kyzz.util.ActivityUtils;
import com.vallenix.android.kyzz.util.Statistics;

/**
 * 解析中的笔记视图。
 */
public class SolutionSectionNoteView extends FbLinearLayout implements ITextResizable {

	// 标题
	@ViewId(R.id.label_solution)
	private TextView labelView;
	// 编辑笔记
	@ViewId(R.id.text_edit_note)
	private TextView editNoteView;
	// 内容文本
	@ViewId(R.id.text_content)
	private TextView contentView;
	// 图片容器
	@ViewId(R.id.container_image)
	private ViewGroup imageContainer;
	
	/**
	 * Set by render and read by the edit button's click handler to choose the statistics label.
	 */
	private boolean hasNote = false;
	
	private static final int IMAGE_MARGIN = UIConst.MARGIN_NORMAL;
	private static final int NOTE_IMAGE_LOADING_MIN_HEIGHT = 400;
	
	private SolutionSectionNoteViewDelegate delegate;
    
    /**
     * Before loading, the ImageView is stretched (FIT_XY) to the full width and is at least
     * NOTE_IMAGE_LOADING_MIN_HEIGHT tall. On success it switches to centered, with bounds adjusted
     * and capped at the given width and height. On failure nothing changes, so the placeholder
     * size stays.
     */
    private class NoteImageLoadedCallback implements AsyncImageView.ImageLoadedCallback {
    	
		private ImageView imageView;
    	private int width;
    	private int height;

		private NoteImageLoadedCallback(ImageView imageView, int width,
				int height) {
			this.imageView = imageView;
			this.width = width;
			this.height = height;
		}

		@Override
		public void onImageLoaded(boolean isSuccess) {
			if (isSuccess) {
				imageView.setScaleType(ImageView.ScaleType.CENTER);
				imageView.setAdjustViewBounds(true);
				imageView.setMaxWidth(width);
				imageView.setMaxHeight(height);
			}
		}
    }
	
	public interface SolutionSectionNoteViewDelegate {
		public void onEditNoteClick();
		public int getCourseId();
	}

	/**
	 * This is the only constructor and it takes no AttributeSet, so the view is built in code
	 * rather than inflated from a layout file.
	 */
	public SolutionSectionNoteView(Context context, SolutionSectionNoteViewDelegate delegate) {
		super(context);
		this.delegate = delegate;
	}
	
	@Override
	protected void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
		super.init(context, inflater, attrs);
		inflater.inflate(R.layout.view_solution_section_note, this, true);
		setOrientation(LinearLayout.VERTICAL);
		Injector.inject(this, this);
		editNoteView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Statistics.getInstance().logButtonClick("解析页", hasNote ? "编辑笔记" : "添加笔记");
				delegate.onEditNoteClick();
			}
		});
	}
	
	/**
	 * @param note 传null时，表示Note为空。
	 */
	public void render(Note note) {
		// Old images are cleared first. Otherwise repeated renders would stack image views, and
		// the gallery handler assumes every child is one of these image views.
		imageContainer.removeAllViews();
		
		hasNote = note != null && !note.isEmpty();
		renderEditNote(hasNote);
		
		// A null or empty note yields an empty string, which hides the text view.
		String noteContent = hasNote ? note.getContent() : "";
		contentView.setVisibility(TextUtils.isEmpty(noteContent) ? View.GONE : View.VISIBLE);
		contentView.setText(noteContent);
		
		// Images are added whenever the note is non-null and has accessories, regardless of
		// hasNote. Only image accessories produce views.
		if (note != null && note.getAccessories() != null) {
			for (NoteAccessary accessary : note.getAccessories()) {
				if (accessary instanceof NoteAccessary.ImageAccessary) {
					addInitNoteImageView(((NoteAccessary.ImageAccessary)accessary).getImageId());
				}
			}
		}
	}
	
	private void renderEditNote(boolean hasNote) {
		if (hasNote) {
			editNoteView.setText("编辑笔记");
		} else {
			editNoteView.setText("添加笔记");
		}
	}

	private void addInitNoteImageView(String imageId) {
		int screenWidth = DataSource.getInstance().getPrefStore().getScreenWidth();
		int screenHeight = DataSource.getInstance().getPrefStore().getScreenHeight();
		// Example: with a 1080 by 1920 stored screen and a margin of 20, the image gets w = 1040
		// and h = 1920 - 38 - dip2pix(90). The width serves as the placeholder minimum, the max
		// width after loading and the load width.
		int w = screenWidth - IMAGE_MARGIN * 2;
		int h = screenHeight - 38 - UIUtils.dip2pix(90);
		UploadImageView v = newNoteImageView(w, h);
		v.setShowUploadedIcon(false);
		v.renderWithImageId(imageId, CourseUrl.getNoteImageUrl(delegate.getCourseId(), imageId), w, 0);
	}
	
	private UploadImageView newNoteImageView(int width, int height) {
		UploadImageView v = new UploadImageView(getContext());
		v.setDelegate(imageViewDelegate);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, 
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.setMargins(0, IMAGE_MARGIN, 0, IMAGE_MARGIN);
		imageContainer.addView(v, lp);
		ImageView iv = v.getImageView();
		iv.setScaleType(ImageView.ScaleType.FIT_XY);
		iv.setAdjustViewBounds(false);
		iv.setMinimumWidth(width);
		iv.setMinimumHeight(NOTE_IMAGE_LOADING_MIN_HEIGHT);
		v.setImageLoadedCallback(new NoteImageLoadedCallback(iv, width, height));
		return v;
	}
	
	/**
	 * Builds gallery data from every child in display order and opens the gallery at the tapped
	 * image's position; if the tapped view is not found, the index stays 0. The cast on each child
	 * holds because only newNoteImageView adds children.
	 */
	private UploadImageView.UploadImageViewDelegate imageViewDelegate = new UploadImageView.UploadImageViewDelegate() {
		@Override
		public void onImageClick(UploadImageView v) {
			ImageGalleryActivity.ImageGalleryData data = new ImageGalleryActivity.ImageGalleryData(imageContainer.getChildCount());
			int index = 0;
			for (int i = 0; i < imageContainer.getChildCount(); i++) {
				UploadImageView vv = (UploadImageView)imageContainer.getChildAt(i);
				data.addItem(vv.toGalleryItem());
				if (vv == v) index = i;
			}
			data.setIndex(index);
			ActivityUtils.toImageGallery((Activity)getContext(), data, true, false, true);
		}
    };

	@Override
	public void applyTheme() {
		super.applyTheme();
		getThemePlugin().applyTextColor(labelView, R.color.text_solution_section_label);
		getThemePlugin().applyTextColor(editNoteView, R.color.text_emph);
	}

	@Override
	public void adjustFontSize(int textSize) {
		contentView.setTextSize(textSize);
	}
	
}
