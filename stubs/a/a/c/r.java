package a.a.c;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

/** Stand-in for the paging library's PagedList: a list that loads further ranges from its source as it is read. */
public class r<T> extends AbstractList<T> {
    final List<T> items = new ArrayList<>();
    final List<c_2> listeners = new ArrayList<>();
    private final x<T> source;
    private final d_2 config;
    private final Executor fetcher, notifier;
    private boolean loading, end;

    r(x<T> source, d_2 config, Executor fetcher, Executor notifier) {
        this.source = source;
        this.config = config;
        this.fetcher = fetcher;
        this.notifier = notifier;
    }

    @Override
    public T get(int i) { return items.get(i); }

    @Override
    public int size() { return items.size(); }

    /** Detached: its source was invalidated, so it loads nothing more. */
    public boolean f() { return source.invalid; }

    /** Item i was read: near the end, the next range loads on the fetch executor and lands on the notify one. */
    void loadAround(int i) {
        if (i < size() - config.prefetch || loading || end || f()) return;
        loading = true;
        int start = size();
        fetcher.execute(() -> source.a(new x.g_2(start, config.page), new x.e_2<T>() {
            @Override
            public void a(List<T> list) {
                notifier.execute(() -> {
                    loading = false;
                    if (f()) return;
                    if (list.isEmpty()) {
                        end = true;
                        return;
                    }
                    items.addAll(list);
                    for (c_2 l : listeners) l.a(start, list.size());
                });
            }
        }));
    }

    /** Told of the items inserted at start. */
    interface c_2 {
        void a(int start, int count);
    }

    /** Config: page size, prefetch distance, initial load size. */
    public static class d_2 {
        int page, prefetch, initial;

        public static class a_2 {
            private final d_2 cfg = new d_2();

            /** Placeholders are not drawn: no source here gives a total beyond the items it loads. */
            public a_2 a(boolean placeholders) { return this; }

            public a_2 b(int pageSize) { cfg.page = pageSize; return this; }

            public a_2 c(int prefetchDistance) { cfg.prefetch = prefetchDistance; return this; }

            public a_2 a(int initialLoadSize) { cfg.initial = initialLoadSize; return this; }

            public d_2 a() { return cfg; }
        }
    }

    /** Boundary callback: the callers give none. */
    public abstract static class a_2 {
    }

    public static class b_2<K, V> {
        private final j_2<K, V> source;
        private final d_2 config;
        private Executor fetcher, notifier;
        private K key;

        public b_2(j_2<K, V> source, d_2 config) {
            this.source = source;
            this.config = config;
        }

        public b_2<K, V> b(Executor fetchExecutor) { fetcher = fetchExecutor; return this; }

        public b_2<K, V> a(Executor notifyExecutor) { notifier = notifyExecutor; return this; }

        public b_2<K, V> a(a_2 boundaryCallback) { return this; }

        public b_2<K, V> a(K initialKey) { key = initialKey; return this; }

        /** Builds the list and loads its first page on this thread. */
        @SuppressWarnings("unchecked")
        public r<V> a() {
            r<V> list = new r<>((x<V>) source, config, fetcher, notifier);
            list.source.a(new x.d_2(key == null ? 0 : (Integer) key, config.initial), new x.b_2<V>() {
                @Override
                public void a(List<V> loaded, int position) { list.items.addAll(loaded); }
            });
            return list;
        }
    }
}
