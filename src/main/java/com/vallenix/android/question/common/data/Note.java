/*
 * Note attached to a question, with text content and image attachments; an id of -1 marks a
 * placeholder built by emptyNote, which isEmpty detects.
 */
package com.vallenix.android.question.common.data;

import com.vallenix.android.common.data.BaseData;

import unnamed.CollectionUtils2;

public class Note extends BaseData {

	public int id;

	public int userId;

	public int questionId;

	public String content;

	public ImageAccessary[] accessories;

    /**
     * The long is narrowed to int, so ids beyond the int range wrap to other values.
     */
    public static Note emptyNote(long questionId) {
        return emptyNote((int) questionId);
    }

	public static Note emptyNote(int questionId) {
		Note note = new Note();
		// -1 is the sentinel that isEmpty checks; userId, content and accessories stay at their
		// defaults.
		note.setId(-1);
		note.setQuestionId(questionId);
		return note;
	}

	public int getId() {
		return id;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public int getQuestionId() {
		return questionId;
	}

	public void setQuestionId(int questionId) {
		this.questionId = questionId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public Note.ImageAccessary[] getAccessories() {
		return accessories;
	}

	public void setAccessories(Note.ImageAccessary[] accessories) {
		this.accessories = accessories;
	}

	public void setId(int id) {
		this.id = id;
	}

	public boolean isEmpty() {
		return id == -1;
	}

	/**
	 * True only when both the text and the attachment array are empty, so a note with just images
	 * counts as having content.
	 */
	public boolean isContentEmpty() {
		return CollectionUtils2.isEmpty(content) && CollectionUtils2.isEmpty(accessories);
	}

	public static class ImageAccessary extends BaseData{

		private static final int TYPE_IMAGE = 1;

		private int type = TYPE_IMAGE;

		private String imageId;

		public String getImageId() {
			return imageId;
		}

		public void setImageId(String imageId) {
			this.imageId = imageId;
		}

	}
}
