/*
 * Settings screen: onCreate registers it with App and applies night or day colours, and each
 * button handler opens an AlertDialog titled with container and wired to listener classes from
 * app.index. SendThread carries the message text to the server over a socket and reports the
 * outcome to handler as a message code. The activity stays registered with App from onCreate until
 * onDestroy.
 */
package com.tortedor.activity;

import android.app.AlertDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.tortedor.App;
import com.tortedor.R;

import app.config.ServerConfig;
import app.index.DownloadDialogListener;
import app.index.MarketDownloadListener;
import app.index.NightModeOffListener;
import app.index.NightModeOnListener;
import app.index.SendMessageListener;
import app.index.SetCancelListener;
import app.index.SetConfirmListener;
import app.index.SetDismissListener;
import app.index.SetExitListener;
import app.index.SetHandler;
import app.index.SetNeutralListener;
import app.index.SetNoopListener;
import app.index.SketchDownloadListener;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.Socket;

public class Set extends AppCompatActivity {
    /**
     * Static and used as the title of every dialog() here, so changing it retitles all of this
     * screen's dialogs.
     */
    public static String container = "设置";
    /**
     * Read by SendThread only when it runs, so it must hold the text before the thread is started.
     */
    public String message = "";
    public long sendTime;
    public int sending;
    public int rateFlag;
    /**
     * Created on the main thread with the activity, so codes that SendThread posts from its worker
     * thread are handled on the main thread.
     */
    public Handler handler = new SetHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set);
        App.getInstance().addActivity(this);
        refreshTheme();
    }

    @Override
    protected void onResume() {
        App.restartIfStopped();
        super.onResume();
        // Runs on every resume, not only on create, so the brightness App holds is applied each
        // time the screen comes back.
        App.getInstance().applyBrightness(this);
    }

    @Override
    protected void onDestroy() {
        App.getInstance().removeActivity(this);
        super.onDestroy();
    }

    public void refreshTheme() {
        // Night mode gives a 34,34,34 dark grey background and a light grey title; day mode gives
        // white and dark grey.
        findViewById(R.id.set_root).setBackgroundColor(App.nightMode ? Color.rgb(34, 34, 34) : Color.WHITE);
        ((TextView) findViewById(R.id.set_title)).setTextColor(App.nightMode ? Color.LTGRAY : Color.DKGRAY);
    }

    public void onConfirm() {
        App.getInstance().exitApp();
    }

    /**
     * Common start of every dialog on this screen: same title and small logo, with buttons or
     * items added by the caller.
     */
    private AlertDialog.Builder dialog() {
        return new AlertDialog.Builder(this).setTitle(container).setIcon(R.drawable.logosmall);
    }

    public void night(View view) {
        dialog().setPositiveButton("开启", new NightModeOnListener(this)).setNegativeButton("关闭", new NightModeOffListener(this))
                .setNeutralButton("取消", new SetNeutralListener(this)).show();
    }

    public void feedback(View view) {
        EditText input = new EditText(this);
        dialog().setView(input).setPositiveButton("发送", new SendMessageListener(this, input))
                .setNegativeButton("取消", new SetCancelListener(this)).show();
    }

    public void rate(View view) {
        dialog().setPositiveButton("去评分", new SetExitListener(this)).setNegativeButton("下次吧", new SetNoopListener(this)).show();
    }

    public void download(View view) {
        // The listener receives the tapped row's index: 0 for the app market entry, 1 for the
        // browser one.
        dialog().setItems(new String[]{"应用市场下载", "浏览器下载"}, new DownloadDialogListener(this)).show();
    }

    public void sketch(View view) {
        dialog().setPositiveButton("应用市场", new MarketDownloadListener(this)).setNegativeButton("浏览器", new SketchDownloadListener(this))
                .setNeutralButton("取消", new SetDismissListener(this)).show();
    }

    public void exit(View view) {
        dialog().setPositiveButton("退出", new SetConfirmListener(this)).setNegativeButton("取消", new SetDismissListener(this)).show();
    }

    /**
     * One send per thread: opens a socket, runs App's handshake with mode, then writes type, the
     * user id and message in that order and reads a single int answer.
     */
    public class SendThread extends Thread {
        final int mode, type;

        public SendThread(int mode, int type) {
            this.mode = mode;
            this.type = type;
        }

        @Override
        public void run() {
            // try-with-resources closes the socket on success and on failure alike; the host comes
            // from ServerConfig while the port is fixed here.
            try (Socket sk = new Socket(ServerConfig.ipAddress, 51708)) {
                DataInputStream dis = new DataInputStream(sk.getInputStream());
                DataOutputStream dos = new DataOutputStream(sk.getOutputStream());
                App.getInstance().sendHandshake(sk, dis, dos, mode);
                dos.writeInt(type);
                dos.writeUTF(Index.userId);
                dos.writeUTF(message);
                dos.flush();
                // An answer of 1 posts 7; any other int posts 8.
                handler.sendEmptyMessage(dis.readInt() == 1 ? 7 : 8);
            } catch (Exception e) {
                // Any exception, from connecting through reading the answer, posts 90 instead, so
                // handler gets exactly one code per send.
                handler.sendEmptyMessage(90);
            }
        }
    }
}
