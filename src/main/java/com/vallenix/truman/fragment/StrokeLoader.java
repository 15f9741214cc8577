/*
 * Loads strokes for a room, keynote, starting page and starting id, then pushes the result into a
 * StrokeFragment's list and view.
 */
package com.vallenix.truman.fragment;

import com.vallenix.android.module.video.data.Stroke;

import java.util.List;

import unnamed.StrokeLoadTask;

public final class StrokeLoader extends StrokeLoadTask
{
    private StrokeFragment strokeFragment;
    
    public StrokeLoader(final StrokeFragment strokeFragment, final int roomId, final int keynoteId, final int startPage, final long startId)
    {
        super(roomId, keynoteId, startPage, startId);
        this.strokeFragment = strokeFragment;
    }

    @Override
    protected final void onLoaded(final Object data)
    {
        // The data is cast unchecked to a stroke list; strokeView must already be bound, so
        // loading has to finish after the fragment's views exist.
        List<Stroke> strokes = (List<Stroke>) data;
        super.onLoaded(strokeFragment.strokes);
        strokeFragment.strokes = strokes;
        strokeFragment.strokeView.setStrokes(strokeFragment.strokes);
        // invalidate makes the view redraw with the new strokes.
        strokeFragment.strokeView.invalidate();
    }

}
