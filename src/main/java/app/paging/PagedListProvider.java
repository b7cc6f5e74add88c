package app.paging;

import a.a.c.j_2;
import a.a.c.r;
import a.a.c.x;

import java.util.Collections;

public class PagedListProvider {
    /**
     * Shared cache for getPagedList. It stays null until the first call.
     */
    public static r pagedList = null;

    /**
     * Both loads answer with no items, so any list built from this source stays empty.
     */
    private static class EmptyDataSource<T> extends x<T> {
        public EmptyDataSource() {
        }

        @Override
        public void a(x.g_2 params, x.e_2<T> callback) {
            callback.a(Collections.emptyList());
        }

        @Override
        public void a(x.d_2 params, x.b_2<T> callback) {
            callback.a(Collections.emptyList(), 0, 0);
        }
    }

    private static class EmptyDataSourceFactory extends j_2.a_2<Integer, MulticolorItem> {
        public EmptyDataSourceFactory() {
        }

        public EmptyDataSourceFactory(NullArg arg) {
            this();
        }

        @Override
        public j_2<Integer, MulticolorItem> a() {
            return new EmptyDataSource<>();
        }
    }

    // 获取空的pagedlist，该对象只会创建一次
    public static <T> r<T> getPagedList() {
        // Built once and then reused by every caller, whatever T they ask for, because the cached
        // field is untyped.
        if (pagedList == null) {
            r.d_2.a_2 builder = new r.d_2.a_2();
            builder.a(true);
            builder.b(1);
            builder.c(0);
            builder.a(1);
            r.d_2 config = builder.a();
            j_2.a_2<Integer, MulticolorItem> temp = new EmptyDataSourceFactory(null);
            pagedList = (r) new a.a.c.n<>(temp, config).a().getValue();
        }
        return pagedList;
    }
}
