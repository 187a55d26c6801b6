package com.zennoren.storysaver;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import com.zennoren.storysaver.Activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * The start, with Robolectric as the phone: copies the status files of the folder given as
 * -Dstatuses=..., with their modification times, into the phone's status folder, does the video
 * decoder's part for each .mp4, starts MainActivity as Android does and writes a PNG of the screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    static File statusFolder() {
        // The path is relative to the external storage root that Robolectric provides.
        return new File(Environment.getExternalStorageDirectory(), "Whatsapp/Media/.Statuses");
    }

    /**
     * The phone's decoder reads a video's size, length and frames from the file. Its Robolectric
     * stand-in is told them: 320 x 240, one second, and a frame in a colour of the file's own.
     */
    static void decodeAsVideo(File video) {
        String path = video.getAbsolutePath();
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "320");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "240");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "1000");
        Bitmap frame = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        // OR-ing with opaque alpha keeps the hash's RGB bits and forces full opacity. Each file
        // name gets its own fixed colour.
        frame.eraseColor(0xFF000000 | video.getName().hashCode());
        // The frame time is in microseconds, so 500000 is the middle of the one-second length.
        ShadowMediaMetadataRetriever.addFrame(path, 500000, frame);
    }

    @Test
    public void start() throws Exception {
        File statuses = statusFolder();
        statuses.mkdirs();
        // -Dstatuses must name an existing folder. Otherwise getProperty or listFiles gives null,
        // and this throws.
        for (File file : new File(System.getProperty("statuses")).listFiles()) {
            File copy = new File(statuses, file.getName());
            // COPY_ATTRIBUTES keeps the modification times that order the pictures newest first.
            // Without REPLACE_EXISTING, a name already present makes the copy throw.
            Files.copy(file.toPath(), copy.toPath(), StandardCopyOption.COPY_ATTRIBUTES);
            if (copy.getName().endsWith(".mp4")) {
                // Only .mp4 files get decoder data. Other files are copied as they are.
                decodeAsVideo(copy);
            }
        }
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // This runs the work posted during setup, such as grid loading, before the screen is
        // drawn.
        shadowOf(Looper.getMainLooper()).idle();
        View screen = activity.getWindow().getDecorView();
        // The decor view already has a size from setup's layout pass.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        // The path is resolved against the working directory, and the folder must already exist.
        File png = new File("target/screen.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(png)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + png);
    }
}
