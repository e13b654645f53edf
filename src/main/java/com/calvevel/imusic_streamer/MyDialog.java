/*
 * Builds and shows the app's custom dialogs for playlist and song actions: a create-or-rename
 * playlist form, a list for adding a song or a whole playlist to another playlist, option menus
 * for playlists and songs, and generic one- and two-button message dialogs. Each dialog is a plain
 * Dialog with no title bar, a transparent window background and a layout resource, and the buttons
 * built in code are TextViews appended to LinearLayouts from that layout. Data changes go through
 * the SingletonClass instance and PlaylistDBManager, and most handlers then post an Enums.Notifier
 * value on the default EventBus so listening screens can refresh. Dialogs chain by dismissing
 * themselves before opening the next one: song options lead to the add-to-playlist list, which
 * leads to the create form, whose callback saves the song into the playlist just created.
 */
package com.calvevel.imusic_streamer;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.calvevel.imusic_streamer.Managers.PlaylistDBManager;
import com.calvevel.imusic_streamer.Model.Enums;
import com.calvevel.imusic_streamer.Model.Playlist;
import com.calvevel.imusic_streamer.Model.Song;
import com.calvevel.imusic_streamer.Utils.Parser;
import com.calvevel.imusic_streamer.Utils.SingletonClass;
import com.calvevel.imusic_streamer.Utils.Utility;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Holds no fields; each dialog keeps its views and arguments in final locals that its anonymous
 * listeners capture, so every call builds an independent dialog.
 */
public class MyDialog {

