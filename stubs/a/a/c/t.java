package a.a.c;

import android.support.v7.util.DiffUtil;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

/** Stand-in for the paging library's PagedListAdapter: a RecyclerView adapter over a paged list. */
public abstract class t<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    private r<T> list;
    private final r.c_2 inserted = this::notifyItemRangeInserted;

    /** A submitted list replaces the shown one whole, so the item callback is not needed for a diff. */
    public t(DiffUtil.ItemCallback<T> diffCallback) {
    }

    public abstract VH b(ViewGroup parent, int viewType);

    public abstract void b(VH holder, int position);

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) { return b(parent, viewType); }

    @Override
    public void onBindViewHolder(VH holder, int position) { b(holder, position); }

    @Override
    public int getItemCount() { return list == null ? 0 : list.size(); }

    /** The item at position; reading it near the end lets the list load the next range. */
    public T c(int position) {
        list.loadAround(position);
        return list.get(position);
    }

    /** Shows another list (null clears). */
    public void b(r<T> newList) {
        if (list != null) list.listeners.remove(inserted);
        list = newList;
        if (list != null) list.listeners.add(inserted);
        notifyDataSetChanged();
    }
}
