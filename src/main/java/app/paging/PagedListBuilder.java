package app.paging;

import android.arch.paging.DataSource;
import android.arch.paging.PagedList;
import android.annotation.SuppressLint;
import android.arch.core.executor.ArchTaskExecutor;
import android.arch.lifecycle.LiveData;

import java.util.concurrent.Executor;

public class PagedListBuilder<Key, Value> {
    public Executor fetchExecutor;
    public DataSource.Factory<Key, Value> dataSourceFactory;
    public PagedList.Config config;
    public Key initialKey;
    public PagedList.BoundaryCallback boundaryCallback;

    @SuppressLint("RestrictedApi")
    public PagedListBuilder(DataSource.Factory<Key, Value> dataSourceFactory, PagedList.Config config) {
        // The default fetch executor comes from ArchTaskExecutor.getIOThreadExecutor(). Callers may replace this public field
        // before build().
        this.fetchExecutor = ArchTaskExecutor.getIOThreadExecutor();

        if (config == null) throw new IllegalArgumentException("PagedList.Config must be provided");
        if (dataSourceFactory == null)
            throw new IllegalArgumentException("DataSource.Factory must be provided");

        this.dataSourceFactory = dataSourceFactory;
        this.config = config;
    }

    @SuppressLint("RestrictedApi")
    public static <Key, Value> LiveData<PagedList<Value>> createLiveData(Key initialKey, PagedList.Config config, PagedList.BoundaryCallback boundaryCallback, DataSource.Factory<Key, Value> dataSourceFactory, Executor mainThreadExecutor, Executor fetchExecutor) {
        // fetchExecutor goes both to super and to the fourth constructor slot (loads), while
        // mainThreadExecutor takes the fifth (results). PagedListLiveData passes the fourth to
        // setFetchExecutor() and the fifth to setNotifyExecutor().
        return new PagedListLiveData(fetchExecutor, dataSourceFactory, config, fetchExecutor, mainThreadExecutor, boundaryCallback, initialKey).getLiveData();
    }

    @SuppressLint("RestrictedApi")
    public LiveData<PagedList<Value>> build() {
        // Reads the public fields at call time. initialKey and boundaryCallback stay null unless a
        // caller sets them.
        return createLiveData(initialKey, config, boundaryCallback, dataSourceFactory, ArchTaskExecutor.getMainThreadExecutor(), fetchExecutor);
    }

}
