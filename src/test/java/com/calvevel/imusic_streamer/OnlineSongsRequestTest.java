/*
 * Drives the Online tab's song request through its failure paths against the local port that
 * CatalogueServer.PORT names. The first test launches with nothing listening, waits for the error
 * panel and toast, then calls device.startCatalogue and taps retry to see the list fill. The
 * second holds a 500 reply until the screen is closed and waits for Volley's request-finished
 * listener. The third serves HTML with status 200 and calls OnlineSongsRequest directly.
 * stopServers frees the port after each test.
 */
package com.calvevel.imusic_streamer;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.calvevel.imusic_streamer.Fragments.OnlineFragment;
import com.calvevel.imusic_streamer.Model.Song;
import com.calvevel.imusic_streamer.Utils.SingletonClass;
import com.calvevel.imusic_streamer.network.OnlineSongsRequest;
import com.calvevel.imusic_streamer.network.VolleySingleton;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import catalogue.CatalogueServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The online request's failures: the catalogue server down, and a reply it can't read.
 */
@RunWith(RobolectricTestRunner.class)
public class OnlineSongsRequestTest {

    private final Device device = new Device();
    /**
     * Bound to CatalogueServer.PORT by the second and third tests only, so it is still null after
     * the first, hence the null check in stopServers.
     */
    private HttpServer broken;

    @After
    public void stopServers() {
        device.stopCatalogue();
        // A second HttpServer.create on the same port fails while this one still holds it, so it
        // must be stopped before the next test binds.
        if (broken != null) broken.stop(0);
    }

    @Test
    public void serverDownShowsTheErrorPanelAndRetryLoadsOnceItIsBack() throws Exception {
        device.grantStorage();
        Activity home = device.launch();
        View page = JobsTest.page(home, OnlineFragment.class);
        View error = page.findViewById(R.id.error_layout);
        // No server is on the port yet, so the request made at launch fails and the error panel
        // has to appear.
        assertTrue(device.await(() -> error.getVisibility() == View.VISIBLE));
        assertEquals("Check Your Internet", ShadowToast.getTextOfLatestToast());

        // The catalogue starts only now, so the retry tap is what issues the request that
        // succeeds.
        device.startCatalogue();
        device.tap(page.findViewById(R.id.retry_btn));
        RecyclerView list = page.findViewById(R.id.onlineList);
        assertTrue(device.await(() -> list.getAdapter() != null));
        // The expected 8 is tied to the rows of the catalogue's tracks.tsv that match the query
        // the tab sends; changing either moves it.
        assertEquals(8, list.getAdapter().getItemCount());
        assertEquals(View.GONE, error.getVisibility());
    }

    @Test
    public void aFailureAfterTheScreenIsClosedIsLetGo() throws Exception {
        // Holds the handler's reply until the test releases it after closing the screen.
        CountDownLatch answer = new CountDownLatch(1);
        broken = HttpServer.create(new InetSocketAddress("127.0.0.1", CatalogueServer.PORT), 0);
        broken.createContext("/", exchange -> {
            try {
                // The 10-second cap lets the handler thread finish even if the test never reaches
                // countDown.
                answer.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                // Restores the interrupt flag; the 500 is still sent afterwards.
                Thread.currentThread().interrupt();
            }
            // A length of -1 sends the headers with no body.
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        broken.start();
        boolean[] finished = new boolean[1];
        // A one-element array so the lambda can write the flag; Volley calls the listener when the
        // request finishes, whether it failed or not.
        VolleySingleton.getInstance(device.app).getRequestQueue().addRequestFinishedListener(request -> finished[0] = true);
        device.grantStorage();
        Activity home = device.launch();
        // The reply is still held, so the request cannot have finished yet.
        assertFalse(finished[0]);
        // Closing before releasing the latch makes the failure arrive after the screen is gone;
        // the test only requires that the request still finishes.
        device.close(home);
        answer.countDown();
        assertTrue(device.await(() -> finished[0]));
    }

    @Test
    public void anUnreadableReplyIsAnError() throws Exception {
        broken = HttpServer.create(new InetSocketAddress("127.0.0.1", CatalogueServer.PORT), 0);
        broken.createContext("/", exchange -> {
            byte[] body = "<html>maintenance</html>".getBytes(StandardCharsets.UTF_8);
            // Status 200 with a body that isn't JSON, so only reading the reply can fail.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        broken.start();
        String[] message = new String[1];
        // Called straight on the shared queue with an empty query, with no screen involved.
        new OnlineSongsRequest(VolleySingleton.getInstance(device.app).getRequestQueue()).getSongList("", new OnlineSongsRequest.OnCompletionInterface() {
            @Override
            public void onSuccess(ArrayList<Song> dataSet) {
                message[0] = "success";
            }

            @Override
            public void onError(String msg) {
                message[0] = "error " + msg;
            }
        });
        assertTrue(device.await(() -> message[0] != null));
        // The message is the assertion text, so a failure shows what actually arrived.
        assertTrue(message[0], message[0].startsWith("error"));
        // A failed parse must leave the shared online song list empty.
        assertTrue(SingletonClass.getInstance().getOnline_songs().isEmpty());
    }
}