    /**
     * Shared by create and rename: a null playlist means create, and a non-null one pre-fills the
     * field and is renamed on save. The callback fires only after a valid, non-duplicate name has
     * been stored and the dialog dismissed.
     */
    private static void showCreatePlaylistDialog(final Activity activity, String title, final MyDialogInterface.CreatePlaylistCallback callback, final Playlist playlist){
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        // Fully transparent window background, so only the layout's own drawables are visible
        // around the content instead of the default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
        dialog.setContentView(R.layout.dialog_add_pl);
        final EditText editText = (EditText) dialog.findViewById(R.id.add_pl_name);
        TextView textView = (TextView) dialog.findViewById(R.id.create_pl_title);
        textView.setText(title);
        if(playlist!=null){
            editText.setText(playlist.getName());
        }
        dialog.findViewById(R.id.add_pl_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trim, then collapse runs of spaces into one, e.g. "  My   Mix " becomes "My
                // Mix"; only the space character is collapsed, not tabs.
                String name = editText.getText().toString().trim();
                name = name.replaceAll(" +", " ");
                if(name.length()>0) {
                    // The duplicate check compares the normalized name exactly and
                    // case-sensitively against every stored playlist, so "mix" and "Mix" can
                    // coexist; on rename, saving the unchanged name matches itself and is rejected
                    // with the toast while the dialog stays open.
                    List<Playlist> playlistNames = SingletonClass.getInstance().getPlayListNames(activity);
                    for (Playlist playlist1 : playlistNames) {
                        if (playlist1.getName().equals(name)) {
                            Toast.makeText(activity, "Playlist already exist.", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                    // hideKeyBoard reads the focused view of this dialog's window, so it runs
                    // while the dialog is still showing, before dismiss.
                    hideKeyBoard(dialog,editText);
                    Playlist playlistNew = new Playlist();
                    playlistNew.setName(name);
                    // A new Playlist object with a fresh timestamp is built in both modes; rename
                    // hands the old and new objects to renamePlaylist.
                    playlistNew.setTimeStamp(Utility.getTimeStampForPlaylist());
                    if(playlist==null) {
                        SingletonClass.getInstance().addPlayList(activity, playlistNew);
                    }else{
                        SingletonClass.getInstance().renamePlaylist(activity,playlist,playlistNew);
                    }
                    dialog.dismiss();
                    // The callback receives the normalized name, not the raw input.
                    callback.onPlaylistCreate(name);
                }else{
                    // Reached for empty or whitespace-only input, since trimming leaves length 0.
                    Toast.makeText(activity, "Please Add Some Text", Toast.LENGTH_SHORT).show();
                }
            }
        });
        dialog.findViewById(R.id.add_pl_cnl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyBoard(dialog,editText);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Hides the soft keyboard only when the given EditText is the active input target, using the
     * window token of the dialog's focused view.
     */
    private static void hideKeyBoard(Dialog d,EditText ed){
        InputMethodManager imm = (InputMethodManager) d.getContext().getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if(imm.isActive(ed)){
            imm.hideSoftInputFromWindow(d.getWindow().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Builds a full-width option row with a 5dp bottom margin so stacked options are spaced apart
     * in the dialog's option container.
     */
    private static TextView getOptionButton(@NonNull Context context, @NonNull String name){
        TextView textView = new TextView(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0,0,0, (int) Parser.convertDpToPixel(5,context));
        textView.setLayoutParams(params);
        textView.setBackgroundResource(R.drawable.option);
        textView.setText(name);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP,18);
        textView.setTypeface(textView.getTypeface(), Typeface.BOLD);
        textView.setClickable(true);
        return textView;
    }

    /**
     * Builds a wrap-content action button; withMargins adds a 10dp left margin to separate it from
     * a preceding button. Labels longer than 3 characters get 15dp horizontal padding and shorter
     * ones 25dp, e.g. "Cancel" (6) gets 15dp while "OK" (2) gets 25dp.
     */
    private static TextView getActionButton(@NonNull Context context, @NonNull String name,boolean withMargins){
        TextView textView = new TextView(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        if(withMargins)
        params.setMargins((int) Parser.convertDpToPixel(10,context),0,0,0);
        if(name.length()>3) {
            textView.setPadding((int) Parser.convertDpToPixel(15, context), (int) Parser.convertDpToPixel(5, context), (int) Parser.convertDpToPixel(15, context), (int) Parser.convertDpToPixel(5, context));
        }else{
            textView.setPadding((int) Parser.convertDpToPixel(25, context), (int) Parser.convertDpToPixel(5, context), (int) Parser.convertDpToPixel(25, context), (int) Parser.convertDpToPixel(5, context));
        }
        textView.setLayoutParams(params);
        textView.setBackgroundResource(R.drawable.player_controller_btn_bg_drawer);
        textView.setText(name);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP,19);
        textView.setTypeface(textView.getTypeface(), Typeface.BOLD);
        textView.setClickable(true);
        return textView;
    }

    /**
     * Reuses the create form with the existing playlist; the callback ignores the new name and
     * only posts PLAYLIST_FRAGMENT so the playlist screen reloads.
     */
    public static void renamePlaylist(final Activity activity, final Playlist playlist) {
        showCreatePlaylistDialog(activity, "Rename Playlist", new MyDialogInterface.CreatePlaylistCallback() {
            @Override
            public void onPlaylistCreate(String playlistName) {
                EventBus.getDefault().post(Enums.Notifier.PLAYLIST_FRAGMENT);
            }
        },playlist);
    }


    /**
     * Song mode of addToPlaylist: the playlist argument is null.
     */
    public static void addSongToPlaylistDialog(@NonNull final Activity activity, @NonNull final Song song) {
        addToPlaylist(activity, song, null);
    }

    /**
     * Playlist mode of addToPlaylist: the song argument is null and the source playlist's songs
     * are copied into the chosen target.
     */
    public static void addPlaylistToPlaylistDialog(@NonNull final Activity activity, @NonNull final Playlist playlist) {
        addToPlaylist(activity, null, playlist);
    }

    /**
     * Mode is chosen by whether playlist is null; each handler below re-checks that, so exactly
     * one of song and playlist is expected to be non-null.
     */
    private static void addToPlaylist(final Activity activity,final Song song,final Playlist playlist) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
        dialog.setContentView(R.layout.dialog_add_to_pl);
        // Close button: dismisses without saving anything.
        dialog.findViewById(R.id.dl_ad_pl_cl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });
        // New-playlist button: dismisses this list, opens the create form, and on success saves
        // into the playlist whose name the callback returns.
        dialog.findViewById(R.id.dl_ad_pl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                createPlaylistDialog(activity, new MyDialogInterface.CreatePlaylistCallback() {
                    @Override
                    public void onPlaylistCreate(String playlistName) {
                        if(playlist==null) {
                            PlaylistDBManager.saveSongToPlaylist(activity, playlistName, song);
                            Toast.makeText(activity, "\"" + song.getName() + "\" added to playlist.", Toast.LENGTH_SHORT).show();
                        }else{
                            // Arguments are source playlist name first, then the newly created
                            // target name.
                            PlaylistDBManager.savePlaylistInPlaylist(activity,playlist.getName(),playlistName);
                            Toast.makeText(activity, "Songs added to playlist.", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
        ListView listView = (ListView) dialog.findViewById(R.id.pl_list);
        final ArrayList<String> playlists = new ArrayList<>();
        // In playlist mode the source is left out of the choices so a playlist cannot be added
        // into itself; song mode lists every stored playlist.
        if(playlist!=null){
            List<Playlist> pls = SingletonClass.getInstance().getPlayListNames(activity);
            for (Playlist pl:pls){
                if(!playlist.getName().equals(pl.getName())){
                    playlists.add(pl.getName());
                }
            }
            }else{
                List<Playlist> pls = SingletonClass.getInstance().getPlayListNames(activity);
                for (Playlist pl : pls) {
                    playlists.add(pl.getName());
                }
            }
            // The adapter is backed by the same playlists list the click handler indexes, so
            // position maps straight to the chosen target name.
            ArrayAdapter<String> adapter = new ArrayAdapter<>(activity, R.layout.simple_list_item, playlists);
            listView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if(playlist==null) {
                        PlaylistDBManager.saveSongToPlaylist(activity, playlists.get(position), song);
                        Toast.makeText(activity, "\"" + song.getName() + "\" added to playlist.", Toast.LENGTH_SHORT).show();
                    }else{
                        PlaylistDBManager.savePlaylistInPlaylist(activity,playlist.getName(),playlists.get(position));
                        Toast.makeText(activity, "Songs added to playlist.", Toast.LENGTH_SHORT).show();
                    }
                    dialog.dismiss();
                }
            });
            // Returning true consumes the long press, so it does nothing and does not also trigger
            // the item click.
            listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                    return true;
                }
            });
            dialog.show();
        }

    /**
     * Create mode: no existing playlist, so the form starts empty and saving adds a new playlist.
     */
    public static void createPlaylistDialog(Activity activity, @NonNull MyDialogInterface.CreatePlaylistCallback callback){
        showCreatePlaylistDialog(activity,"Create Playlist",callback,null);
    }

    /**
     * Shows add, rename and delete options for one playlist plus a Cancel button; add and rename
     * dismiss this dialog before opening the next one.
     */
    public static void showPlaylistOptionDialog(@NonNull final Activity activity, @NonNull final Playlist playlist){
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
        dialog.setContentView(R.layout.dialog_option);
        TextView titleView = (TextView) dialog.findViewById(R.id.dialog_title);
        titleView.setText(playlist.getName());
        LinearLayout option_parent = (LinearLayout) dialog.findViewById(R.id.option_parent);
        LinearLayout buttonsParentLayout = (LinearLayout) dialog.findViewById(R.id.action_buttons_parent);
        final TextView addToPlaylist = getOptionButton(activity,"Add To Playlist");
        final TextView rename = getOptionButton(activity,"Rename Playlist");
        TextView deletePl = getOptionButton(activity,"Delete Playlist");
        option_parent.addView(addToPlaylist);
        option_parent.addView(rename);
        option_parent.addView(deletePl);
        TextView textView = getActionButton(activity,"Cancel",false);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // cancel() closes the dialog through the cancel path, so any cancel listener on it
                // runs.
                dialog.cancel();
                dialog.dismiss();
            }
        });
        buttonsParentLayout.addView(textView);
        addToPlaylist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                addPlaylistToPlaylistDialog(activity,playlist);
            }
        });
        rename.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                renamePlaylist(activity,playlist);
            }
        });
        deletePl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Deletes immediately with no confirmation step, then posts PLAYLIST_FRAGMENT so
                // the list drops it.
                SingletonClass.getInstance().deletePlaylist(activity, playlist);
                Toast.makeText(activity, "Playlist deleted.", Toast.LENGTH_SHORT).show();
                EventBus.getDefault().post(Enums.Notifier.PLAYLIST_FRAGMENT);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Shows per-song options whose labels and extra rows depend on type. Row order is favorite,
     * add to playlist, play next, remove from playlist (PLAYLIST only), playing queue, then delete
     * song (STORAGE, offline songs only), followed by a Cancel button.
     */
    public static void showSongsOptions(@NonNull final Activity activity, @NonNull final Song song, @NonNull final Enums.DialogCallType type){
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
        dialog.setContentView(R.layout.dialog_option);
        LinearLayout option_parent = (LinearLayout) dialog.findViewById(R.id.option_parent);
        LinearLayout buttonsParentLayout = (LinearLayout) dialog.findViewById(R.id.action_buttons_parent);
        TextView favoriteOpt = getOptionButton(activity,"Add To Favorite");
        TextView addPlaylistOpt = getOptionButton(activity,"Add To Playlist");
        // Created here but added only after the switch, so in PLAYLIST mode the
        // remove-from-playlist row appears above it.
        TextView addPlyingQueOpt = getOptionButton(activity,"Add To Playing Queue");
        TextView playNextOpt = getOptionButton(activity,"Play next");
        option_parent.addView(favoriteOpt);
        option_parent.addView(addPlaylistOpt);
        option_parent.addView(playNextOpt);
        TextView title = (TextView) dialog.findViewById(R.id.dialog_title);
        title.setText(song.getName());
        // The switch only relabels or adds rows; the click handlers below check type again to
        // choose between add and remove, and other types keep the default labels.
        switch (type){
            case FAVORITE:
                favoriteOpt.setText("Remove from favorite");
                break;
            case PLAYING_QUEUE:
                addPlyingQueOpt.setText("Remove from Playing Queue");
                break;
            case PLAYLIST:
                // Removes the song from the playlist SingletonClass treats as current, then posts
                // PLAYLIST_DATA_FRAGMENT so that playlist's song list reloads.
                final TextView removeFromPlaylist = getOptionButton(activity,"Remove From Playlist");
                option_parent.addView(removeFromPlaylist);
                removeFromPlaylist.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        SingletonClass.getInstance().removeSongFromCurrentPlaylist(activity,song);
                        EventBus.getDefault().post(Enums.Notifier.PLAYLIST_DATA_FRAGMENT);
                        Toast.makeText(activity, "\"" + song.getName() + "\" removed from playlist.", Toast.LENGTH_SHORT).show();
                    }
                });break;
        }
        option_parent.addView(addPlyingQueOpt);
        favoriteOpt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // FAVORITE type removes the song from favorites and every other type adds it;
                // FAVORITE_FRAGMENT is posted in both cases.
                if(type == Enums.DialogCallType.FAVORITE){
                    SingletonClass.getInstance().removeFromFavorite(activity,song);
                    Toast.makeText(activity, "\"" + song.getName() + "\" is removed from favorites", Toast.LENGTH_SHORT).show();
                }else{
                    SingletonClass.getInstance().addToFavorite(dialog.getContext(),song);
                    Toast.makeText(activity, "\"" + song.getName() + "\" is added in favorites", Toast.LENGTH_SHORT).show();
                }
                EventBus.getDefault().post(Enums.Notifier.FAVORITE_FRAGMENT);
                dialog.dismiss();
            }
        });
        addPlaylistOpt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                addSongToPlaylistDialog(activity,song);
            }
        });
        playNextOpt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The returned flag picks the message: true means the song was queued to play
                // next, false is reported as it already playing.
                boolean isNow = SingletonClass.getInstance().addNextToCurrentInPLayingQueue(activity,song);
                if(isNow)
                    Toast.makeText(activity, "\"" + song.getName() + "\" will play next now.", Toast.LENGTH_SHORT).show();
                else
                    Toast.makeText(activity, "\"" + song.getName() + "\" is currently Playing", Toast.LENGTH_SHORT).show();
                EventBus.getDefault().post(Enums.Notifier.PLAYING_QUEUE_FRAGMENT);
                dialog.dismiss();
            }
        });
        addPlyingQueOpt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finds the song's position in the playing queue and compares it with the current
                // index; if they match, removal is refused with an OK dialog.
                if(type == Enums.DialogCallType.PLAYING_QUEUE){
                    long current = SingletonClass.getInstance().containAt(SingletonClass.getInstance().getPlayingQueue(),song);
                    if(current==SingletonClass.getInstance().getCurrent()){
                        // With a null listener showOKDialog hides its OK button, so that message
                        // is closed by cancelling it, e.g. with the back key; this options dialog
                        // is still dismissed below.
                        showOKDialog(activity,null,"Can't remove currently playing song from playing queue.",null);
                    }else {
                        SingletonClass.getInstance().removeFromPlayingQueue(activity, song);
                        Toast.makeText(activity, "\"" + song.getName() + "\" removed from playing queue.", Toast.LENGTH_SHORT).show();
                    }
                }else{
                    SingletonClass.getInstance().addToPlayingQueue(dialog.getContext(),song);
                    Toast.makeText(activity, "\"" + song.getName() + "\" add to playing queue.", Toast.LENGTH_SHORT).show();
                }
                EventBus.getDefault().post(Enums.Notifier.PLAYING_QUEUE_FRAGMENT);
                dialog.dismiss();
            }
        });
        // The delete option appears only for STORAGE-type dialogs and songs that are not online.
        if(type != Enums.DialogCallType.PLAYLIST && !song.isOnline()){
            if(type==Enums.DialogCallType.STORAGE){
                TextView delSongOpt = getOptionButton(activity, "Delete Song");
                option_parent.addView(delSongOpt);
                delSongOpt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // Deletion is permanent, so it goes through a confirm/cancel dialog; this
                        // options dialog is dismissed first.
                        showTwoButtonDialog(activity, song.getName(), "Are you sure you want to delete this song permanently from storage?", "Confirm", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface d, int which) {
                                d.dismiss();
                                // The song's stream url is parsed as the MediaStore row id and
                                // appended to the external audio content URI, e.g. "42" gives that
                                // URI ending in /42; a non-numeric value makes Long.parseLong
                                // throw NumberFormatException.
                                Uri trashUri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, Long.parseLong(song.getStream_url()));
                                activity.getContentResolver().delete(trashUri, null, null);
                                // After the file row is deleted, the song list is told to reload
                                // and the song is removed from every in-app list through
                                // removeSongFromAll.
                                EventBus.getDefault().post(Enums.Notifier.SONG_FRAGMENT);
                                SingletonClass.getInstance().removeSongFromAll(activity, song);
                                Toast.makeText(activity, "\"" + song.getName() + "\" is deleted.", Toast.LENGTH_SHORT).show();
                            }
                        }, "Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface d, int which) {
                                d.dismiss();
                            }
                        });
                    }
                });
            }
        }
        // Cancel is the only action button here and gets no left margin.
        TextView cancel = getActionButton(dialog.getContext(),"Cancel",false);
        buttonsParentLayout.addView(cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Shows a message with up to two buttons. Both text/listener pairs show ok and cancel; only
     * the ok pair gives the ok button 30dp horizontal padding; only the cancel pair widens the
     * cancel button the same way; neither pair hides the whole button row. A null title hides the
     * title container. Listeners receive this dialog with which 1 for ok and 2 for cancel, and
     * must dismiss it themselves, as the song-delete confirmation does.
     */
    public static void showTwoButtonDialog(@NonNull final Context context,String title,@NonNull String msg,String okTitle,final DialogInterface.OnClickListener btn1listener,String cancelTitle,final DialogInterface.OnClickListener btn2listener){
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
        dialog.setContentView(R.layout.two_btn_dialog);
        TextView txtMsg = (TextView)dialog.findViewById(R.id.two_btn_msg);
        TextView txtTitle = (TextView)dialog.findViewById(R.id.two_btn_title);
        TextView btnCancel = (TextView)dialog.findViewById(R.id.two_btn_cancel);
        TextView btnOk = (TextView)dialog.findViewById(R.id.two_btn_ok);
        txtTitle.setText(title);
        txtMsg.setText(msg);
        if(title==null){
            dialog.findViewById(R.id.two_btn_title_parent).setVisibility(View.GONE);
        }
        if(okTitle!=null && btn1listener!=null){
            btnOk.setText(okTitle);
            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    btn1listener.onClick(dialog,1); //1 = positive 2=Negative
                }
            });
            if(btn2listener!=null && cancelTitle!=null){
                btnCancel.setText(cancelTitle);
                btnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        btn2listener.onClick(dialog,2);
                    }
                });
            }else{
                btnOk.setPadding((int) Parser.convertDpToPixel(30,context),(int) Parser.convertDpToPixel(5,context),(int) Parser.convertDpToPixel(30,context),(int) Parser.convertDpToPixel(5,context));
            }
        }else if(cancelTitle!=null && btn2listener!=null){
            btnCancel.setText(cancelTitle);
            btnCancel.setPadding((int) Parser.convertDpToPixel(30,context),(int) Parser.convertDpToPixel(5,context),(int) Parser.convertDpToPixel(30,context),(int) Parser.convertDpToPixel(5,context));
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    btn2listener.onClick(dialog,2);
                }
            });
        }else{
            dialog.findViewById(R.id.two_btn_btns_parent).setVisibility(View.GONE);
        }
        dialog.show();
    }

    /**
     * Shows a message with an optional title and OK button: a null listener hides the OK button
     * and a null title hides the title row. The listener gets a wrapper DialogInterface whose
     * cancel and dismiss act on this dialog, with which 0, and it is responsible for closing the
     * dialog.
     */
    public static void showOKDialog(@NonNull Context context,String title,@NonNull String message,final DialogInterface.OnClickListener okListener ){
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.ok_dialog);
        if(okListener==null){
            dialog.findViewById(R.id.ok_btn).setVisibility(View.GONE);
        }
        // Set after setContentView here, unlike the other dialogs, but it still makes the window
        // background fully transparent.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
        TextView t1 = (TextView)dialog.findViewById(R.id.ok_title);
        if(title!=null){
            t1.setText(title);
        }else{
            dialog.findViewById(R.id.title_parent).setVisibility(View.GONE);
        }
        TextView t2 = (TextView)dialog.findViewById(R.id.ok_msg);
        t2.setText(message);
        TextView ok = (TextView)dialog.findViewById(R.id.ok_btn);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(okListener!=null){
                    okListener.onClick(new DialogInterface() {
                        @Override
                        public void cancel() {
                            dialog.cancel();
                        }

                        @Override
                        public void dismiss() {
                            dialog.dismiss();
                        }
                    },0);
                }else{
                    dialog.cancel();
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }

    /**
     * Callback types used by the playlist dialogs in this class.
     */
    public interface MyDialogInterface {
        interface CreatePlaylistCallback{
            /**
             * Called with the normalized playlist name after it has been saved and the form
             * dismissed.
             */
            void onPlaylistCreate(String playlistName);
        }
    }
}
