/*
 * Empties the owning HomeFragment's search query when the attached view is clicked.
 */
package app.home.ui;

import android.view.View;

public class ClearClickListener implements View.OnClickListener {

    public final HomeFragment owner;

    public ClearClickListener(final HomeFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(final View v) {
        HomeFragment.setSearchQuery(owner, "");
    }
}
