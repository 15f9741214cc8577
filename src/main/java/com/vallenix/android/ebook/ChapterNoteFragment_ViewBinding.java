/*
 * Fills ChapterNoteFragment's four view fields by looking up each id under the given root view,
 * and clears them again in unbind.
 */
package com.vallenix.android.ebook;

import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;

import butterknife.internal.Utils;

public class ChapterNoteFragment_ViewBinding implements Unbinder {
    private ChapterNoteFragment target;

    public ChapterNoteFragment_ViewBinding(ChapterNoteFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing or the view is not the expected type,
        // and the quoted field name goes into that error message.
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
        target.chapterTabView = Utils.findRequiredViewAsType(source, R.id.chapter_note_bar_chapter, "field 'chapterTabView'", TextView.class);
        target.noteTabView = Utils.findRequiredViewAsType(source, R.id.chapter_note_bar_note, "field 'noteTabView'", TextView.class);
        target.bookMarkTabView = Utils.findRequiredViewAsType(source, R.id.chapter_note_bar_bookmark, "field 'bookMarkTabView'", TextView.class);
    }

    @Override
    public void unbind() {
        ChapterNoteFragment target = this.target;
        // A second unbind finds target already null and returns, so calling it twice does nothing
        // more.
        if (target == null) {
            return;
        }
        this.target = null;
        target.viewPager = null;
        target.chapterTabView = null;
        target.noteTabView = null;
        target.bookMarkTabView = null;
    }
}
