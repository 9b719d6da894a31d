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
        // A non-Float animated value becomes null, so the update is skipped instead of throwing
        // ClassCastException.
        if (!(aniVal instanceof Float)) {
            aniVal = null;
        }
        Float progressVal = (Float) aniVal;
        if (progressVal != null) {
            // In indeterminate mode the bar keeps its progress and start angle private, so only
            // normal mode is updated here.
            if (!progressBar.getIndeterminateMode()) {
                progressBar.setProgress(progressVal);
            }
        }

    }
}
