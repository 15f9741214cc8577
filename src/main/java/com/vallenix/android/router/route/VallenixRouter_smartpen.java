/*
 * Registers the smart pen screens. The exercise has two templates, an entry screen at the exercise
 * path plus /entry and the exercise itself, both with {tiCourse} and {exerciseId}.
 * BookDetailActivity is registered twice, so it opens either by a book id or by a page id with a
 * paper type.
 */
package com.vallenix.android.router.route;

import com.vallenix.android.router.model.RouteMeta;

import java.util.ArrayList;
import java.util.List;

import unnamed.RouteProvider;

/** The smart pen's own screens, at the paths its code opens them by. */
public class VallenixRouter_smartpen implements RouteProvider {

    @Override
    public List<RouteMeta> routeList() {

        List<RouteMeta> metaList = new ArrayList<>();
        metaList.add(new RouteMeta("/smartpen/pair", 1, com.vallenix.android.smartpen.pair.PairActivity.class, RouteMeta.Type.ACTIVITY));
        metaList.add(new RouteMeta("/smartpen/config/name", 1, com.vallenix.android.smartpen.config.PenNameActivity.class, RouteMeta.Type.ACTIVITY));
        // Only the trailing /entry segment separates this template from the next one, which has
        // the same two variables.
        metaList.add(new RouteMeta("/smartpen/exercise/{tiCourse}/{exerciseId}/entry", 1, com.vallenix.android.smartpen.exercise.EntryActivity.class, RouteMeta.Type.ACTIVITY));
        metaList.add(new RouteMeta("/smartpen/exercise/{tiCourse}/{exerciseId}", 1, com.vallenix.android.smartpen.exercise.ExerciseActivity.class, RouteMeta.Type.ACTIVITY));
        metaList.add(new RouteMeta("/smartpen/book/list", 1, com.vallenix.android.smartpen.book.list.BookListActivity.class, RouteMeta.Type.ACTIVITY));
        // One variable here against two in the next template, so a path with one segment after
        // view fits this entry and a path with two fits the next.
        metaList.add(new RouteMeta("/smartpen/book/view/{bookId}", 1, com.vallenix.android.smartpen.book.detail.BookDetailActivity.class, RouteMeta.Type.ACTIVITY));
        metaList.add(new RouteMeta("/smartpen/book/view/{smartpenPageId}/{paperType}", 1, com.vallenix.android.smartpen.book.detail.BookDetailActivity.class, RouteMeta.Type.ACTIVITY));
        return metaList;
    }
}
