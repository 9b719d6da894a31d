/*
 * Starts a search in the owning HomeFragment when Enter is pressed.
 */
package app.home.ui;

import android.view.KeyEvent;
import android.view.View;

public class EnterKeyListener implements View.OnKeyListener {

    public final HomeFragment owner;

    public EnterKeyListener(final HomeFragment owner) {
        this.owner = owner;
    }

    @Override
    public boolean onKey(final View v, final int keyCode, final KeyEvent event) {
        // Only Enter's ACTION_DOWN is consumed; its ACTION_UP and all other keys return false, so
        // default handling still runs.
        if (event.getAction() != KeyEvent.ACTION_DOWN || keyCode != KeyEvent.KEYCODE_ENTER)
            return false;
        HomeFragment.startSearch(owner);
        return true;
    }
}
