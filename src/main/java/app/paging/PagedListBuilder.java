package app.paging;

import a.a.c.j_2;
import a.a.c.r;

import android.annotation.SuppressLint;
import android.arch.core.executor.ArchTaskExecutor;
import android.arch.lifecycle.LiveData;

import java.util.concurrent.Executor;

public class PagedListBuilder<Key, Value> {
    public Executor fetchExecutor;
    public j_2.a_2<Key, Value> dataSourceFactory;
    public r.d_2 config;
    public Key initialKey;
    public r.a_2 boundaryCallback;

    @SuppressLint("RestrictedApi")
    public PagedListBuilder(j_2.a_2<Key, Value> dataSourceFactory, r.d_2 config) {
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
    public static <Key, Value> LiveData<r<Value>> createLiveData(Key initialKey, r.d_2 config, r.a_2 boundaryCallback, j_2.a_2<Key, Value> dataSourceFactory, Executor mainThreadExecutor, Executor fetchExecutor) {
        // fetchExecutor goes both to super and to the fourth constructor slot (loads), while
        // mainThreadExecutor takes the fifth (results). PagedListLiveData passes the fourth to b()
        // and the fifth to a().
        return new PagedListLiveData(fetchExecutor, dataSourceFactory, config, fetchExecutor, mainThreadExecutor, boundaryCallback, initialKey).getLiveData();
    }

    @SuppressLint("RestrictedApi")
    public LiveData<r<Value>> build() {
        // Reads the public fields at call time. initialKey and boundaryCallback stay null unless a
        // caller sets them.
        return createLiveData(initialKey, config, boundaryCallback, dataSourceFactory, ArchTaskExecutor.getMainThreadExecutor(), fetchExecutor);
    }

}
