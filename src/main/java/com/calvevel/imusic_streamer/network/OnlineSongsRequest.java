/*
 * Builds a catalogue search URL from a query and the client id, sends it as a Volley JSON array
 * request, and turns each element into an online Song. Results arrive only through the callback. A
 * parse or network failure goes to onError, and a fully parsed list is stored in SingletonClass
 * before onSuccess. getSongList itself returns as soon as the request is queued.
 */
package com.calvevel.imusic_streamer.network;

import android.net.Uri;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.calvevel.imusic_streamer.Model.Song;
import com.calvevel.imusic_streamer.Utils.Constants;
import com.calvevel.imusic_streamer.Utils.SingletonClass;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Asks the online catalogue for the tracks matching a query, keeps them in SingletonClass and
 * hands them to the caller.
 */
public class OnlineSongsRequest {

    public interface OnCompletionInterface {
        void onSuccess(ArrayList<Song> dataSet);

        void onError(String msg);
    }

    private RequestQueue requestQueue;

    public OnlineSongsRequest(RequestQueue requestQueue) {
        this.requestQueue = requestQueue;
    }

    public void getSongList(String query, final OnCompletionInterface callback) {
        // appendQueryParameter encodes the query, so spaces or ampersands in it stay inside the q
        // parameter.
        String url = Uri.parse(Constants.ONLINE_SERVER_URL + "tracks").buildUpon()
                .appendQueryParameter("q", query)
                .appendQueryParameter("client_id", Constants.CLIENT_ID)
                .build().toString();
        requestQueue.add(new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                ArrayList<Song> songs = new ArrayList<>();
                try {
                    // If any track lacks a key, getString or getLong throws, and the whole list is
                    // dropped instead of a partial one being delivered.
                    for (int i = 0; i < response.length(); i++) {
                        JSONObject track = response.getJSONObject(i);
                        // The duration is read as a number and stored as a decimal string, the
                        // form Song keeps it in.
                        songs.add(new Song(track.getString("title"), track.getString("artist"),
                                String.valueOf(track.getLong("duration")), track.getString("stream_url"),
                                track.getString("artwork_url"), true));
                    }
                } catch (JSONException e) {
                    callback.onError(e.getMessage());
                    return;
                }
                // The list is stored before the callback runs, so code called from onSuccess can
                // already read it from SingletonClass.
                SingletonClass.getInstance().setOnline_songs(songs);
                callback.onSuccess(songs);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // String.valueOf turns a null message into the text "null", so onError always
                // receives a string.
                callback.onError(String.valueOf(error.getMessage()));
            }
        }));
    }
}
