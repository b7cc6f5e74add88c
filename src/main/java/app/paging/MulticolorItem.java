package app.paging;

import android.graphics.Bitmap;

public class MulticolorItem {
    public volatile Bitmap bitmap; // may still be written by the image thread after the item is returned
    public int picNum, position;
    public volatile boolean loaded; // false when nothing could be loaded for that position
    public String title = "", notice = "";
    public int people, ratio, size, cd, width, height, dots;
    public boolean active;
    public long time;
}
