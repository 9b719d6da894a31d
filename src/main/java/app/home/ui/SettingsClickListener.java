/*
 * Click handler that swaps the owner's activity container to SettingsFragment.
 */
package app.home.ui;

import android.view.View;

import com.norvitor.shinehd.R;

public class SettingsClickListener implements View.OnClickListener {

    /**
     * getActivity() must return non-null at click time, so the owner has to be attached when the
     * click arrives.
     */
    public final HomeFragment owner;

    public SettingsClickListener(final HomeFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(final View v) {
        // Shows the settings in the hosting activity's container; back returns to the home screen.
        owner.getActivity().getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, new SettingsFragment()).addToBackStack(null).commit();
    }
}
