package android.arch.paging;

import java.util.List;

/** Stand-in for the paging library's PositionalDataSource: a source that loads items by position. */
public abstract class PositionalDataSource<T> extends DataSource<Integer, T> {
    /** Initial load: requestedLoadSize items from requestedStartPosition. */
    public abstract void loadInitial(LoadInitialParams params, LoadInitialCallback<T> callback);

    /** Further load: loadSize items from startPosition. */
    public abstract void loadRange(LoadRangeParams params, LoadRangeCallback<T> callback);

    public static class LoadInitialParams {
        public final int requestedStartPosition, requestedLoadSize;
        LoadInitialParams(int start, int size) { requestedStartPosition = start; requestedLoadSize = size; }
    }

    public static class LoadRangeParams {
        public final int startPosition, loadSize;
        LoadRangeParams(int start, int count) { startPosition = start; loadSize = count; }
    }

    public abstract static class LoadInitialCallback<T> {
        public abstract void onResult(List<T> list, int position);

        public void onResult(List<T> list, int position, int totalCount) { onResult(list, position); }
    }

    public abstract static class LoadRangeCallback<T> {
        public abstract void onResult(List<T> list);
    }
}
