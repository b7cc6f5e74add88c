package app.paging;

import a.b.g.e.d_2;

/**
 * a() compares with equals, while b() matches items by position alone.
 */
final public class ItemDiffCallback extends d_2.c_2<MulticolorItem> {
    @Override
    public boolean a(MulticolorItem oldItem, MulticolorItem newItem) {
        return oldItem.equals(newItem);
    }

    @Override
    public boolean b(MulticolorItem oldItem, MulticolorItem newItem) {
        return oldItem.position == newItem.position;
    }
}
