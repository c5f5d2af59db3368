/*
 * Runs under Robolectric. It fills the device's audio store with three tracks, lists them through
 * MediaBrowser sorted by title and prints every field of each row. It then plays the first row and
 * drives pause, seek, resume and stop, moving the main looper clock between steps and printing
 * length, position and playing state. Each track must be added with addTrack before listing or
 * playing, so that the row exists and the shadow player knows its duration.
 */
package media.browser;

import static android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.os.Looper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.collections.Map;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The start: does an app's part with the library, printing what it gives back. */
@RunWith(RobolectricTestRunner.class)
public class Example {
    /**
     * Suffixes of the list's keys: each key is a field plus a row index, e.g. "Title0" or
     * "Duration2"; MediaBrowserTest depends on this order, with Data at index 4.
     */
    static final String[] FIELDS = {"Title", "Album", "Artist", "ID", "Data", "DisplayName", "Duration"};

    /** Puts a track into the device's audio store and tells the stand-in player of its sound. */
    static long addTrack(Context ctx, String title, String artist, int durationMs) {
        ContentValues row = new ContentValues();
        row.put("title", title);
        row.put("album", title + " album");
        row.put("artist", artist);
        row.put("_display_name", title + ".mp3");
        row.put("duration", durationMs);
        // insert returns the new row's content URI, and parseId takes the row id from its last
        // segment.
        long id = ContentUris.parseId(ctx.getContentResolver().insert(EXTERNAL_CONTENT_URI, row));
        // Registers the exact URI that playing this id opens, with the track's duration and a
        // preparation delay of 0 ms.
        ShadowMediaPlayer.addMediaInfo(
                DataSource.toDataSource(ctx, ContentUris.withAppendedId(EXTERNAL_CONTENT_URI, id)),
                new ShadowMediaPlayer.MediaInfo(durationMs, 0));
        return id;
    }

    /**
     * Found by BA.raiseEvent through reflection, so it must stay public and keep this exact name.
     */
    public void _player_mediacompleted() {
        System.out.println("_player_mediacompleted ran");
    }

    @Test
    public void run() {
        Context ctx = RuntimeEnvironment.getApplication();
        addTrack(ctx, "Rain", "Ann", 3000);
        addTrack(ctx, "Harbour", "Bo", 4000);
        addTrack(ctx, "Night", "Cy", 5000);

        MediaBrowser media = new MediaBrowser();
        media.Initialize(new BA(ctx, this), "Player");
        Map list = media.MediaAudioList("title");
        // Stops at the first missing TitleN key, so an empty map prints no rows.
        for (int i = 0; list.Get("Title" + i) != null; i++) {
            StringBuilder line = new StringBuilder("row " + i + ":");
            for (String field : FIELDS) {
                line.append(" ").append(field).append("=").append(list.Get(field + i));
            }
            System.out.println(line);
        }

        // In title order the first row is Harbour (Harbour, Night, Rain), so this plays the 4000
        // ms track; IDs come back as Long.
        media.MediaAudioPlay(((Long) list.Get("ID0")).intValue());
        print("playing", media);
        idle(1000);
        media.MediaPause();
        media.MediaSeek(2500);
        // Advancing by 0 ms runs only the callbacks already due, such as those queued by the seek.
        idle(0);
        print("paused, seeked to 2500", media);
        media.MediaResume();
        print("resumed", media);
        // Carries playback from 2500 to 4500 ms, past Harbour's 4000 ms length.
        idle(2000);
        media.MediaStop();
        print("stopped", media);
    }

    static void idle(int ms) {
        // The main looper is paused under Robolectric, so playback time moves only when this
        // advances its clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static void print(String when, MediaBrowser media) {
        System.out.println(when + ": length=" + media.MediaLength() + " position="
                + media.MediaPosition() + " playing=" + media.MediaIsPlaying());
    }
}
