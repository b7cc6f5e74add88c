package app.paging;

import android.arch.paging.DataSource;
import android.arch.paging.PagedList;
import android.arch.lifecycle.ComputableLiveData;

import java.util.concurrent.Executor;

final public class PagedListLiveData extends ComputableLiveData {
    public final DataSource.Factory dataSourceFactory;
    public final Executor fetchExecutor, notifyExecutor;
    public final PagedList.Config config;
    public final PagedList.BoundaryCallback boundaryCallback;
    public final Object initialKey;

    public DataSource dataSource;
    public PagedList pagedList;

    /**
     * The same callback instance is both added and removed, so the removal in compute() finds the one
     * added earlier.
     */
    public final DataSource.InvalidatedCallback invalidateCallback = PagedListLiveData.this::invalidate;

    public PagedListLiveData(Executor executor, DataSource.Factory dataSourceFactory, PagedList.Config config, Executor fetchExecutor, Executor notifyExecutor, PagedList.BoundaryCallback boundaryCallback, Object initialKey) {
        super(executor);
        this.dataSourceFactory = dataSourceFactory;
        this.config = config;
        this.fetchExecutor = fetchExecutor;
        this.notifyExecutor = notifyExecutor;
        this.boundaryCallback = boundaryCallback;
        this.initialKey = initialKey;
    }

    @Override
    public PagedList compute() {
        // Builds a fresh source and list, and repeats while the new list is detached. The
        // previous source's callback is detached first, so a stale source no longer calls back
        // into invalidate().
        do {
            if (this.dataSource != null) {
                this.dataSource.removeInvalidatedCallback(invalidateCallback);
            }
            this.dataSource = this.dataSourceFactory.create();
            this.dataSource.addInvalidatedCallback(invalidateCallback);

            PagedList.Builder builder = new PagedList.Builder<>(this.dataSource, this.config);

            builder.setFetchExecutor(this.fetchExecutor);
            builder.setNotifyExecutor(this.notifyExecutor);
            builder.setBoundaryCallback(this.boundaryCallback);
            builder.setInitialKey(this.initialKey);

            this.pagedList = builder.build();
        } while (this.pagedList.isDetached());
        return this.pagedList;
    }
}
