/*
 * Drives MainActivity under Robolectric against files placed in the status folder, and checks both
 * grids, the permission request, pull-to-refresh and what a tap or long press opens. The helpers
 * build status files with chosen modification times, start the activity with storage permission
 * granted, and dispatch raw touch events while moving the main looper clock forward so gesture
 * timers and delayed work run.
 */
package com.zennoren.storysaver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.VideoView;

import com.zennoren.storysaver.Activity.ImageShowActivity;
import com.zennoren.storysaver.Activity.MainActivity;
import com.zennoren.storysaver.Activity.VideoShowActivity;
import com.zennoren.storysaver.Fragment.ImageFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVideoView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.time.Duration;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class StorySaverTest {
    /**
     * Fixed epoch-millisecond base for every file's modification time, so ordering depends only on
     * the offsets used below.
     */
    static final long NOW = 1_700_000_000_000L;

    File status(String name, long time) throws IOException {
        File file = new File(StartApp.statusFolder(), name);
        file.getParentFile().mkdirs();
        file.createNewFile();
        file.setLastModified(time);
        return file;
    }

    File picture(String name, int size, long time) throws IOException {
        File file = status(name, time);
        ImageIO.write(new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB), "png", file);
        // ImageIO.write rewrites the file and so moves its modification time to the present;
        // setting it again keeps the chosen time.
        file.setLastModified(time);
        return file;
    }

    File video(String name, long time) throws IOException {
        File file = status(name, time);
        // The file stays empty; only the shadow decoder's registered metadata and frame make it a
        // playable video.
        StartApp.decodeAsVideo(file);
        return file;
    }

    /** Two pictures of different sizes and times, one video and a file that is neither. */
    void statuses() throws IOException {
        // new.jpg is newest, so it should sort first; notes.txt is neither a picture nor a video
        // and belongs in neither grid.
        picture("old.png", 40, NOW - 60_000);
        picture("new.jpg", 60, NOW);
        video("old.mp4", NOW - 60_000);
        status("notes.txt", NOW);
    }

    Activity start() {
        // Granting before building keeps MainActivity from asking for the permission, which
        // storagePermissionIsAskedForWhenNotGranted relies on.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    RecyclerView grid(Activity activity, int fragment) {
        return activity.findViewById(fragment).findViewById(R.id.gridview);
    }

    void idle(long millis) {
        // idleFor moves the looper clock forward and runs the messages due by then, such as the
        // long-press timer or a delayed reload.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    void touch(View view, long down, int action, float x, float y) {
        // Every event of one gesture shares the same down time.
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0));
    }

    /** A tap on the cell, or a press held long, then lifted. */
    void press(RecyclerView grid, int cell, long held) {
        View child = grid.getChildAt(cell);
        // The centre of the laid-out child in the grid's coordinates; cell is a child index, not
        // an adapter position.
        float x = child.getX() + child.getWidth() / 2f;
        float y = child.getY() + child.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        touch(grid, down, MotionEvent.ACTION_DOWN, x, y);
        // held 0 gives a tap; 1000 ms outlasts the long-press timeout, so onLongPress fires before
        // the lift.
        idle(held);
        touch(grid, down, MotionEvent.ACTION_UP, x, y);
    }

    Intent started(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void gridsShowStatusPicturesNewestFirstAndVideos() throws IOException {
        statuses();
        Activity activity = start();
        // Child counts are laid-out cells: two pictures, with the text file left out.
        assertEquals(2, grid(activity, R.id.images).getChildCount());
        assertEquals(new File(StartApp.statusFolder(), "new.jpg").getPath(), ImageFragment.picturesArrayList.get(0));
        assertEquals(1, grid(activity, R.id.videos).getChildCount());
    }

    @Test
    public void noStatusFolderLeavesBothGridsEmpty() {
        Activity activity = start();
        assertEquals(0, grid(activity, R.id.images).getAdapter().getItemCount());
        assertEquals(0, grid(activity, R.id.videos).getAdapter().getItemCount());
    }

    @Test
    public void storagePermissionIsAskedForWhenNotGranted() {
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Without the grant the activity requests READ_EXTERNAL_STORAGE; with it, start() leaves
        // no request.
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertNull(shadowOf(start()).getLastRequestedPermission());
    }

    @Test
    public void pullReloadsPicturesAfterTwoSeconds() throws Exception {
        statuses();
        Activity activity = start();
        // Added after the grids were filled, so it only shows once a reload runs.
        picture("newest.png", 50, NOW + 60_000);
        SwipeRefreshLayout swipe = activity.findViewById(R.id.images);
        long down = SystemClock.uptimeMillis();
        touch(swipe, down, MotionEvent.ACTION_DOWN, 100, 5);
        // Drags from y 5 to 305 in steps of 40, a 300 px pull.
        for (int y = 25; y <= 305; y += 40) {
            touch(swipe, down, MotionEvent.ACTION_MOVE, 100, y);
        }
        touch(swipe, down, MotionEvent.ACTION_UP, 100, 305);
        Method animationEnd = View.class.getDeclaredMethod("onAnimationEnd");
        animationEnd.setAccessible(true);
        // Ends the refresh indicator's animation at once by calling View.onAnimationEnd through
        // reflection on whichever child is not the grid, since the order of the two children is
        // not assumed.
        animationEnd.invoke(swipe.getChildAt(swipe.getChildAt(0) instanceof RecyclerView ? 1 : 0));
        // At 1900 ms the grid still holds the two old pictures; by 2100 ms newest.png is in and
        // the spinner has stopped, so the reload runs between those points.
        idle(1900);
        assertEquals(2, grid(activity, R.id.images).getChildCount());
        idle(200);
        assertEquals(3, grid(activity, R.id.images).getChildCount());
        assertFalse(swipe.isRefreshing());
    }

    @Test
    public void longPressOpensNothingWhereTapShowsThatPicture() throws IOException {
        statuses();
        Activity activity = start();
        // Cell 1 is old.png, the older picture; a long press on it starts no activity.
        press(grid(activity, R.id.images), 1, 1000);
        assertNull(started(activity));
        press(grid(activity, R.id.images), 1, 0);
        Intent intent = started(activity);
        assertEquals(ImageShowActivity.class.getName(), intent.getComponent().getClassName());
        ImageView image = Robolectric.buildActivity(ImageShowActivity.class, intent).setup().get().findViewById(R.id.image);
        // Width 40 confirms the shown picture is old.png, the tapped cell's, not new.jpg at 60.
        assertEquals(40, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void tapPlaysThatVideoAndAnUndecodableOneKeepsItsCell() throws IOException {
        statuses();
        video("new.mp4", NOW);
        // An empty file with no registered metadata, the oldest video, still counts as one of
        // three items.
        status("broken.mp4", NOW - 120_000);
        Activity activity = start();
        assertEquals(3, grid(activity, R.id.videos).getAdapter().getItemCount());
        // Newest first gives new.mp4, old.mp4, broken.mp4, so cell 1 should play old.mp4.
        press(grid(activity, R.id.videos), 1, 0);
        Intent intent = started(activity);
        assertEquals(VideoShowActivity.class.getName(), intent.getComponent().getClassName());
        VideoView video = Robolectric.buildActivity(VideoShowActivity.class, intent).setup().get().findViewById(R.id.video);
        ShadowVideoView shadow = shadowOf(video);
        assertEquals(new File(StartApp.statusFolder(), "old.mp4").getPath(), shadow.getVideoPath());
        assertEquals(ShadowVideoView.START, shadow.getCurrentVideoState());
    }
}
