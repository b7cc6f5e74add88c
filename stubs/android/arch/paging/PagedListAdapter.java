package android.arch.paging;

import android.support.v7.util.DiffUtil;
import android.support.v7.widget.RecyclerView;

/** Stand-in for the paging library's PagedListAdapter: a RecyclerView adapter over a paged list. */
public abstract class PagedListAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    private PagedList<T> list;
    private final PagedList.Callback inserted = this::notifyItemRangeInserted;

    /** A submitted list replaces the shown one whole, so the item callback is not needed for a diff. */
    protected PagedListAdapter(DiffUtil.ItemCallback<T> diffCallback) {
    }

    @Override
    public int getItemCount() { return list == null ? 0 : list.size(); }

    /** The item at position; reading it near the end lets the list load the next range. */
    protected T getItem(int position) {
        list.loadAround(position);
        return list.get(position);
    }

    /** Shows another list (null clears). */
    public void submitList(PagedList<T> pagedList) {
        if (list != null) list.callbacks.remove(inserted);
        list = pagedList;
        if (list != null) list.callbacks.add(inserted);
        notifyDataSetChanged();
    }
}
