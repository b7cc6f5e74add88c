/*
 * Binds paged MulticolorItem entries into rows made of an image button and a caption. Each picture
 * is scaled to fit within the screen width less 20 dp and half the screen height, keeping the
 * bitmap's aspect ratio. Clicking the picture opens that challenge through ItemClickListener.
 * Items without a bitmap collapse to a hidden row, and any exception during binding also hides the
 * row.
 */
package app.paging;

import android.arch.paging.PagedListAdapter;
import android.annotation.SuppressLint;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.tortedor.App;
import com.tortedor.R;
import com.tortedor.activity.Index;

@SuppressLint("ResourceType")
public class ItemAdapter extends PagedListAdapter<MulticolorItem, ItemAdapter.ItemViewHolder> {
    /**
     * A single shared diff callback, passed to PagedListAdapter so that list updates are compared
     * against the previous list.
     */
    public static final DiffUtil.ItemCallback<MulticolorItem> diffCallback = new ItemDiffCallback();
    public long lastUpdateTime = 0;

    public ItemAdapter() {
        super(diffCallback);
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_simple_paging, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        try {
            // Skips binding when Index has no instance, because the sizing below passes that
            // instance to dpToPx.
            if (Index.getInstance() == null) {
                return;
            }
            int screenWidth = App.getInstance().screenWidthPx;
            int screenHeight = App.getInstance().screenHeightPx;
            // getItem can return null for a placeholder; reading item.bitmap then throws, and the
            // catch hides the row.
            MulticolorItem item = getItem(position);
            // Stays hidden until binding succeeds, so a failure partway through leaves the row
            // hidden.
            holder.columnView.setVisibility(View.GONE);
            if (item.bitmap == null) {
                // A height of 0 collapses a row with no image; a later successful bind on this
                // holder restores WRAP_CONTENT.
                holder.columnView.getLayoutParams().height = 0;
                return;
            }

            holder.picView.setOnClickListener(new ItemClickListener(ItemAdapter.this, item));

            if (item.bitmap != null) {
                ViewGroup.LayoutParams lp = holder.picView.getLayoutParams();
                lp.width = screenWidth - App.getInstance().dpToPx(Index.getInstance(), 20);
                lp.height = screenHeight * 50 / 100;

                // 按图片宽高比缩放到可用区域内
                float width = item.bitmap.getWidth();
                float height = item.bitmap.getHeight();
                // Fits by comparing aspect ratios. With an area of 1000x1200 (0.83): an 800x400
                // bitmap (2.0) keeps the width and gets height 1000/2 = 500. A 300x900 bitmap
                // (0.33) keeps the height and gets width 0.33*1200 = 400.
                if (lp.width / (float) lp.height >= width / height) {
                    lp.width = (int) (width / height * lp.height);
                } else {
                    lp.height = (int) (lp.width / (width / height));
                }
                holder.picView.setLayoutParams(lp);
                holder.picView.setMaxWidth(lp.width);
                holder.picView.setMaxHeight(lp.height);
                holder.picView.setImageBitmap(item.bitmap);
                holder.picView.setVisibility(View.VISIBLE);
            } else {
                holder.picView.setVisibility(View.GONE);
            }

            // The caption shows only for a non-empty title of at most 200 characters, for example
            // "Sky  12人参加".
            if (item.title.equals("") == false && item.title.length() <= 200) {
                holder.captionView.setTextColor(0xFF333333);
                holder.captionView.setText(item.title + "  " + item.people + "人参加");
                holder.captionView.setVisibility(View.VISIBLE);
            } else {
                holder.captionView.setVisibility(View.GONE);
            }

            ViewGroup.LayoutParams lp = holder.columnView.getLayoutParams();
            lp.width = screenWidth;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            holder.columnView.setLayoutParams(lp);
            holder.columnView.setVisibility(View.VISIBLE);
        } catch (Throwable e) {
            holder.columnView.setVisibility(View.GONE);
        }
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        public FrameLayout columnView;
        public ImageButton picView;
        public TextView captionView;

        public ItemViewHolder(View itemView) {
            super(itemView);

            // These IDs come from the item_simple_paging layout inflated in onCreateViewHolder.
            columnView = itemView.findViewById(R.id.column);
            picView = itemView.findViewById(R.id.pic);
            captionView = itemView.findViewById(R.id.qianming);
        }
    }
}
