/*
 * Puts an equal pixel gap around every RecyclerView item, with the gap size taken from a dimension
 * resource.
 */
package app.model;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.DimenRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

    public int spacing;

    public SpacingItemDecoration(@NonNull Context context, @DimenRes int spacingRes) {
        // Resolved to whole pixels once, at construction.
        this.spacing = context.getResources().getDimensionPixelSize(spacingRes);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        // All four sides get the same spacing, so two neighbouring items end up twice the spacing
        // apart.
        outRect.set(spacing, spacing, spacing, spacing);
    }
}
