/*
 * Shows the playback queue as a list of songs with artist, title, formatted duration and cover
 * art, and marks the row whose position equals the SingletonClass current index with a play glyph.
 */
package com.calvevel.imusic_streamer.Adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvevel.imusic_streamer.Model.Song;
import com.calvevel.imusic_streamer.R;
import com.calvevel.imusic_streamer.Utils.ButtonImages;
import com.calvevel.imusic_streamer.Utils.Parser;
import com.calvevel.imusic_streamer.Utils.SingletonClass;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class PlayingQueAdapter extends ArrayAdapter<Song> {


    public PlayingQueAdapter(Context context, ArrayList<Song> resource) {
        super(context, R.layout.que_adapter, resource);

    }

    @Override
    @NonNull
    public View getView(final int position, View convertView, ViewGroup parent) {
        final LayoutInflater inflater = LayoutInflater.from(getContext());
        // A fresh row is inflated on every call and convertView is ignored, so no state carries
        // over from a previously shown row.
        View view = inflater.inflate(R.layout.que_adapter, parent, false);


        TextView q_song_artistName = (TextView) view.findViewById(R.id.song_artName);
        TextView q_songDuration = (TextView) view.findViewById(R.id.song_dur);
        TextView q_song_title = (TextView) view.findViewById(R.id.song_name);
        ImageView q_songImage = (ImageView) view.findViewById(R.id.songImg);
        TextView q_songStatus = (TextView) view.findViewById(R.id.status);


        // Duration is held as a string; Long.parseLong throws NumberFormatException if it is empty
        // or not a plain integer, before any text on the row is set.
        q_songDuration.setText(Parser.convertDuration(Long.parseLong(getItem(position).getDuration())));
        q_song_artistName.setText(getItem(position).getArtist());
        q_song_title.setText(getItem(position).getName());
        q_songStatus.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "buttons.ttf"));
        q_songStatus.setText(ButtonImages.PLAY());
        // The indicator reflects the singleton index only at the moment getView runs, and
        // visibility is set in both branches.
        if (position == SingletonClass.getInstance().getCurrent())
            q_songStatus.setVisibility(View.VISIBLE);
        else q_songStatus.setVisibility(View.GONE);


        // Picasso shows place_holder until the cover from getImage_url has loaded.
        Picasso.with(getContext()).load(getItem(position).getImage_url()).placeholder(R.drawable.place_holder).into(q_songImage);


        return view;
    }
}
