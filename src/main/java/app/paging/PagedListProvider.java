/*
 * Lazily builds one PagedList and caches it in a static field. It is backed by a factory whose
 * data source always returns no items, and it uses one-item pages, placeholders on and no
 * prefetch.
 */
package app.paging;

import android.arch.paging.DataSource;
import android.arch.paging.LivePagedListBuilder;
import android.arch.paging.PagedList;
import android.arch.paging.PositionalDataSource;
import java.util.Collections;

public class PagedListProvider {
    public static PagedList pagedList = null;

    private static class EmptyDataSource<T> extends PositionalDataSource<T> {
        public EmptyDataSource() {
        }

        @Override
        public void loadRange(LoadRangeParams params, LoadRangeCallback<T> callback) {
            callback.onResult(Collections.emptyList());
        }

        @Override
        public void loadInitial(LoadInitialParams params, LoadInitialCallback<T> callback) {
            // Reports zero items at position 0 with a total count of 0, so the list is empty and
            // has no placeholders.
            callback.onResult(Collections.emptyList(), 0, 0);
        }
    }

    private static class EmptyDataSourceFactory extends DataSource.Factory<Integer, MulticolorItem> {
        public EmptyDataSourceFactory() {
        }

        /**
         * Takes a NullArg only to forward to the no-argument constructor; the argument is never
         * read.
         */
        public EmptyDataSourceFactory(NullArg arg) {
            this();
        }

        @Override
        public DataSource<Integer, MulticolorItem> create() {
            return new EmptyDataSource<>();
        }
    }

    // 获取空的pagedlist，该对象只会创建一次
    public static <T> PagedList<T> getPagedList() {
        if (pagedList == null) {
            PagedList.Config.Builder builder = new PagedList.Config.Builder();
            builder.setEnablePlaceholders(true);
            builder.setPageSize(1);
            builder.setPrefetchDistance(0);
            builder.setInitialLoadSizeHint(1);
            PagedList.Config config = builder.build();
            pagedList = new LivePagedListBuilder<>(new EmptyDataSourceFactory(null), config).build().getValue();
        }
        return pagedList;
    }
}
