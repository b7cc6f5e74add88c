package a.a.c;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Stand-in for the paging library's DataSource: a source of items that can be invalidated once. */
public abstract class j_2<K, V> {
    public volatile boolean invalid;
    private final List<b_2> callbacks = new CopyOnWriteArrayList<>();

    /** Invalidates this source once and tells each registered callback. */
    public void a() {
        if (invalid) return;
        invalid = true;
        for (b_2 cb : callbacks) cb.a();
    }

    public void a(b_2 cb) { callbacks.add(cb); }

    public void b(b_2 cb) { callbacks.remove(cb); }

    /** Makes a fresh source each time the list is rebuilt. */
    public abstract static class a_2<K, V> {
        public abstract j_2<K, V> a();
    }

    /** Told when the source is invalidated. */
    public interface b_2 {
        void a();
    }
}
