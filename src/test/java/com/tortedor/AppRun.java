package com.tortedor;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.tortedor.activity.Entry;
import com.tortedor.activity.Index;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.net.BindException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.config.ServerConfig;
import standin.PaintServer;

/** Runs the app as its users do: the stand-in server beside it, Entry first. */
public class AppRun {
    public static PaintServer server;

    public static void startServer() throws Exception {
        ServerConfig.ipAddress = "127.0.0.1";
        if (server == null) {
            try {
                server = PaintServer.start("stubs/standin/challenges.txt");
            } catch (BindException alreadyRunning) {
            }
        }
    }

    /** Idles the main looper until the condition holds, for at most ms milliseconds. */
    public static boolean waitFor(BooleanSupplier condition, long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return true;
            Thread.sleep(20);
        }
        return false;
    }

    /** Launches Entry, lets its splash hand over, and starts the Index it opens. */
    public static Index launch() throws Exception {
        startServer();
        ActivityController<Entry> entry = Robolectric.buildActivity(Entry.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        Intent next = shadowOf(entry.get()).getNextStartedActivity();
        return Robolectric.buildActivity(Index.class, next).setup().get();
    }
}
