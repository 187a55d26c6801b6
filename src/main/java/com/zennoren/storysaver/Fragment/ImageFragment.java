/*
 * Lists image files from a fixed statuses folder on external storage in a two-column grid of
 * square thumbnails, newest first. getdata refills two static lists in step: one holds the paths
 * and one the thumbnails. The adapter holds that same bitmap list, so notifyDataSetChanged shows
 * each reload. Loads happen on every resume and two seconds after a swipe refresh. A tap stores
 * its index in pos and opens ImageShowActivity.
 */
package com.zennoren.storysaver.Fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.zennoren.storysaver.Activity.ImageShowActivity;
import com.zennoren.storysaver.R;
import com.zennoren.storysaver.RecyclerTouchListener;
import com.zennoren.storysaver.adapters.ResImageAdapter;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ImageFragment extends Fragment {
    ResImageAdapter adapter;
    RecyclerView grid;
    int width;
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Last tapped index, set before ImageShowActivity starts; it is static, so it outlives this
     * fragment instance.
     */
    public static int pos = 0;
    /**
     * Thumbnails matching picturesArrayList index for index. The adapter is handed this same list
     * object, so refills here change what the grid shows.
     */
    public static List<Bitmap> mypicbitmap = new ArrayList<>();
    public static ArrayList<String> picturesArrayList = new ArrayList<>();

    /**
     * Orders files oldest first by last-modified time; only the sign of the difference is
     * returned.
     */
    class FileDateComparator implements Comparator<File> {
        public int compare(File f1, File f2) {
            long lastTimeModified1 = f1.lastModified();
            long lastTimeModified2 = f2.lastModified();
            long result = lastTimeModified1 - lastTimeModified2;
            if (result > 0) {
                return 1;
            }
            return result == 0 ? 0 : -1;
        }
    }

    class ImageFileFilter implements FileFilter {
        public boolean accept(File file) {
            String name = file.getName();
            // The suffix match is case-sensitive, so a name ending in .JPG is skipped.
            if (name.endsWith(".jpg") || name.endsWith(".png") || name.endsWith(".gif")||name.endsWith(".jpeg")) {
                return true;
            }
            return false;
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // If the activity doesn't implement ShowAddandMove, the cast throws and listener stays
            // null.
            this.listener = (ShowAddandMove) activity;
        } catch (ClassCastException e) {
        }
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_image, container, false);
        swipeRefreshLayout = view.findViewById(R.id.swpie);
        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);

        // Gives one square cell per column, e.g. a 1080 px screen gives 540 px cells. getdata
        // sizes thumbnails with it, so it must be set before any load.
        width = dm.widthPixels / 2;

        adapter = new ResImageAdapter(getActivity(), width, mypicbitmap);
        grid = view.findViewById(R.id.gridview);


        grid.setLayoutManager(new GridLayoutManager(getContext(), 2));
        grid.setAdapter(adapter);


        grid.addOnItemTouchListener(new RecyclerTouchListener(getContext(), grid, new ClickListener() {
            @Override
            public void onClick(View view, int position) {
                // The intent carries no extras; the tapped index travels through the static pos.
                pos = position;
                startActivity(new Intent(getContext(), ImageShowActivity.class));
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                final Handler handler = new Handler();
                // The Handler belongs to the UI thread that calls onRefresh, so the reload runs
                // there two seconds later and then stops the spinner.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getdata();
                        adapter.notifyDataSetChanged();
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }, 2000);


            }
        });


        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on each resume; by then onCreateView has already set grid, adapter and width.
        getdata();
        grid.setAdapter(adapter);
        adapter.notifyDataSetChanged();


    }

    /**
     * Tap and long-tap callbacks with the adapter position; VideoFragment uses this interface too.
     */
    public interface ClickListener {
        void onClick(View view, int position);

        void onLongClick(View view, int position);
    }



    /**
     * Decodes every image in full on the calling thread, so the cost grows with the number and
     * size of the files.
     */
    public void getdata() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                // Called by reflection on API 24 and up; any exception is only printed and loading
                // goes on.
                StrictMode.class.getMethod("disableDeathOnFileUriExposure").invoke(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        picturesArrayList.clear();
        mypicbitmap.clear();
        ImageFileFilter imageFileFilter = new ImageFileFilter();
        File directory = new File(Environment.getExternalStorageDirectory() + "/Whatsapp/Media/.Statuses/");
        File[] picList = directory.listFiles(imageFileFilter);
        // listFiles returns null if the folder is missing or unreadable, and both lists then stay
        // empty.
        if (picList != null) {
            Arrays.sort(picList, new FileDateComparator());
            for (File file : picList) {
                picturesArrayList.add(file.getAbsolutePath());
            }
        }
        if (!picturesArrayList.isEmpty()) {
            // Sort then reverse puts the newest first. For example, times 100, 300, 200 sort to
            // 100, 200, 300 and reverse to 300, 200, 100.
            Collections.reverse(picturesArrayList);
        }
        for (String s : picturesArrayList) {
            Bitmap bitmap = BitmapFactory.decodeFile(s);
            // extractThumbnail center-crops each image to a width x width square.
            mypicbitmap.add(ThumbnailUtils.extractThumbnail(bitmap, width, width));
        }


    }

    private ShowAddandMove listener;

    public interface ShowAddandMove {
        void showAdandMoveListner(String path);
    }
}
