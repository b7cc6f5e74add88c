package app.paging;

import android.arch.paging.DataSource;

public class MulticolorDataSourceFactory extends DataSource.Factory<Integer, MulticolorItem> {
    public MulticolorDataSourceFactory() {
        dataSource = null;
    }

    public DataSource<Integer, MulticolorItem> dataSource;

    @Override
    public DataSource<Integer, MulticolorItem> create() {
        // Keeps the newest source so invalidate() acts on it. Before the first create() call,
        // invalidate does nothing.
        dataSource = new MulticolorDataSource();
        return dataSource;
    }

    public void invalidate() {
        if (dataSource != null) {
            dataSource.invalidate();
        }
    }
}
