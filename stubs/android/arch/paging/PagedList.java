package android.arch.paging;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

/** Stand-in for the paging library's PagedList: a list that loads further ranges from its source as it is read. */
public class PagedList<T> extends AbstractList<T> {
    final List<T> items = new ArrayList<>();
    final List<Callback> callbacks = new ArrayList<>();
    private final PositionalDataSource<T> source;
    private final Config config;
    private final Executor fetcher, notifier;
    private boolean loading, end;

    PagedList(PositionalDataSource<T> source, Config config, Executor fetcher, Executor notifier) {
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
    public boolean isDetached() { return source.invalid; }

    /** Item i was read: near the end, the next range loads on the fetch executor and lands on the notify one. */
    void loadAround(int i) {
        if (i < size() - config.prefetchDistance || loading || end || isDetached()) return;
        loading = true;
        int start = size();
        fetcher.execute(() -> source.loadRange(new PositionalDataSource.LoadRangeParams(start, config.pageSize), new PositionalDataSource.LoadRangeCallback<T>() {
            @Override
            public void onResult(List<T> list) {
                notifier.execute(() -> {
                    loading = false;
                    if (isDetached()) return;
                    if (list.isEmpty()) {
                        end = true;
                        return;
                    }
                    items.addAll(list);
                    for (Callback c : callbacks) c.onInserted(start, list.size());
                });
            }
        }));
    }

    /** Told of the items inserted at position. */
    interface Callback {
        void onInserted(int position, int count);
    }

    /** Config: page size, prefetch distance, initial load size. */
    public static class Config {
        int pageSize, prefetchDistance, initialLoadSizeHint;

        public static class Builder {
            private final Config config = new Config();

            /** Placeholders are not drawn: no source here gives a total beyond the items it loads. */
            public Builder setEnablePlaceholders(boolean enablePlaceholders) { return this; }

            public Builder setPageSize(int pageSize) { config.pageSize = pageSize; return this; }

            public Builder setPrefetchDistance(int prefetchDistance) { config.prefetchDistance = prefetchDistance; return this; }

            public Builder setInitialLoadSizeHint(int initialLoadSizeHint) { config.initialLoadSizeHint = initialLoadSizeHint; return this; }

            public Config build() { return config; }
        }
    }

    /** Boundary callback: the callers give none. */
    public abstract static class BoundaryCallback<T> {
    }

    public static class Builder<Key, Value> {
        private final DataSource<Key, Value> source;
        private final Config config;
        private Executor fetcher, notifier;
        private Key key;

        public Builder(DataSource<Key, Value> source, Config config) {
            this.source = source;
            this.config = config;
        }

        public Builder<Key, Value> setFetchExecutor(Executor fetchExecutor) { fetcher = fetchExecutor; return this; }

        public Builder<Key, Value> setNotifyExecutor(Executor notifyExecutor) { notifier = notifyExecutor; return this; }

        public Builder<Key, Value> setBoundaryCallback(BoundaryCallback boundaryCallback) { return this; }

        public Builder<Key, Value> setInitialKey(Key initialKey) { key = initialKey; return this; }

        /** Builds the list and loads its first page on this thread. */
        @SuppressWarnings("unchecked")
        public PagedList<Value> build() {
            PagedList<Value> list = new PagedList<>((PositionalDataSource<Value>) source, config, fetcher, notifier);
            list.source.loadInitial(new PositionalDataSource.LoadInitialParams(key == null ? 0 : (Integer) key, config.initialLoadSizeHint), new PositionalDataSource.LoadInitialCallback<Value>() {
                @Override
                public void onResult(List<Value> loaded, int position) { list.items.addAll(loaded); }
            });
            return list;
        }
    }
}
