package app.player.playlist;

import android.os.Handler;
import android.os.Message;

import com.google.android.exoplayer2.source.ConcatenatingMediaSource;

/**
 * Passes every message to the media source and returns true, so the Handler's own handleMessage
 * never runs.
 */
public final class PlaylistMessageHandler implements Handler.Callback {

    private final ConcatenatingMediaSource mediaSource;

    public PlaylistMessageHandler(ConcatenatingMediaSource mediaSource) {
        this.mediaSource = mediaSource;
    }

    @Override
    public final boolean handleMessage(Message message) {
        mediaSource.a(message);
        return true;
    }
}
