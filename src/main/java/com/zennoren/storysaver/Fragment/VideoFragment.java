/*
 * Lists .mp4 files from the same statuses folder as ImageFragment in a two-column grid, newest
 * first, with one square frame thumbnail per video. getrecyclerdata refills the static path and
 * bitmap lists in step. The adapter shares the bitmap list, so notifyDataSetChanged shows each
 * reload. Data loads once in onCreateView and again two seconds after a swipe refresh. A tap
 * stores its index in pos and opens VideoShowActivity.
 */
package com.zennoren.storysaver.Fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.zennoren.storysaver.Activity.VideoShowActivity;
import com.zennoren.storysaver.R;
import com.zennoren.storysaver.RecyclerTouchListener;
import com.zennoren.storysaver.adapters.ResVideoAdapter;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class VideoFragment extends Fragment {
    ResVideoAdapter adapter;
    RecyclerView grid;
    SwipeRefreshLayout swipeRefreshLayout;
    int width;
    /**
     * Last tapped index, set before VideoShowActivity starts.
     */
    public static int pos = 0;
    /**
     * This list is separate from ImageFragment.mypicbitmap despite the shared name. It holds one
     * frame per entry of videosArrayList, index for index.
     */
    public static List<Bitmap> mypicbitmap = new ArrayList<>();
    public static ArrayList<String> videosArrayList = new ArrayList<>();

    class VideoFileFilter implements FileFilter {
        public boolean accept(File file) {
            String name = file.getName();
            // The match is case-sensitive, so .MP4 and other video types are skipped.
            if (name.endsWith(".mp4")) {
                return true;
            }
            return false;
        }
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video, container, false);
        swipeRefreshLayout = view.findViewById(R.id.swpie);
        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
        // Half the screen width, e.g. 1080 px gives 540 px. getrecyclerdata scales frames to this
        // size, so it must be set first.
        width = dm.widthPixels / 2;
        // Loads before the adapter is built, so the first layout already has its items.
        getrecyclerdata();
        adapter = new ResVideoAdapter(getActivity(), width, mypicbitmap);
        grid = view.findViewById(R.id.gridview);
        grid.setLayoutManager(new GridLayoutManager(getContext(), 2));
        grid.setAdapter(adapter);
        grid.addOnItemTouchListener(new RecyclerTouchListener(getContext(), grid, new ImageFragment.ClickListener() {
            @Override
            public void onClick(View view, int position) {
                pos = position;
                // No extras are sent; the index travels through pos.
                startActivity(new Intent(getContext(), VideoShowActivity.class));
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                final Handler handler = new Handler();
                // Reloads two seconds later on the UI thread, then hides the spinner.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getrecyclerdata();
                        adapter.notifyDataSetChanged();
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }, 2000);


            }
        });


        return view;
    }

    /**
     * Same ordering as in ImageFragment: ascending last-modified time, later reversed to newest
     * first.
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

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }


    /**
     * Pulls a frame from each video on the calling thread, so the cost grows with the number of
     * videos.
     */
    public void getrecyclerdata() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                // Reflective StrictMode call on API 24 and up; failures are only printed.
                StrictMode.class.getMethod("disableDeathOnFileUriExposure").invoke(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Cleared first so each load starts from nothing and repeats don't stack duplicates.
        videosArrayList.clear();
        mypicbitmap.clear();
        VideoFileFilter videoFileFilter = new VideoFileFilter();
        File dir = new File(Environment.getExternalStorageDirectory() + "/Whatsapp/Media/.Statuses/");
        File[] videosList = dir.listFiles(videoFileFilter);
        // A missing or unreadable folder gives null and leaves both lists empty.
        if (videosList != null) {
            Arrays.sort(videosList, new FileDateComparator());

            for (File file : videosList) {
                videosArrayList.add(file.getAbsolutePath());
            }
        }
        if (!videosArrayList.isEmpty()) {
            // For example, modified times 5, 9, 7 sort to 5, 7, 9 and reverse to 9, 7, 5.
            Collections.reverse(videosArrayList);

        }
        for (String s : videosArrayList) {
            // This asks for a MINI_KIND frame and can return null for a file that can't be
            // decoded.
            Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(s, MediaStore.Video.Thumbnails.MINI_KIND);
            // Stretches the frame to width x width without keeping the aspect ratio. Filtering is
            // off. A file with no frame keeps an empty cell, so the lists stay aligned.
            mypicbitmap.add(bitmap == null ? null : Bitmap.createScaledBitmap(bitmap, width, width, false));

        }
    }
}
