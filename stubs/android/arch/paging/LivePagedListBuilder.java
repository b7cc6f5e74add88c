package android.arch.paging;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;

import java.util.concurrent.Executor;

/** Stand-in for the paging library's LivePagedListBuilder: a LiveData holding a paged list built at once. */
public class LivePagedListBuilder<Key, Value> {
    private final DataSource.Factory<Key, Value> factory;
    private final PagedList.Config config;

    public LivePagedListBuilder(DataSource.Factory<Key, Value> factory, PagedList.Config config) {
        this.factory = factory;
        this.config = config;
    }

    /** Builds the list on the calling (main) thread, so the value is there on return. */
    public LiveData<PagedList<Value>> build() {
        Executor direct = Runnable::run;
        MutableLiveData<PagedList<Value>> data = new MutableLiveData<>();
        data.setValue(new PagedList.Builder<>(factory.create(), config).setFetchExecutor(direct).setNotifyExecutor(direct).build());
        return data;
    }
}
