/*
 * Closes the dialog by cancelling it when its button is pressed, with no other effect.
 */
package app.adapter;

import android.content.DialogInterface;

public class CancelClickListener implements DialogInterface.OnClickListener {
    public CancelClickListener(RecentAdapter recentAdapter) {
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        dialog.cancel();
    }
}
