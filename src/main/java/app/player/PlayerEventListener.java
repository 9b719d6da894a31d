/*
 * Mirrors ExoPlayer playback state onto MoviePlayerActivity's loading bar, error text and play
 * controls, reading and writing the activity's fields directly. Buffering shows only the loading
 * bar, and ready swaps it for the play layout. When playback ends the player is paused, and an
 * error shows the error text and sets the activity's resumeFlag to 1.
 */
package app.player;

import android.util.Log;
import android.view.View;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.norvitor.shinehd.mainui.activity.MoviePlayerActivity;

public class PlayerEventListener implements Player.EventListener {

  public final MoviePlayerActivity activity;

  public PlayerEventListener(MoviePlayerActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
    // STATE_IDLE has no case, so in that state the views keep whatever they last showed.
    switch (playbackState) {
      case Player.STATE_BUFFERING:
        //Called when the player is buffering
        Log.i("EventListenerState", "Playback buffering");
        activity.loadingBar.setVisibility(View.VISIBLE);
        // Hiding the error text here means a retry that starts buffering clears an earlier error.
        activity.errorText.setVisibility(View.GONE);
        activity.playLayout.setVisibility(View.GONE);
        break;
      case Player.STATE_ENDED:
        //Called when the media file finishes playing
        Log.i("EventListenerState", "Playback ended!");
        // Clearing playWhenReady leaves the player paused at the end instead of set to play.
        activity.player.setPlayWhenReady(false);
        break;
      case Player.STATE_READY:
        //Called when the player is ready to play
        Log.i("EventListenerState", "Playback State Ready!");
        // INVISIBLE keeps the loading bar's space in the layout, unlike the GONE used while
        // buffering.
        activity.loadingBar.setVisibility(View.INVISIBLE);
        activity.playLayout.setVisibility(View.VISIBLE);
        break;
    }
  }

  @Override
  public void onPlayerError(ExoPlaybackException error) {
    activity.loadingBar.setVisibility(View.INVISIBLE);
    activity.errorText.setVisibility(View.VISIBLE);
    activity.resumeFlag = 1;
  }

  @Override
  public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
    // A new set of tracks also clears the error text.
    activity.errorText.setVisibility(View.GONE);
  }
}
