/*
 * Handles double taps on the player view by seeking the given player 10 s from its current
 * position. The direction depends on the tap's x position compared with the activity's
 * screenWidth.
 */
package app.player;

import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.norvitor.shinehd.mainui.activity.MoviePlayerActivity;

public class SeekGestureListener extends GestureDetector.SimpleOnGestureListener {

    public final MoviePlayerActivity activity;
    public final SimpleExoPlayer player;

    public SeekGestureListener(MoviePlayerActivity activity, SimpleExoPlayer player) {
        this.activity = activity;
        this.player = player;
    }

    // A double tap on the left half of the screen seeks back 10 s, on the right half forward 10 s.
    @Override
    public boolean onDoubleTap(MotionEvent event) {

        float positionOfDoubleTapX = event.getX();

        // A tap exactly at the midpoint seeks forward: with a width of 1080 the midpoint is 540,
        // and x 540 is not below it.
        if(positionOfDoubleTapX < activity.screenWidth/2){
            // Positions are in milliseconds, so from 25000 this seeks to 15000.
            player.seekTo(player.getCurrentPosition() - 10000);
        }else
            player.seekTo(player.getCurrentPosition() + 10000);

        Log.d("ContentValues", "onDoubleTap(): "+"widthOfScreen >> "+activity.screenWidth + " positionOfDoubleTapX >>"+positionOfDoubleTapX);
        // Returning true marks the double tap as consumed.
        return true;
    }
}
