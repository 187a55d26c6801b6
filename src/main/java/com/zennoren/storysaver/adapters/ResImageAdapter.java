/*
 * RecyclerView adapter that shows one bitmap per cell, from a list it shares with its caller. The
 * list's size is the item count, so the caller's clear-and-refill followed by notifyDataSetChanged
 * is what updates the grid.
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

public class ResImageAdapter extends RecyclerView.Adapter<ResImageAdapter.MyViewHolder> {

    private Context mContext;

    List<Bitmap> mybitmaps;

    int width;




    /**
     * Caches the two image views, looked up once per inflated cell.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView grid_image,img_play;

        public MyViewHolder(View view) {
            super(view);


            grid_image = view.findViewById(R.id.grid_image);
            img_play = view.findViewById(R.id.img_play);

        }


    }

    /**
     * Keeps the list reference, not a copy, so later changes to it show up after a notify call.
     */
    public ResImageAdapter(Context context, int gridwidth, List<Bitmap> mybitmaps) {
        mContext = context;
        width = gridwidth;
        this.mybitmaps=mybitmaps;

    }




    @Override
    public ResImageAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent,
                                                           int viewType) {
        return new ResImageAdapter.MyViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.image_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ResImageAdapter.MyViewHolder myViewHolder, int position) {

        // A null entry just leaves the image view empty.
        Bitmap bitmap = mybitmaps.get(position);
        myViewHolder.grid_image.setImageBitmap(bitmap);


    }

    @Override
    public long getItemId(int position) {

        // Ids equal positions, so they shift whenever the list is reordered.
        return position;
    }

    @Override
    public int getItemCount() {

        return mybitmaps.size();
    }


}
