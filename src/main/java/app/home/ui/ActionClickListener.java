/*
 * Starts a search in the owning HomeFragment when the attached view is clicked.
 */
package app.home.ui;

import android.view.View;

public class ActionClickListener implements View.OnClickListener {

    public final HomeFragment owner;

    public ActionClickListener(final HomeFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(final View v) {
        HomeFragment.startSearch(owner);
    }
}
