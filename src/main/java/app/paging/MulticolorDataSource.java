/*
 * Positional paging source that builds MulticolorItem entries for the Index list. Each position
 * maps to a challenge number in the activity's numbers array. loadItem downloads that challenge's
 * picture to a cache file on one thread while it fetches the JSON details on the calling thread,
 * waits a bounded time for the picture, and then fills the item. loadInitial and loadRange start
 * one thread per position and poll until every slot is filled before they pass the list to the
 * paging callback. loadRange also tells the activity that loading has finished.
 */
package app.paging;

import android.arch.paging.PositionalDataSource;
import android.annotation.SuppressLint;
import android.graphics.BitmapFactory;

import app.config.ServerConfig;

import com.tortedor.App;
import com.tortedor.activity.Index;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

import org.json.JSONObject;

@SuppressLint("ResourceType")
public class MulticolorDataSource extends PositionalDataSource<MulticolorItem> {
    /**
     * Swallows network and parse failures and keeps default values. With no Index instance, a null
     * numbers array, a position at or past its end, or a negative stored number, it returns at
     * once with loaded false and a null bitmap.
     */
    public final MulticolorItem loadItem(int position) {
        Index instance = Index.getInstance();
        if (instance == null) {
            MulticolorItem item = new MulticolorItem();
            item.bitmap = null;
            item.picNum = -1;
            item.loaded = false;
            return item;
        }

        int picNum = -1;
        MulticolorItem item = new MulticolorItem();
        // Example: with numbers {17, 42}, position 1 gives picNum 42, while position 2 keeps -1.
        if (Index.getInstance().numbers != null && position < Index.getInstance().numbers.length) {
            picNum = Index.getInstance().numbers[position];
        }
        if (picNum < 0) {
            item.bitmap = null;
            item.picNum = picNum;
            item.loaded = false;
            return item;
        }

        final int picNum2 = picNum;
        // A one-element array lets the picture thread report completion to the polling loop
        // further down.
        final boolean[] loadPicFinish = new boolean[1];
        loadPicFinish[0] = false;
        Thread loadPic = new Thread(() -> {
            try {
                // The request and the cache path both use picNum2; for example, picnum=42
                // downloads to the css directory under multicolor/42/data.part.
                URL url = new URL("http://" + ServerConfig.websiteHost + ":51709/pic/multicolor?picnum=" + picNum2);
                // 创建URL连接对象
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setConnectTimeout(3000);
                conn.setReadTimeout(3000);
                // 设置请求方式为GET请求，必须是大写
                conn.setRequestMethod("GET");
                DataInputStream in = new DataInputStream(conn.getInputStream());
                FileOutputStream out = null;
                byte[] buffer = new byte[4096];
                int count;
                // 向文件写入数据
                (new File(Index.getCssDirectory() + "//multicolor/" + picNum2 + "/")).mkdirs();
                // If the stream fails partway, the bytes stay in data.part and are never decoded.
                out = new FileOutputStream(Index.getCssDirectory() + "//multicolor/" + picNum2 + "/data.part");
                while ((count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                    out.flush();
                }
                // 关闭流
                out.close();
                new File(Index.getCssDirectory() + "//multicolor/" + picNum2 + "/data.part").renameTo(new File(Index.getCssDirectory() + "//multicolor/" + picNum2 + "/data"));
                in.close();
                // 连接关闭
                conn.disconnect();
            } catch (Throwable e) {
            }
            // Decoding runs even if the download failed, so a file saved earlier is still shown: a
            // download replaces it only once complete. With no file, bitmap stays null.
            try {
                File f1 = new File(Index.getCssDirectory() + "//multicolor/" + picNum2 + "/data");
                try (FileInputStream fileIn = new FileInputStream(f1)) {
                    // BitmapFactory.decodeStream returns null for data it cannot decode, so such a
                    // file leaves the item without an image.
                    item.bitmap = BitmapFactory.decodeStream(fileIn);
                }
            } catch (Throwable e) {
                item.bitmap = null;
            }
            loadPicFinish[0] = true;
        });
        loadPic.start();

        String title = "", notice = "";
        int cd = 0, size = 0, people = 0, ratio = 0, dots = 0, width = 0, height = 0;
        boolean active = false;
        long time = 0;
        try {
            // The details are fetched on the calling thread while the picture thread runs in
            // parallel.
            URL url = new URL("http://" + ServerConfig.websiteHost + ":51709/data/multicolor?number=" + picNum);
            // 创建URL连接对象
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(3000);
            conn.setReadTimeout(3000);
            // 设置请求方式为GET请求，必须是大写
            conn.setRequestMethod("GET");
            DataInputStream in = new DataInputStream(conn.getInputStream());
            byte[] textbytes = App.getInstance().readStreamBytes(in);
            String dataStr = new String(textbytes, "UTF-8");
            JSONObject json = new JSONObject(dataStr.toString());
            String status = json.getString("status");
            // The value is not stored, but the read requires the key to exist as a number; if it
            // is missing, the throw skips every field below.
            json.getInt("return_code");
            // Any status other than "ok" lands in the empty catch, so the item keeps empty title
            // and notice, zero numbers and active false.
            if (status == null || !status.equals("ok")) {
                in.close();
                // 连接关闭
                conn.disconnect();
                throw new Exception();
            }
            title = json.getString("title");
            notice = json.getString("notice");
            cd = json.getInt("cd");
            width = json.getInt("width");
            height = json.getInt("height");
            size = json.getInt("size");
            people = json.getInt("people");
            ratio = json.getInt("ratio");
            dots = json.getInt("dots");
            // Read with getInt, so the long field only gets values in int range.
            time = json.getInt("time");
            active = json.getBoolean("active");

            in.close();
            // 连接关闭
            conn.disconnect();
        } catch (Throwable e) {
        }
        // Waits at most 101 sleeps of 20 ms, about 2 s, for the picture thread. With 3 s timeouts
        // the thread can still be running afterwards, and it may set item.bitmap after the item is
        // returned.
        int i = 0;
        while ((!loadPicFinish[0])) {
            if (i > 100) {
                break;
            }
            i++;
            App.getInstance().sleep(20);
        }

        // ItemDiffCallback uses position as the item's identity.
        item.position = position;
        item.picNum = picNum;
        item.cd = cd;
        item.size = size;
        item.dots = dots;
        item.height = height;
        item.width = width;
        item.ratio = ratio;
        item.people = people;
        item.title = title;
        item.active = active;
        item.notice = notice;
        item.title = title;
        item.time = time;
        // Set last; only the early returns above leave it false.
        item.loaded = true;

        return item;
    }

    @Override
    public void loadInitial(LoadInitialParams params, LoadInitialCallback<MulticolorItem> callback) {
        // Loads params.requestedLoadSize items starting at position params.requestedStartPosition.
        // The first loads on this thread and each of the rest on its own thread. It then polls every
        // 20 ms until every slot is filled (an item past the numbers, or with no Index, comes back at
        // once with loaded false).
        MulticolorItem[] items = new MulticolorItem[params.requestedLoadSize];
        // The other threads start only after this first item returns, so the first load does not
        // overlap them.
        items[0] = loadItem(params.requestedStartPosition + 0);
        for (int i = 1; i < params.requestedLoadSize; i++) {
            final int j = i;
            // Each thread writes only its own slot j, so no slot is written by two threads.
            new Thread(() -> items[j] = loadItem(params.requestedStartPosition + j)).start();
        }
        while (true) {
            int j;
            for (j = 0; j < params.requestedLoadSize; j++) {
                if (items[j] == null) {
                    break;
                }
            }
            if (j >= params.requestedLoadSize) {
                break;
            }
            // 等待所有条目加载完成
            App.getInstance().sleep(20);
        }
        // The slots are passed in order, so items[k] sits at position requestedStartPosition + k.
        callback.onResult(Arrays.asList(items), params.requestedStartPosition);
    }

    @Override
    public void loadRange(LoadRangeParams params, LoadRangeCallback<MulticolorItem> callback) {
        // Clamps the page to the numbers array. With 10 numbers, startPosition 8 and loadSize 5,
        // 13 > 10 gives canShow 2, so positions 8 and 9 load. With startPosition 10, canShow is 0,
        // so no thread starts and an empty list is delivered.
        int canShow = params.loadSize;
        if (Index.getInstance() == null || Index.getInstance().numbers == null) {
            return;
        }
        // 如果待加载总数超过图片数总数，有两种情况，要么可以正常加载一部分就行了，要么根本无法加载
        if (params.loadSize + params.startPosition > Index.getInstance().numbers.length) {
            // 如果根本无法加载就不加载
            if (params.startPosition > Index.getInstance().numbers.length) {
                return;
            }
            // 否则加载一部分就行
            canShow = Index.getInstance().numbers.length - params.startPosition;
        }

        int showCount = canShow;
        MulticolorItem[] items = new MulticolorItem[showCount];
        for (int i = 0; i < showCount; i++) {
            final int j = i;
            new Thread(() -> items[j] = loadItem(params.startPosition + j)).start();
        }
        while (true) {
            int j;
            for (j = 0; j < showCount; j++) {
                if (items[j] == null) {
                    break;
                }
            }
            if (j >= showCount) {
                break;
            }
            // 等待所有条目加载完成
            App.getInstance().sleep(20);
        }
        // Checked again after the wait because the Index instance can be gone by now; the finish
        // notice goes out before the results are delivered.
        if (Index.getInstance() != null) {
            Index.getInstance().sendLoadFinish();
        }
        callback.onResult(Arrays.asList(items));
    }
}
