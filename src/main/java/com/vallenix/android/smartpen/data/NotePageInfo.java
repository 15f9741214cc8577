package com.vallenix.android.smartpen.data;

import com.vallenix.android.common.data.BaseData;

/** A page of a book that the user has written on. */
public class NotePageInfo extends BaseData {

    public int pageIndex;
}
