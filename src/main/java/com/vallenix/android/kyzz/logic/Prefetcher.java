package com.vallenix.android.kyzz.logic;

import android.os.Bundle;

import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.common.broadcast.intent.GotQuestion;
import com.vallenix.android.json.JsonMapper;
import com.vallenix.android.kyzz.data.Question;
import com.vallenix.android.network.exception.ApiException;
import com.vallenix.android.network.exception.RequestAbortedException;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import unnamed.LocalBroadcast;

/**
 * The questions of a question screen, by array index, read a few at a time ahead of the page shown:
 * from the device's tables first, else from the server and then kept. A question read in the
 * background is announced to the screen with a "got.question" broadcast carrying its index.
 */
public abstract class Prefetcher<T extends Question> {

    /** How many questions one read asks for. */
    private static final int BATCH_SIZE = 5;

    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    private final FbActivity activity;
    private int[] ids;
    private T[] items;

    protected Prefetcher(FbActivity activity, int[] ids, T[] items) {
        this.activity = activity;
        this.ids = ids;
        this.items = items;
    }

    /** The questions of the ids kept on the device; an entry is null when not kept. */
    protected abstract T[] loadLocal(int[] ids);

    /** Reads the questions of the ids from the server and keeps them. */
    protected abstract List<T> loadRemote(int[] ids) throws ApiException, RequestAbortedException;

    public int size() {
        return ids.length;
    }

    public int[] getAllId() {
        return ids;
    }

    public int getId(int arrayIndex) {
        return ids[arrayIndex];
    }

    /** The question at the index when it was read already; null otherwise. */
    public synchronized T tryToGet(int arrayIndex) {
        return items[arrayIndex];
    }

    /** The question at the index, read on the calling thread with the few after it when needed. */
    public T get(int arrayIndex) throws ApiException, RequestAbortedException {
        T item = tryToGet(arrayIndex);
        if (item == null) {
            load(arrayIndex);
            item = tryToGet(arrayIndex);
        }
        return item;
    }

    /** Reads the question at the index, and the few after it, in the background. */
    public void prefetch(final int arrayIndex) {
        if (tryToGet(arrayIndex) != null) {
            return;
        }
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    load(arrayIndex);
                    if (tryToGet(arrayIndex) != null) {
                        LocalBroadcast.getInstance(activity)
                                .sendBroadcast(new GotQuestion(arrayIndex).getWrappedIntent());
                    }
                } catch (ApiException | RequestAbortedException e) {
                    com.vallenix.android.common.util.L.e(Prefetcher.this, e);
                }
            }
        });
    }

    /** Fills the entries from the index on that are not read yet, at most BATCH_SIZE of them. */
    private void load(int arrayIndex) throws ApiException, RequestAbortedException {
        List<Integer> indexes = new ArrayList<>();
        synchronized (this) {
            for (int i = arrayIndex; i < ids.length && indexes.size() < BATCH_SIZE; i++) {
                if (items[i] == null) {
                    indexes.add(ids[i]);
                }
            }
        }
        if (indexes.isEmpty()) {
            return;
        }
        int[] batch = new int[indexes.size()];
        for (int i = 0; i < batch.length; i++) {
            batch[i] = indexes.get(i);
        }
        T[] local = loadLocal(batch);
        List<Integer> missing = new ArrayList<>();
        for (int i = 0; i < batch.length; i++) {
            if (local != null && local[i] != null) {
                put(batch[i], local[i]);
            } else {
                missing.add(batch[i]);
            }
        }
        if (!missing.isEmpty()) {
            int[] missingIds = new int[missing.size()];
            for (int i = 0; i < missingIds.length; i++) {
                missingIds[i] = missing.get(i);
            }
            for (T item : loadRemote(missingIds)) {
                put(item.getId(), item);
            }
        }
    }

    /** Puts the question in every entry of its id. */
    private synchronized void put(int id, T item) {
        for (int i = 0; i < ids.length; i++) {
            if (ids[i] == id) {
                items[i] = item;
            }
        }
    }

    /** Drops the question at the index; the ones after it move up. */
    @SuppressWarnings("unchecked")
    public synchronized void remove(int arrayIndex, Class<T> clazz) {
        int[] newIds = new int[ids.length - 1];
        T[] newItems = (T[]) Array.newInstance(clazz, items.length - 1);
        for (int i = 0, j = 0; i < ids.length; i++) {
            if (i != arrayIndex) {
                newIds[j] = ids[i];
                newItems[j] = items[i];
                j++;
            }
        }
        ids = newIds;
        items = newItems;
    }

    public synchronized void onSaveInstance(Bundle outState) {
        outState.putString(getClass().getName() + ".ids", JsonMapper.writeValue(ids));
        outState.putString(getClass().getName() + ".items", JsonMapper.writeValue(items));
    }

    /** Takes back the ids and the questions read, when the state holds them. */
    public synchronized void onRestoreInstance(Bundle savedInstanceState, Class<T[]> arrayClass) {
        String idsJson = savedInstanceState.getString(getClass().getName() + ".ids");
        String itemsJson = savedInstanceState.getString(getClass().getName() + ".items");
        if (idsJson != null && itemsJson != null) {
            ids = JsonMapper.readValue(idsJson, int[].class);
            items = JsonMapper.readValue(itemsJson, arrayClass);
        }
    }
}
