package app.paging;

import a.a.c.j_2;
import a.a.c.r;

import android.arch.lifecycle.ComputableLiveData;

import java.util.concurrent.Executor;

final public class PagedListLiveData extends ComputableLiveData {
    public final j_2.a_2 dataSourceFactory;
    public final Executor fetchExecutor, notifyExecutor;
    public final r.d_2 config;
    public final r.a_2 boundaryCallback;
    public final Object initialKey;

    public j_2 dataSource;
    public r pagedList;

    /**
     * The same callback instance is both added and removed, so the removal in a() finds the one
     * added earlier.
     */
    public final j_2.b_2 invalidateCallback = PagedListLiveData.this::invalidate;

    public PagedListLiveData(Executor executor, j_2.a_2 dataSourceFactory, r.d_2 config, Executor fetchExecutor, Executor notifyExecutor, r.a_2 boundaryCallback, Object initialKey) {
        super(executor);
        this.dataSourceFactory = dataSourceFactory;
        this.config = config;
        this.fetchExecutor = fetchExecutor;
        this.notifyExecutor = notifyExecutor;
        this.boundaryCallback = boundaryCallback;
        this.initialKey = initialKey;
    }

    @Override
    public r compute() {
        // Builds a fresh source and list, and repeats while the new list's f() is true. The
        // previous source's callback is detached first, so a stale source no longer calls back
        // into invalidate().
        do {
            if (this.dataSource != null) {
                this.dataSource.b(invalidateCallback);
            }
            this.dataSource = this.dataSourceFactory.a();
            this.dataSource.a(invalidateCallback);

            r.b_2 defaultConstructor = new r.b_2<>(this.dataSource, this.config);

            defaultConstructor.b(this.fetchExecutor);
            defaultConstructor.a(this.notifyExecutor);
            defaultConstructor.a(this.boundaryCallback);
            defaultConstructor.a(this.initialKey);

            this.pagedList = defaultConstructor.a();
        } while (this.pagedList.f());
        return this.pagedList;
    }
}
