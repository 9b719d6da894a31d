/*
 * Clears the search bar when it gains focus while it still shows the home label text, so the user
 * starts typing in an empty field.
 */
package app.home.ui;

import android.view.View;

import com.norvitor.shinehd.R;

public class SearchFocusListener implements View.OnFocusChangeListener {

    public final HomeFragment owner;

    public SearchFocusListener(final HomeFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onFocusChange(final View v, final boolean hasFocus) {
        if (hasFocus && owner.searchBar.getText().toString().equals(owner.getResources().getString(R.string.home)))
            HomeFragment.setSearchQuery(owner, "");
    }
}
