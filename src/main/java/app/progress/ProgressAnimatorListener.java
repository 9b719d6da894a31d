package app.progress;

import android.animation.ValueAnimator;

import com.mikhaellopez.circularprogressbar.CircularProgressBar;

public final class ProgressAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
    public ProgressAnimatorListener(CircularProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    public final CircularProgressBar progressBar;

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        Object aniVal = animation.getAnimatedValue();
        CircularProgressBar progressBar;
        float progress;
        // A non-Float animated value becomes null, so the update is skipped instead of throwing
        // ClassCastException.
        if (!(aniVal instanceof Float)) {
            aniVal = null;
        }
        Float progressVal = (Float) aniVal;
        if (progressVal != null) {
            progress = progressVal.floatValue();
            progressBar = this.progressBar;
            if (progressBar.getIndeterminateMode()) {
                CircularProgressBar.a(progressBar, progress);
            } else {
                progressBar.setProgress(progress);
            }
            if (progressBar.getIndeterminateMode()) {
                // Maps percent to degrees, e.g. 25 gives 90. The start angle is then 270 plus or
                // minus that: 360 or 180, with the sign chosen by a(y).
                float progressDegrees = 360 * progress / 100;
                CircularProgressBar targetBar = this.progressBar;
                progressBar = this.progressBar;
                CircularProgressBar.b(targetBar, 270.0F + (progressBar.a(progressBar.y) ? progressDegrees : -progressDegrees));
            }
        }

    }
}
