package com.vallenix.android.smartpen.book.list;

import android.os.Bundle;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.router.annotation.Route;
import com.vallenix.android.smartpen.book.R;

import unnamed.BookListView;

/** The user's pen books, opened from the jingpinban overview: the screen hosting the book grid. */
@Route("/smartpen/book/list")
public class BookListActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new BookListView(this, this, findViewById(R.id.container));
    }

    @Override
    public int getLayoutResId() {
        return R.layout.smartpen_book_list_activity;
    }
}
