// Stand-in for the analytics SDK's event API: logs each call and does nothing else.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;
import java.util.Map;

public class MobclickAgent {
    public enum EScenarioType { E_UM_NORMAL }

    private static void log(String call) {
        Log.d("MobclickAgent", call);
    }

    public static void onEvent(Context context, String eventId) {
        log("onEvent " + eventId);
    }

    public static void onEvent(Context context, String eventId, Map<String, String> values) {
        log("onEvent " + eventId + " " + values);
    }

    /**
     * The SDK pairs onResume with onPause to time page sessions; this stub only logs.
     */
    public static void onPause(Context context) {
        log("onPause " + context.getClass().getSimpleName());
    }

    public static void onResume(Context context) {
        log("onResume " + context.getClass().getSimpleName());
    }

    public static void setScenarioType(Context context, EScenarioType type) {
        log("setScenarioType " + type);
    }
}
