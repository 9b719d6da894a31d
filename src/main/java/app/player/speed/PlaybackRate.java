package app.player.speed;

/**
 * UNKNOWN is declared first, so its ordinal is 0; reordering changes every ordinal.
 */
public enum PlaybackRate {
  /** The playback rate is not known. */
  UNKNOWN,
  /** A playback rate of 0.25x. */
  RATE_0_25,
  /** A playback rate of 0.5x. */
  RATE_0_5,
  /** A playback rate of 1x (normal speed). */
  RATE_1,
  /** A playback rate of 1.5x. */
  RATE_1_5,
  /** A playback rate of 2x. */
  RATE_2;
}
