/*
 * Shows each album as an inflated card whose thumbnail Picasso loads from the album's thumbnail
 * value, and marks at most one position as selected. The selected index is held in the adapter,
 * and notifyDataSetChangedForClick moves it and rebinds every row.
 */
package com.evlaro.ampereunit.acewalls;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.util.List;

public class AlbumsAdapter extends RecyclerView.Adapter<AlbumsAdapter.MyViewHolder> {

    private Context mContext;
    private List<Album> albumList;
    /**
     * Index of the highlighted row; any value outside 0 to size minus one highlights nothing.
     */
    private int selectedPosition;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnail;

        public MyViewHolder(View view) {
            super(view);
            thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
        }
    }

    public AlbumsAdapter(Context mContext, List<Album> albumList, int selectedPosition) {
        this.mContext = mContext;
        this.albumList = albumList;
        this.selectedPosition = selectedPosition;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the item view itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.album_card, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        Album album = albumList.get(position);
        Picasso.with(mContext).load(album.getThumbnail()).into(holder.thumbnail);
        // Sets the state on every bind, not only when true, since a recycled view keeps its old
        // selected state.
        holder.itemView.setSelected(position == selectedPosition);
    }

    @Override
    public int getItemCount() {
        return albumList == null ? 0 : albumList.size();
    }

    public void notifyDataSetChangedForClick(int position) {
        selectedPosition = position;
        // Rebinds all rows so the old and new rows both redraw; moving from 2 to 5 clears row 2
        // and marks row 5.
        notifyDataSetChanged();
    }
}
