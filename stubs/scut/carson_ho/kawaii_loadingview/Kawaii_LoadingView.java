// Stand-in for a loading animation view: three dots that turn round while running.
package scut.carson_ho.kawaii_loadingview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class Kawaii_LoadingView extends View {
    public boolean running;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int angle;

    public Kawaii_LoadingView(Context context) {
        this(context, null);
    }

    /**
     * Custom XML attributes go unread and the dots stay gray; the library's view takes its block
     * settings from such attributes.
     */
    public Kawaii_LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.GRAY);
    }

    /** Starts the animation. */
    public void startMoving() {
        running = true;
        invalidate();
    }

    /** Stops the animation. */
    public void stopMoving() {
        running = false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f, r = Math.min(cx, cy) / 2;
        for (int i = 0; i < 3; i++) {
            double t = Math.toRadians(angle + i * 120);
            canvas.drawCircle(cx + r * (float) Math.cos(t), cy + r * (float) Math.sin(t), r / 4, paint);
        }
        if (running) {
            angle = (angle + 10) % 360;
            postInvalidateDelayed(30);
        }
    }
}
