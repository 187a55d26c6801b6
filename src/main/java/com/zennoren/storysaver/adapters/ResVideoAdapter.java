/*
 * RecyclerView adapter that shows one video thumbnail per cell, reading bitmaps by position from a
 * list it shares with VideoFragment. The item count is the list size, so refilling the list and
 * calling notifyDataSetChanged updates the grid.
 */
package com.zennoren.storysaver.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zennoren.storysaver.R;

import java.util.List;

public class ResVideoAdapter extends RecyclerView.Adapter<ResVideoAdapter.MyViewHolder>  {


    private Context mContext;

    List<Bitmap> mybitmaps;
    int width;




    /**
     * Holds the single image view of a video_item cell.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView grid_image;

        public MyViewHolder(View view) {
            super(view);

            grid_image = view.findViewById(R.id.grid_image);


        }


    }

    /**
     * Stores the caller's list by reference, so entries added later appear after a notify call.
     */
    public ResVideoAdapter(Context context,int gridwidth, List<Bitmap> mybitmaps) {
        mContext = context;
        width = gridwidth;
        this.mybitmaps = mybitmaps;

    }



    @Override
    public ResVideoAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent,
                                                           int viewType) {
        return new ResVideoAdapter.MyViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.video_item, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder myViewHolder, int position) {

        // The bitmap at this index belongs to the video path at the same index in
        // VideoFragment.videosArrayList.
        Bitmap bitmap = mybitmaps.get(position);
        // A null entry, from a video with no frame, shows an empty cell.
        myViewHolder.grid_image.setImageBitmap(bitmap);


    }

    @Override
    public long getItemId(int position) {
        // Ids are positions and change whenever the order changes.
        return position;
    }

    @Override
    public int getItemCount() {
        return mybitmaps.size();
    }



}
