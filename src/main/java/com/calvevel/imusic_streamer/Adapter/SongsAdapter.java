/*
 * Binds a list of songs into RecyclerView rows and sets up playback on tap. A click passes the
 * whole displayed list to SingletonClass as the playing queue, records the tapped index as current
 * and then notifies the ListOnItemClickListener. A long click goes straight to the listener. Rows
 * whose position is a multiple of Constants.AD_POSITION also reveal and load a banner ad, using
 * the AdRequest that each view holder builds into the shared adapter field.
 */
package com.calvevel.imusic_streamer.Adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvevel.imusic_streamer.Interfaces.ListOnItemClickListener;
import com.calvevel.imusic_streamer.Model.Song;
import com.calvevel.imusic_streamer.R;
import com.calvevel.imusic_streamer.Utils.Constants;
import com.calvevel.imusic_streamer.Utils.Parser;
import com.calvevel.imusic_streamer.Utils.SingletonClass;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class SongsAdapter extends RecyclerView.Adapter<SongsAdapter.SongViewHolder> {
    private ArrayList<Song> mDataSet;
    private ListOnItemClickListener listOnItemClickListener;
    /**
     * Built in SongViewHolder's constructor, not here; onBindViewHolder only runs on a holder that
     * already exists, so the field is set by the time an ad loads.
     */
    private AdRequest adRequest;

    public SongsAdapter(ArrayList<Song> dataSet, ListOnItemClickListener listOnItemClickListener) {
        this.mDataSet = dataSet;
        this.listOnItemClickListener = listOnItemClickListener;
    }

    /**
     * Swaps the backing list by reference and redraws every row; later edits to the passed list
     * show up on the next bind.
     */
    public void addNewDataSet(ArrayList<Song> newDataSet) {
        this.mDataSet = newDataSet;
        this.notifyDataSetChanged();
    }

    @Override
    public SongViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.songs_adapter, parent, false);
        return new SongViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final SongViewHolder holder, int pos) {
        final int position = pos;

        holder.songDuration.setText(Parser.convertDuration(Long.parseLong(mDataSet.get(position).getDuration())));
        holder.songArtistName.setText(mDataSet.get(position).getArtist());
        holder.songTitle.setText(mDataSet.get(position).getName());


        Picasso.with(holder.itemView.getContext()).load(mDataSet.get(position).getImage_url()).placeholder(R.drawable.place_holder).into(holder.songImage);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Queue and current index are stored before the listener runs, so the listener can
                // read both from the singleton.
                SingletonClass.getInstance().setPlayingQueue(holder.itemView.getContext(), mDataSet);
                SingletonClass.getInstance().setCurrent(position);
                listOnItemClickListener.onClickListener(mDataSet.get(position), position);
            }
        });

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                // The listener's return value decides whether the long press is consumed.
                return listOnItemClickListener.onItemLongClickListener(mDataSet.get(position), position);
            }
        });

        // Every tenth row carries a banner ad
        if (getItemViewType(pos) == 0) {
            holder.itemView.findViewById(R.id.song_adapter_ad_parent).setVisibility(View.VISIBLE);
            AdView mAdview = (AdView) holder.itemView.findViewById(R.id.song_adapter_ad);
            mAdview.loadAd(adRequest);
        }
    }


    @Override
    public int getItemCount() {
        return mDataSet.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 marks ad rows: with a divisor of 5, positions 0, 5 and 10 give 0 and all others
        // give 1, so position 0 is always an ad row. Both types inflate the same layout.
        return position % Constants.AD_POSITION == 0 ? 0 : 1;
    }


    class SongViewHolder extends RecyclerView.ViewHolder {

        TextView songArtistName, songDuration, songTitle;

        ImageView songImage;


        SongViewHolder(View itemView) {

            super(itemView);
            // Runs for every holder the RecyclerView creates, and each time it replaces the
            // adapter-wide adRequest with a new one.
            MobileAds.initialize(itemView.getContext(), Constants.AD_ID);
            adRequest = new AdRequest.Builder().build();
            songArtistName = (TextView) itemView.findViewById(R.id.song_artist_name);
            songDuration = (TextView) itemView.findViewById(R.id.song_duration);
            songTitle = (TextView) itemView.findViewById(R.id.song_title);
            songImage = (ImageView) itemView.findViewById(R.id.songImageView);
        }
    }
}
