package a.a.c;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;

import java.util.concurrent.Executor;

/** Stand-in for the paging library's LivePagedListBuilder: a LiveData holding a paged list built at once. */
public class n<K, V> {
    private final j_2.a_2<K, V> factory;
    private final r.d_2 config;

    public n(j_2.a_2<K, V> factory, r.d_2 config) {
        this.factory = factory;
        this.config = config;
    }

    /** Builds the list on the calling (main) thread, so the value is there on return. */
    public LiveData<r<V>> a() {
        Executor direct = Runnable::run;
        MutableLiveData<r<V>> data = new MutableLiveData<>();
        data.setValue(new r.b_2<>(factory.a(), config).b(direct).a(direct).a());
        return data;
    }
}
