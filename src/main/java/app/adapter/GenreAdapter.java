/*
 * Lists genres as cards showing each Option's label, and opens CategoryActivity for the tapped
 * genre. RecyclerView sizes the list with getItemCount, inflates item_genre rows in
 * onCreateViewHolder and fills them in onBindViewHolder. That method's click listener passes the
 * genre's index and label to safeStartActivity.
 */
package app.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import app.model.Option;

import com.norvitor.shinehd.R;
import com.norvitor.shinehd.mainui.activity.CategoryActivity;
import com.safedk.android.utils.Logger;

import java.util.ArrayList;

public class GenreAdapter extends RecyclerView.Adapter {
    public Context context;
    public ArrayList<Option> items;

    public class GenreViewHolder extends RecyclerView.ViewHolder {
        public CardView cardView;
        public TextView nameView;

        public GenreViewHolder(View view) {
            super(view);
            this.nameView = view.findViewById(R.id.text);
            this.cardView = view.findViewById(R.id.card_view);
        }
    }

    /**
     * Stores the caller's list itself, which is read on every count and bind, so changes appear
     * once the caller notifies the adapter.
     */
    public GenreAdapter(Context context, ArrayList<Option> items) {
        this.items = items;
        this.context = context;
    }

    // Logs the call through SafeDK, then starts the activity if there is an intent.
    public static void safeStartActivity(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no rows are bound.
        return items != null ? items.size() : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_genre, parent, false);
        return new GenreViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {
        // The cast holds because onCreateViewHolder always returns a GenreViewHolder.
        GenreViewHolder holderItem = (GenreViewHolder) holder;
        final Option item = this.items.get(pos);
        holderItem.cardView.requestFocus();
        holderItem.nameView.setText(item.label);
        // Set on each bind, overriding the layout's size; the one-argument setTextSize uses scaled
        // pixels, so 14 follows the user's font scale.
        holderItem.nameView.setTextSize(14.0f);
        holderItem.cardView.setOnClickListener(v -> {
            Intent intent = new Intent(context, CategoryActivity.class);
            // The index is turned into text with String.valueOf, so the "Id" extra always arrives
            // as a string.
            intent.putExtra("Id", String.valueOf(item.index));
            intent.putExtra("name", item.label);
            // No FLAG_ACTIVITY_NEW_TASK is added, so context must be able to start activities
            // directly, normally an Activity.
            safeStartActivity(context, intent);
        });
    }
}
