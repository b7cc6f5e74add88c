package android.arch.paging;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Stand-in for the paging library's DataSource: a source of items that can be invalidated once. */
public abstract class DataSource<Key, Value> {
    public volatile boolean invalid;
    private final List<InvalidatedCallback> callbacks = new CopyOnWriteArrayList<>();

    /** Invalidates this source once and tells each registered callback. */
    public void invalidate() {
        if (invalid) return;
        invalid = true;
        for (InvalidatedCallback cb : callbacks) cb.onInvalidated();
    }

    public void addInvalidatedCallback(InvalidatedCallback cb) { callbacks.add(cb); }

    public void removeInvalidatedCallback(InvalidatedCallback cb) { callbacks.remove(cb); }

    /** Makes a fresh source each time the list is rebuilt. */
    public abstract static class Factory<Key, Value> {
        public abstract DataSource<Key, Value> create();
    }

    /** Told when the source is invalidated. */
    public interface InvalidatedCallback {
        void onInvalidated();
    }
}
