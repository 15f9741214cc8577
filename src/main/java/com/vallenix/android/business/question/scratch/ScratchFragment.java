/*
 * Shows a drawing surface over a question: onCreateView stacks a ScratchView and a close button in
 * a FrameLayout. The view draws into the very list that Store holds for the key, so strokes
 * outlive the fragment and reappear when paper for the same key is shown again, until Store.clear
 * drops them. show adds the fragment on top of the container with a back stack entry, and close
 * pops that entry or removes the fragment directly.
 */
package com.vallenix.android.business.question.scratch;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Scratch paper laid over a question: the user draws with a finger, and the strokes are kept per
 * key (one key per question) until the exercise clears them.
 */
public class ScratchFragment extends Fragment {
    /**
     * Argument keys, read back in onCreateView so a recreated fragment gets the same key and look.
     */
    private static final String ARG_KEY = "scratch.key";
    private static final String ARG_TRANSLUCENT = "scratch.translucent";

    /**
     * @param translucent true lets the question show through the paper
     */
    public static ScratchFragment newInstance(String key, boolean translucent) {
        ScratchFragment fragment = new ScratchFragment();
        Bundle args = new Bundle();
        args.putString(ARG_KEY, key);
        args.putBoolean(ARG_TRANSLUCENT, translucent);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Lays the paper for the key over the container; back takes it away again.
     */
    public static void show(FragmentManager fragmentManager, String key, int containerId) {
        // Uses add rather than replace so the question stays underneath; commitAllowingStateLoss
        // still commits after state is saved, but the change can then be lost on restore.
        fragmentManager.beginTransaction()
                .add(containerId, newInstance(key, true), ScratchFragment.class.getSimpleName())
                .addToBackStack(ScratchFragment.class.getSimpleName())
                .commitAllowingStateLoss();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Bundle args = getArguments();
        // With no arguments the key is null; HashMap accepts a null key, so all key-less papers
        // share one stroke list.
        String key = args == null ? null : args.getString(ARG_KEY);
        // Translucent unless the arguments say otherwise, including when there are none.
        boolean translucent = args == null || args.getBoolean(ARG_TRANSLUCENT, true);
        Context context = inflater.getContext();

        FrameLayout root = new FrameLayout(context);
        // 0xE6FFFFFF is white at alpha 0xE6 (230 of 255), so the question faintly shows through.
        root.setBackgroundColor(translucent ? 0xE6FFFFFF : Color.WHITE);
        // Makes the root consume taps so they don't fall through to the question beneath.
        root.setClickable(true);
        root.addView(new ScratchView(context, Store.getInstance().get(key)),
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        TextView close = new TextView(context);
        close.setText("close");
        // 16dp in pixels, e.g. 32 at density 2.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        close.setPadding(padding, padding, padding, padding);
        close.setOnClickListener(v -> close());
        root.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        return root;
    }

    private void close() {
        FragmentManager manager = getFragmentManager();
        // Popping or committing after state is saved would throw, so closing is skipped then.
        if (manager == null || manager.isStateSaved()) {
            return;
        }
        // Pops the topmost entry, which is the one show added; without any entry, as when only
        // newInstance was used, the fragment removes itself.
        if (manager.getBackStackEntryCount() > 0) {
            manager.popBackStack();
        } else {
            manager.beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }

    /**
     * The strokes drawn so far, per key, for as long as the process lives.
     */
    public static class Store {
        /**
         * One store for the process, so strokes persist across fragment instances.
         */
        private static final Store INSTANCE = new Store();
        private final Map<String, List<Path>> strokes = new HashMap<>();

        public static Store getInstance() {
            return INSTANCE;
        }

        /** The strokes of the key, created empty on first use. */
        synchronized List<Path> get(String key) {
            // Synchronized with clear so a list can't be created and dropped at the same time.
            List<Path> paths = strokes.get(key);
            if (paths == null) {
                paths = new ArrayList<>();
                strokes.put(key, paths);
            }
            return paths;
        }

        /**
         * A view already holding the old list keeps drawing it; the next get for the key starts an
         * empty list.
         */
        public synchronized void clear(String key) {
            strokes.remove(key);
        }

        public void remove(String key) {
            clear(key);
        }
    }

    private static class ScratchView extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final List<Path> paths;
        private Path current;

        ScratchView(Context context, List<Path> paths) {
            super(context);
            this.paths = paths;
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStrokeJoin(Paint.Join.ROUND);
            // 3dp in pixels.
            paint.setStrokeWidth(3 * context.getResources().getDisplayMetrics().density);
            paint.setColor(0xFF3C464F);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // Draws every stroke, including the one in progress, since ACTION_DOWN adds it to the
            // list at once.
            for (Path path : paths) {
                canvas.drawPath(path, paint);
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Down starts a stroke and adds it; move extends it; any other action, such as up,
            // cancel or a second finger, ends it, so further moves are ignored until the next
            // down.
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    current = new Path();
                    current.moveTo(event.getX(), event.getY());
                    paths.add(current);
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (current != null) {
                        current.lineTo(event.getX(), event.getY());
                    }
                    break;
                default:
                    current = null;
                    break;
            }
            // Redraws on each event; returning true keeps the rest of the gesture coming to this
            // view.
            invalidate();
            return true;
        }
    }
}
