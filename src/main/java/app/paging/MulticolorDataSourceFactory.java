package app.paging;

import a.a.c.j_2;

public class MulticolorDataSourceFactory extends j_2.a_2<Integer, MulticolorItem> {
    public MulticolorDataSourceFactory() {
        dataSource = null;
    }

    public j_2<Integer, MulticolorItem> dataSource;

    @Override
    public j_2<Integer, MulticolorItem> a() {
        // Keeps the newest source so invalidate() acts on it. Before the first a() call,
        // invalidate does nothing.
        dataSource = new MulticolorDataSource();
        return dataSource;
    }

    public void invalidate() {
        if (dataSource != null) {
            dataSource.a();
        }
    }
}
