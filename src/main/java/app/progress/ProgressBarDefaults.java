/*
 * Two fixed int constants, named as default stroke width values.
 */
package app.progress;

public final class ProgressBarDefaults {

    public static final int default_background_stroke_width = 2131099761;
    public static final int default_stroke_width = 2131099765;

}
