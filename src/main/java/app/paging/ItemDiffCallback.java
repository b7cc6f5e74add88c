package app.paging;

import android.support.v7.util.DiffUtil;

/**
 * areContentsTheSame() compares with equals, while areItemsTheSame() matches items by position alone.
 */
final public class ItemDiffCallback extends DiffUtil.ItemCallback<MulticolorItem> {
    @Override
    public boolean areContentsTheSame(MulticolorItem oldItem, MulticolorItem newItem) {
        return oldItem.equals(newItem);
    }

    @Override
    public boolean areItemsTheSame(MulticolorItem oldItem, MulticolorItem newItem) {
        return oldItem.position == newItem.position;
    }
}
