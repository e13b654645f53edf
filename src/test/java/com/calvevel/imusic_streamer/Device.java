package com.calvevel.imusic_streamer;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calvevel.imusic_streamer.BroadCastReciver.MediaButtonIntentReceiver;
import com.calvevel.imusic_streamer.Managers.SongManager;
import com.calvevel.imusic_streamer.Utils.SingletonClass;
import com.calvevel.imusic_streamer.network.VolleySingleton;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import catalogue.CatalogueServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The device's part, shared by the tests and the start: a fresh process, a media store with songs,
 * the storage grant, the online catalogue, the media player's knowledge of each source, and the
 * host's delivery of started activities, results and service intents to the real classes.
 */
public class Device {

    public final Application app = RuntimeEnvironment.getApplication();
    public MusicService service;
    public MediaPlayer player;
    public int streamPreparationDelay = 0;
    private CatalogueServer catalogue;
    private int startId;
    private final Map<Activity, ActivityController<? extends Activity>> screens = new HashMap<>();
    static final List<Object[]> rows = new ArrayList<>();

    public Device() {
        restart();
        rows.clear();
        Robolectric.setupContentProvider(MediaRows.class, MediaStore.AUTHORITY);
        // Background tasks run at once, so a test sees what they saved.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> player = mediaPlayer);
        ShadowMediaPlayer.setMediaInfoProvider(this::mediaInfo);
    }

    /** Starts the process again: the app's memory is empty, what it saved stays. */
    public void restart() {
        ReflectionHelpers.setStaticField(SingletonClass.class, "instance", null);
        ReflectionHelpers.setStaticField(SongManager.class, "instance", new SongManager());
        ReflectionHelpers.setStaticField(MusicService.class, "mMediaPlayer", null);
        ReflectionHelpers.setStaticField(MediaButtonIntentReceiver.class, "count", 0);
        VolleySingleton volley = ReflectionHelpers.getStaticField(VolleySingleton.class, "instance");
        if (volley != null) volley.getRequestQueue().stop();
        ReflectionHelpers.setStaticField(VolleySingleton.class, "instance", null);
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        ReflectionHelpers.setStaticField(com.squareup.picasso.Picasso.class, "singleton", null);
        service = null;
        player = null;
    }

    /** A song in the media store; returns its _ID. */
    public long addSong(String title, String artist, long durationMs, long albumId) {
        long id = rows.size() + 1;
        rows.add(new Object[]{id, title, artist, durationMs, albumId, title + ".mp3"});
        return id;
    }

    public void grantStorage() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Answers the screen's last permission request as the user would, through the system's path. */
    public void answerPermissions(Activity activity, boolean allow) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        int[] results = new int[request.requestedPermissions.length];
        if (allow) grantStorage();
        else java.util.Arrays.fill(results, -1);
        Intent answer = new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", request.requestedPermissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results);
        // The system's prompt covers the screen while it asks, and the screen resumes after the answer.
        screens.get(activity).pause();
        ReflectionHelpers.callInstanceMethod(Activity.class, activity, "dispatchRequestPermissionsResult",
                ReflectionHelpers.ClassParameter.from(int.class, request.requestCode),
                ReflectionHelpers.ClassParameter.from(Intent.class, answer));
        screens.get(activity).resume();
        pump();
    }

    public void startCatalogue() throws IOException {
        catalogue = CatalogueServer.start(CatalogueServer.PORT);
    }

    public void stopCatalogue() {
        if (catalogue != null) catalogue.stop();
        catalogue = null;
    }

    private ShadowMediaPlayer.MediaInfo mediaInfo(DataSource source) {
        String uri = ReflectionHelpers.getField(source, "dataSource");
        if (uri.startsWith("http://127.0.0.1:" + CatalogueServer.PORT + "/stream/")) {
            return new ShadowMediaPlayer.MediaInfo(60000, streamPreparationDelay);
        }
        for (Object[] row : rows) {
            if (uri.equals(ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, (Long) row[0]).toString())) {
                return new ShadowMediaPlayer.MediaInfo((int) (long) (Long) row[3], 0);
            }
        }
        return null;
    }

    /** Taps the launcher icon and lets the splash finish; returns the screen it opens. */
    public Activity launch() throws ClassNotFoundException {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = start(launcher);
        run(Duration.ofMillis(2600));
        return start(shadowOf(splash).getNextStartedActivity());
    }

    @SuppressWarnings("unchecked")
    public Activity start(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        screens.put(controller.get(), controller);
        run(Duration.ofMillis(600));
        return controller.get();
    }

    /** Opens the screen that from asked for with startActivityForResult. */
    public Activity open(Activity from) throws ClassNotFoundException {
        ShadowActivity.IntentForResult next = shadowOf(from).getNextStartedActivityForResult();
        shadowOf(from).getNextStartedActivity();
        screens.get(from).pause().stop();
        return start(next.intent);
    }

    /** Closes a screen for good, as the system does with one that is finished or reclaimed. */
    public void close(Activity activity) {
        screens.remove(activity).pause().stop().destroy();
    }

    /** Closes a finished screen and hands its result to the one below it. */
    public void returnTo(Activity finished, Activity below) {
        close(finished);
        Intent request = new Intent(finished.getIntent());
        screens.get(below).start();
        shadowOf(below).receiveResult(request, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        screens.get(below).resume();
        run(Duration.ofMillis(400));
    }

    /** Runs the main thread, and hands each service intent the app sent to the one MusicService. */
    public void pump() {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent intent = shadowOf(app).getNextStartedService();
            if (intent == null) return;
            if (service == null) service = Robolectric.buildService(MusicService.class).create().get();
            service.onStartCommand(intent, 0, ++startId);
        }
    }

    public void run(Duration time) {
        for (long t = 0; t < time.toMillis(); t += 100) {
            pump();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        pump();
    }

    /** Waits, in real time, for what the network answers. */
    public boolean await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            pump();
            if (done.getAsBoolean()) return true;
            Thread.sleep(20);
        }
        return false;
    }

    /** Draws the screen's frames for a while, as the display does, so that animations run. */
    public void draw(Activity activity, Duration time) {
        View root = activity.getWindow().getDecorView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
        for (long t = 0; t < time.toMillis(); t += 16) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            root.draw(canvas);
        }
    }

    /** Types into a field one key at a time, as a keyboard does. */
    public void type(TextView field, String text) {
        for (char c : text.toCharArray()) field.append(String.valueOf(c));
        pump();
    }

    public void tap(View view) {
        view.performClick();
        pump();
    }

    /** The text of every row a list shows, one string a row, its texts joined by " | ". */
    public static List<String> rows(ViewGroup list) {
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            shown.add(texts(list.getChildAt(i)));
        }
        return shown;
    }

    static String texts(View view) {
        if (view.getVisibility() != View.VISIBLE) return "";
        if (view instanceof TextView) return ((TextView) view).getText().toString();
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String text = texts(((ViewGroup) view).getChildAt(i));
                if (!text.isEmpty()) all.append(all.length() > 0 ? " | " : "").append(text);
            }
        }
        return all.toString();
    }

    public static void screenshot(Activity activity, File file) throws IOException {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** The media store: the songs added above; a delete removes the row. */
    public static class MediaRows extends ContentProvider {
        static final String[] COLUMNS = {MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST,
                MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.ALBUM_ID, MediaStore.Audio.Media.DISPLAY_NAME};

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(COLUMNS);
            for (Object[] row : rows) cursor.addRow(row);
            return cursor;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            long id = ContentUris.parseId(uri);
            return rows.removeIf(row -> (Long) row[0] == id) ? 1 : 0;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
