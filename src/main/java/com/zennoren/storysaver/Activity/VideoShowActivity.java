package com.zennoren.storysaver.Activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.VideoView;

import com.zennoren.storysaver.Fragment.VideoFragment;
import com.zennoren.storysaver.R;

/**
 * Plays the video that was tapped in VideoFragment, found by the index it left in pos.
 */
public class VideoShowActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_show);
        VideoView video = findViewById(R.id.video);
        // pos must still index videosArrayList, a static field of VideoFragment. Nothing is read
        // from the intent.
        video.setVideoPath(VideoFragment.videosArrayList.get(VideoFragment.pos));
        video.start();
    }
}
