/*
 * Frame layout that gives itself a 16:9 box when its layout height is wrap_content, with height
 * set to nine sixteenths of the width; any other height is measured as FrameLayout normally does.
 */
package app.player.view;

import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class AspectFrameLayout extends FrameLayout {

  @Override
  public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // Layout params must already be set here, and integer division truncates, so a 1000 px width
    // gives an exact 562 px height.
    super.onMeasure(
        widthMeasureSpec,
        getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT
            ? MeasureSpec.makeMeasureSpec(
                MeasureSpec.getSize(widthMeasureSpec) * 9 / 16, MeasureSpec.EXACTLY)
            : heightMeasureSpec);
  }

  protected AspectFrameLayout() {
    super(null);
  }
}
