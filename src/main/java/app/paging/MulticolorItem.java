package app.paging;

import android.graphics.Bitmap;

public class MulticolorItem {
    public Bitmap bitmap;
    public int picNum, position;
    public volatile boolean loaded; // polled by the loading threads
    public String title = "", notice = "";
    public int people, ratio, size, cd, width, height, dots;
    public boolean active;
    public long time;
}
