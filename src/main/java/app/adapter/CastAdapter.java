/*
 * Shows cast members in a RecyclerView, each row a photo and a name taken from a StringPair, and
 * opens CastActivity for the tapped person. RecyclerView sizes the list with getItemCount,
 * inflates item_cast rows in onCreateViewHolder and fills them in onBindViewHolder. That method's
 * click listener builds the intent and hands it to safeStartActivity.
 */
package app.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.model.StringPair;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.norvitor.shinehd.R;
import com.norvitor.shinehd.mainui.activity.CastActivity;
import com.safedk.android.utils.Logger;

import java.util.ArrayList;

public class CastAdapter extends RecyclerView.Adapter {
    public Context context;
    public ArrayList<StringPair> items;

    /**
     * Looks up the row's views once per inflated row so rebinding reuses them; each id must exist
     * in item_cast, or the field is null and binding fails.
     */
    public class CastViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public ImageView profileImage;
        public LinearLayout rootLayout;

        public CastViewHolder(View view) {
            super(view);
            this.profileImage = view.findViewById(R.id.profile_image);
            this.nameView = view.findViewById(R.id.txtname);
            this.rootLayout = view.findViewById(R.id.rootLayout);
        }
    }

    /**
     * Unlike the movie adapters, which start the detail screen without FLAG_ACTIVITY_NEW_TASK,
     * this one adds the flag, so any context can start activities.
     */
    public CastAdapter(Context context, ArrayList<StringPair> items) {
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
        // A null list counts as empty, so no rows are shown and onBindViewHolder is never called.
        return items != null ? items.size() : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cast, parent, false);
        return new CastViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {
        // The cast holds because onCreateViewHolder ignores viewType and always returns a
        // CastViewHolder.
        CastViewHolder holderItem = (CastViewHolder) holder;
        final StringPair item = this.items.get(pos);
        // item.second is handed to Glide as the image source as it stands. Glide cancels any
        // earlier request on this recycled ImageView and shows bg until the new image arrives.
        Glide.with(context).load(item.second).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.bg).into(holderItem.profileImage);
        holderItem.nameView.setText(item.first);
        // A fresh listener is set on every bind, so a recycled row opens the person it now shows,
        // captured in item, not the one it showed before.
        holderItem.rootLayout.setOnClickListener(v -> {
            Intent intent = new Intent(context, CastActivity.class);
            intent.putExtra("name", String.valueOf(item.first));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            safeStartActivity(context, intent);
        });
    }
}
