package a.a.c;

import java.util.List;

/** Stand-in for the paging library's PositionalDataSource: a source that loads items by position. */
public abstract class x<T> extends j_2<Integer, T> {
    /** Initial load: items from position a, b of them. */
    public abstract void a(d_2 params, b_2<T> callback);

    /** Further load: items from position a, b of them. */
    public abstract void a(g_2 params, e_2<T> callback);

    public static class d_2 {
        public final int a, b;
        d_2(int start, int size) { a = start; b = size; }
    }

    public static class g_2 {
        public final int a, b;
        g_2(int start, int count) { a = start; b = count; }
    }

    public abstract static class b_2<T> {
        public abstract void a(List<T> list, int position);

        public void a(List<T> list, int position, int totalCount) { a(list, position); }
    }

    public abstract static class e_2<T> {
        public abstract void a(List<T> list);
    }
}
