/*
 * Lists the audio on the device's external media store as a flat map and plays one track at a time
 * through a single MediaPlayer kept in a field. Initialize must run first, because it stores the
 * BA whose context serves both the query and playback, and the lowercased event name used for the
 * completion event. MediaAudioPlay creates, prepares and starts the player, and raises
 * "<eventname>_mediacompleted" when the track ends. The pause, resume, seek, position, length and
 * is-playing methods act on that same player and log failures instead of throwing; the getters
 * return -1 or false when the call fails. MediaStop releases the player and clears the field.
 */
package media.browser;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;

import anywheresoftware.b4a.BA;

import java.io.IOException;

@BA.Version(1.10f)
@BA.ShortName("esAudioMedia")
@BA.Author("Jane Doe")
@BA.ActivityObject
public class MediaBrowser {

    private BA es_ba;
    private String eventName;
    private static final String DEBUG_TAG="mediaActivity";
    /**
     * Player shared by every playback method; it is null before the first MediaAudioPlay and after
     * MediaStop, and calls on it then land in each method's catch block.
     */
    private MediaPlayer mMediaPlayer;

	  
	  public void Initialize(final BA ba, String EventName) {
        es_ba = ba;
        // Lowercasing with BA.cul gives an all-lowercase event name, so "Player" raises
        // "player_mediacompleted".
        eventName = EventName.toLowerCase(BA.cul);
    }
   
	/**
	 * Returns a map of the audio media on the device, keyed by field name plus row index
	 *
     * @param sortcol : Sort order passed to the media query.
     */
	public anywheresoftware.b4a.objects.collections.Map MediaAudioList(String sortcol){
		anywheresoftware.b4a.objects.collections.Map results = new anywheresoftware.b4a.objects.collections.Map();
		results.Initialize();


        ContentResolver musicResolver = es_ba.context.getContentResolver();
        Uri musicUri = android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        // A null projection returns every column, and sortcol is passed unchanged as the SQL sort
        // order, for example "title ASC".
        Cursor musicCursor = musicResolver.query(musicUri, null, null, null, sortcol);

        // A failed query and an empty result both return an empty map; only the log line tells
        // them apart.
        if(musicCursor == null) {
            Log.i(DEBUG_TAG,"   ********** query failed ");
        } else if (!musicCursor.moveToFirst()) {
            Log.i(DEBUG_TAG,"   ********** no media on the device ");
        } else {
            //get cols
            int titleColumn = musicCursor.getColumnIndex
                    (android.provider.MediaStore.Audio.Media.TITLE);
            int idColumn = musicCursor.getColumnIndex
                    (android.provider.MediaStore.Audio.Media._ID);
            int albumColumn = musicCursor.getColumnIndex
                    (android.provider.MediaStore.Audio.Media.ALBUM);
            int artistColumn = musicCursor.getColumnIndex
                    (android.provider.MediaStore.Audio.Media.ARTIST);
            int dataColumn = musicCursor.getColumnIndex
                    (android.provider.MediaStore.Audio.Media.DATA);
            int displaynameColumn = musicCursor.getColumnIndex
                    (android.provider.MediaStore.Audio.Media.DISPLAY_NAME);
            int durationColumn = musicCursor.getColumnIndex
                    (android.provider.MediaStore.Audio.Media.DURATION);
            //add songs to list
            int i = 0;
            // Each row adds seven keys suffixed with the row index, for example "Title0" through
            // "Duration0" for the first row, so three tracks give 21 entries and the track count
            // is the map size divided by seven.
            do {
                long thisId = musicCursor.getLong(idColumn);
                String thisTitle = musicCursor.getString(titleColumn);
                String thisAlbum = musicCursor.getString(albumColumn);
                String thisArtist = musicCursor.getString(artistColumn);
                String thisData = musicCursor.getString(dataColumn);
                String thisDisplayname = musicCursor.getString(displaynameColumn);
                // Duration is read as a string, so callers get the millisecond count as text
                // rather than as a number.
                String thisDuration = musicCursor.getString(durationColumn);

                Log.i(DEBUG_TAG, "   ********** "
                        + "ID = " + String.valueOf(thisId)
                        + "   Music title = " + thisTitle
                        + "  album= " + thisAlbum
                        + "   Artist= " + thisArtist
                );

                results.Put("Title" + String.valueOf(i), thisTitle);
                results.Put("Album" + String.valueOf(i), thisAlbum);
                results.Put("Artist" + String.valueOf(i), thisArtist);
                // Stored as a long; this is the ID that MediaAudioPlay takes to choose a track.
                results.Put("ID" + String.valueOf(i), thisId);
                results.Put("Data" + String.valueOf(i), thisData);
                results.Put("DisplayName" + String.valueOf(i), thisDisplayname);
                results.Put("Duration" + String.valueOf(i), thisDuration);

                i++;
            }
            while (musicCursor.moveToNext());
        }

        // Runs on both the empty and the filled path, so the cursor is closed whenever the query
        // returned one.
        if (musicCursor != null) {
            musicCursor.close();
        }

        return results;
    }


