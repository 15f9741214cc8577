/*
 * Hosts a StrokeView for one keynote page and carries the room, keynote, page and starting stroke
 * id it was created for. newInstance packs these into the arguments bundle, and onCreate unpacks
 * them into public fields along with an empty stroke list. StrokeLoader then reads those fields
 * and replaces the strokes.
 */
package com.vallenix.truman.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.kyzz.R;
import com.vallenix.android.uni.fragment.base.BaseFragment;
import com.vallenix.android.module.video.data.Stroke;
import com.vallenix.truman.ui.StrokeView;

import java.util.ArrayList;
import java.util.List;

public class StrokeFragment extends BaseFragment
{
    @ViewId(R.id.stroke_view)
    public StrokeView strokeView;

    public int roomId;
    public int keynoteId;
    public int pageIndex;
    public long strokeId;
    
    public List<Stroke> strokes;

    /**
     * Use this factory instead of the constructor, since onCreate reads the values back from the
     * arguments.
     */
    public static StrokeFragment newInstance(final int roomId, final int keynoteId, final int pageIndex,
        final long strokeId)
    {
        StrokeFragment fragment = new StrokeFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("roomId", roomId);
        bundle.putInt("keynoteId", keynoteId);
        bundle.putInt("pageIndex", pageIndex);
        bundle.putLong("strokeId", strokeId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Without arguments, the ids stay 0.
        if (getArguments() != null)
        {
            roomId = getArguments().getInt("roomId");
            keynoteId = getArguments().getInt("keynoteId");
            pageIndex = getArguments().getInt("pageIndex");
            strokeId = getArguments().getLong("strokeId");
        }
        // Every onCreate starts with an empty list, dropping any strokes held before.
        strokes = new ArrayList<Stroke>();
    }

    @Override
    protected final View inflateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_stroke, container, false);
    }
}
