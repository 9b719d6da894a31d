/*
 * Empty interface that declares no methods, so implementers take on only the type.
 */
package app.player.speed;

public interface PlaybackListener {
}