    public void MediaStop(){
		try {
            // The inner catch lets a player that is not in a stoppable state still go on to reset
            // and release.
            try {
                mMediaPlayer.stop();
            } catch(IllegalStateException e) {
                Log.e(DEBUG_TAG, "error: " + e.getMessage(), e);
            }
            mMediaPlayer.reset();
			mMediaPlayer.release();
			mMediaPlayer =null;
		} catch(Exception e) {
			Log.e(DEBUG_TAG, "error: " + e.getMessage(), e);
		}
	}


    public int MediaLength(){
		try {
            // Duration is in milliseconds; -1 is returned whenever the call throws.
            return mMediaPlayer.getDuration();
		} catch(Exception e) {
			Log.e(DEBUG_TAG, "error: " + e.getMessage(), e);
		}
        return -1;
    }


    public int MediaPosition(){
		try {
            // Position is in milliseconds, counted from the start of the track.
            return mMediaPlayer.getCurrentPosition();
		} catch(Exception e) {
			Log.e(DEBUG_TAG, "error: " + e.getMessage(), e);
		}
        return -1;
    }

    public boolean MediaIsPlaying(){
		try {
            return mMediaPlayer.isPlaying();
		} catch(Exception e) {
			Log.e(DEBUG_TAG, "error: " + e.getMessage(), e);
		}
        return false;
    }


    public void MediaPause(){
		try {
            mMediaPlayer.pause();
        } catch(Exception e) {
			Log.e(DEBUG_TAG, "error: " + e.getMessage(), e);
		}
    }


    public void MediaResume(){
		try {
            mMediaPlayer.start();
		} catch(Exception e) {
			Log.e(DEBUG_TAG, "error: " + e.getMessage(), e);
		}
    }

    public void MediaSeek(int position){
		try {
            // The position is in milliseconds, on the same scale that MediaPosition and
            // MediaLength return.
            mMediaPlayer.seekTo(position);
		} catch(Exception e) {
			Log.e(DEBUG_TAG, "error: " + e.getMessage(), e);
		}
    }

    public void MediaAudioPlay(int ID){
		//get the ID from the list, play the audio track
		
        Context ctx = es_ba.context.getApplicationContext();		

		// Appending the ID to the external audio URI names one row of the same table that
		// MediaAudioList reads.
		Uri ctxUri = ContentUris.withAppendedId(
				android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
				ID);
		
		
		// Each call puts a new player in the shared field, and the other methods act only on this
		// newest one.
		mMediaPlayer = new MediaPlayer();
		mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		
		// Setup failures are logged and end the call, so start is never called on a player that
		// has no data source or was not prepared.
		try {
			mMediaPlayer.setDataSource(ctx, ctxUri);
		} catch (IllegalArgumentException e) {
			Log.e(DEBUG_TAG, "1 error         IllegalArgumentException  " + e);
			e.printStackTrace();
			return;
		} catch (SecurityException e) {
			Log.e(DEBUG_TAG, "2 error         SecurityException  " + e);
			e.printStackTrace();
			return;
		} catch (IllegalStateException e) {
			Log.e(DEBUG_TAG, "3 error         IllegalStateException  " + e);
			e.printStackTrace();
			return;
		} catch (IOException e) {
			Log.e(DEBUG_TAG, "4 error         IOException  " + e);
			e.printStackTrace();
			return;
		}
		
		
        // The listener is attached before prepare and start, so the completion of this track
        // raises the event with no sender and no arguments.
        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
		
		  
        public void onCompletion(MediaPlayer mp) {
            Log.i(DEBUG_TAG, "*******************          on complete 1 fired");
            es_ba.raiseEvent(null, eventName + "_mediacompleted");
           }
        });
		
		

		try {
            // prepare runs synchronously and blocks until the track is ready to play.
            mMediaPlayer.prepare();
		} catch (IllegalStateException e) {
			Log.e(DEBUG_TAG, "5 error         IllegalStateException  " + e);
			e.printStackTrace();
			return;
		} catch (IOException e) {
			Log.e(DEBUG_TAG, "6 error         IOException  " + e);
			e.printStackTrace();
			return;
		}

        mMediaPlayer.start();
     }


}
