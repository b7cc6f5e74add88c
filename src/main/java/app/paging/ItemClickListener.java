/*
 * Click handler for a row's picture. It opens the captured item's challenge on the current Index
 * instance, passing 0 as the third argument and the item's stored fields for the rest.
 */
package app.paging;

import android.view.View;

import com.tortedor.activity.Index;

public class ItemClickListener implements View.OnClickListener {
    public final ItemAdapter adapter;
    public final MulticolorItem item;

    public ItemClickListener(ItemAdapter adapter, MulticolorItem item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        Index.getInstance().openMultiColor(item.picNum, item.title, 0, item.people, item.ratio, item.active, item.time, item.size, item.cd, item.notice, item.width, item.height, item.dots);
    }
}
