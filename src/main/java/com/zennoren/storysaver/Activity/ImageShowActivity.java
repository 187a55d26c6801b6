package com.zennoren.storysaver.Activity;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import com.zennoren.storysaver.Fragment.ImageFragment;
import com.zennoren.storysaver.R;

/**
 * Shows the picture that was tapped in ImageFragment, found by the index it left in pos.
 */
public class ImageShowActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_show);
        ImageView image = findViewById(R.id.image);
        // pos must still index picturesArrayList. Both are static fields of ImageFragment, and
        // nothing is read from the intent.
        image.setImageBitmap(BitmapFactory.decodeFile(ImageFragment.picturesArrayList.get(ImageFragment.pos)));
    }
}
