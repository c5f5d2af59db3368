/*
 * Robolectric tests of MediaBrowser against the device's audio store, filled through
 * Example.addTrack. They check the listing's keys, values and sort order, an empty or failing
 * query, playback timing and completion, pause, seek, resume and stop, and the -1 and false
 * results when there is no player. Completion is counted through _player_mediacompleted, which
 * BA.raiseEvent calls by reflection.
 */
package media.browser;

import static android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentUris;
import android.content.Context;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.collections.Map;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class MediaBrowserTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    /**
     * Raised only through the completion handler below, so it counts the completion events that
     * reached this object.
     */
    private int completed;

    public void _player_mediacompleted() {
        completed++;
    }

    private MediaBrowser browser() {
        MediaBrowser media = new MediaBrowser();
        // The mixed-case prefix only raises the counter if the event reaches raiseEvent as
        // "player_mediacompleted", because BA compares names exactly.
        media.Initialize(new BA(ctx, this), "PlAyEr");
        return media;
    }

    /**
     * Each test starts with an empty store, so Rain is the only row and ID0 is its id.
     */
    private MediaBrowser playing() {
        Example.addTrack(ctx, "Rain", "Ann", 3000);
        MediaBrowser media = browser();
        media.MediaAudioPlay(((Long) media.MediaAudioList(null).Get("ID0")).intValue());
        return media;
    }

    private static void assertNoPlayer(MediaBrowser media) {
        // Without a player, length and position are expected to be -1 and playing to be false.
        assertEquals(-1, media.MediaLength());
        assertEquals(-1, media.MediaPosition());
        assertFalse(media.MediaIsPlaying());
    }

    @Test
    public void listsRowsInSortOrder() {
        // Inserted as B, C, A so that the descending order cannot come from insertion order.
        long b = Example.addTrack(ctx, "B", "Bo", 2000);
        long c = Example.addTrack(ctx, "C", "Cy", 3000);
        long a = Example.addTrack(ctx, "A", "Ann", 1000);
        Map list = browser().MediaAudioList("title DESC");
        // Each row holds title, artist, row id as Long and duration as the String the list
        // returns.
        Object[][] rows = {{"C", "Cy", c, "3000"}, {"B", "Bo", b, "2000"}, {"A", "Ann", a, "1000"}};
        for (int i = 0; i < rows.length; i++) {
            String t = (String) rows[i][0];
            List<Object> row = new ArrayList<>();
            for (String field : Example.FIELDS) {
                row.add(list.Get(field + i));
            }
            // Data is a path made by the store, so it is removed and only checked for the Music
            // folder and title; the remaining order is Title, Album, Artist, ID, DisplayName,
            // Duration.
            assertTrue(((String) row.remove(4)).contains("/Music/" + t + "-"));
            assertEquals(Arrays.asList(t, t + " album", rows[i][1], rows[i][2], t + ".mp3", rows[i][3]), row);
        }
        // Exactly three rows, so index 3 has no key.
        assertNull(list.Get("Title3"));
    }

    @Test
    public void emptyStoreAndFailedQueryGiveEmptyMap() {
        assertNull(browser().MediaAudioList(null).Get("Title0"));
        // A null provider for the "media" authority makes the query fail; the result must still be
        // an empty map rather than an exception.
        ShadowContentResolver.registerProviderInternal("media", null);
        assertNull(browser().MediaAudioList(null).Get("Title0"));
    }

    @Test
    public void playsTrackAndRaisesCompletion() {
        MediaBrowser media = playing();
        assertTrue(media.MediaIsPlaying());
        assertEquals(3000, media.MediaLength());
        // At 2900 ms the 3000 ms track has not ended; after another 200 ms (3100 in all) it has,
        // and only once.
        Example.idle(2900);
        assertEquals(0, completed);
        Example.idle(200);
        assertEquals(1, completed);
        // Opening row 999's URI now throws IOException, so the failed play must leave nothing
        // playing.
        ShadowMediaPlayer.addException(DataSource.toDataSource(ctx,
                ContentUris.withAppendedId(EXTERNAL_CONTENT_URI, 999)), new IOException("no such file"));
        media.MediaAudioPlay(999);
        assertFalse(media.MediaIsPlaying());
    }

    @Test
    public void pausesSeeksResumesAndStops() {
        MediaBrowser media = playing();
        Example.idle(1000);
        media.MediaPause();
        // Time passing while paused must not move the position from 1000.
        Example.idle(500);
        assertFalse(media.MediaIsPlaying());
        assertEquals(1000, media.MediaPosition());
        media.MediaSeek(2000);
        // Lets the seek's queued callbacks run before the position is read.
        Example.idle(0);
        assertEquals(2000, media.MediaPosition());
        media.MediaResume();
        assertTrue(media.MediaIsPlaying());
        media.MediaStop();
        assertNoPlayer(media);
    }

    @Test
    public void noPlayerGivesFallbacksAndControlsOnlyLog() {
        // No track is ever played; each control must return without throwing.
        MediaBrowser media = browser();
        assertNoPlayer(media);
        media.MediaPause();
        media.MediaResume();
        media.MediaSeek(100);
        media.MediaStop();
    }
}
