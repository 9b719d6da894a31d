/*
 * Callback contract through which a changed playback speed is reported as a float.
 */
package app.player.listener;

public interface SpeedListener {
  void onSpeedChanged(float speed);
}
