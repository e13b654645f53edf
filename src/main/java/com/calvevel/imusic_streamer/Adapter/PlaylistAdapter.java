/*
 * Binds a list of Playlist objects to RecyclerView rows and passes taps and long presses to a
 * ListOnItemClickListener, together with the playlist and its position. The adapter keeps the list
 * object it was given, not a copy, and addNewData swaps in another one and redraws every row.
 * onBindViewHolder fills each recycled PlaylistVH and sets new click handlers on it each time the
 * row is bound.
 */
package com.calvevel.imusic_streamer.Adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calvevel.imusic_streamer.Interfaces.ListOnItemClickListener;
import com.calvevel.imusic_streamer.Model.Playlist;
import com.calvevel.imusic_streamer.R;

import java.util.ArrayList;

/**
 * One row per playlist with its name and time stamp; a click opens it, a long click shows its
 * options.
 */
public class PlaylistAdapter extends RecyclerView.Adapter<PlaylistAdapter.PlaylistVH> {

    private ArrayList<Playlist> playlists;
    private ListOnItemClickListener listener;

    public PlaylistAdapter(ArrayList<Playlist> playlists, ListOnItemClickListener listener) {
        this.playlists = playlists;
        this.listener = listener;
    }

    /**
     * The passed object itself becomes the backing list, so changes the caller makes to it later
     * are what the next bind and getItemCount read.
     */
    public void addNewData(ArrayList<Playlist> playlists) {
        this.playlists = playlists;
        notifyDataSetChanged();
    }

    @Override
    public PlaylistVH onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.playlist_adapter, parent, false);
        return new PlaylistVH(view);
    }

    @Override
    public void onBindViewHolder(PlaylistVH holder, final int position) {
        holder.name.setText(playlists.get(position).getName());
        holder.timeStamp.setText(playlists.get(position).getTimeStamp());
        // The handlers capture position at bind time, so they report the row's position as of its
        // last bind.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClickListener(playlists.get(position), position);
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The listener's answer is returned to the view, so it decides whether the long
                // press counts as handled; when it is true, the plain click does not also fire.
                return listener.onItemLongClickListener(playlists.get(position), position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return playlists.size();
    }

    /**
     * Looks up the two text views once for each inflated row, so rebinding a recycled row only
     * sets text.
     */
    class PlaylistVH extends RecyclerView.ViewHolder {

        TextView name, timeStamp;

        PlaylistVH(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.playlist_name);
            timeStamp = (TextView) itemView.findViewById(R.id.playlist_time_stamp);
        }
    }
}
