/*
 * Player for the static videoUrl: onCreate attaches a MediaController, sets the URI and starts
 * playback at once, and the activity stays registered with App until onDestroy. videoUrl is read
 * only in onCreate, so it must be set before the activity is started.
 */
package com.tortedor.activity;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.MediaController;
import android.widget.VideoView;

import com.tortedor.App;
import com.tortedor.R;

public class Video extends AppCompatActivity {
    public static String videoUrl, videoTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);
        App.getInstance().addActivity(this);
        VideoView video = findViewById(R.id.video);
        video.setMediaController(new MediaController(this));
        video.setVideoURI(Uri.parse(videoUrl));
        video.start();
    }

    @Override
    protected void onDestroy() {
        App.getInstance().removeActivity(this);
        super.onDestroy();
    }
}
