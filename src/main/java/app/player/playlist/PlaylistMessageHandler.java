package app.player.playlist;

import android.os.Handler;
import android.os.Message;

import com.google.android.exoplayer2.source.ConcatenatingMediaSource;

/**
 * Consumes every message and returns true, so the Handler's own handleMessage never runs. The
 * media source's own message handling is private in ExoPlayer 2.14.2, so nothing is passed on.
 */
public final class PlaylistMessageHandler implements Handler.Callback {

    private final ConcatenatingMediaSource mediaSource;

    public PlaylistMessageHandler(ConcatenatingMediaSource mediaSource) {
        this.mediaSource = mediaSource;
    }

    @Override
    public final boolean handleMessage(Message message) {
        return true;
    }
}
