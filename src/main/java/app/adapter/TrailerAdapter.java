/*
 * Lists trailer Headers, using each value as a YouTube video id and each name as the caption. The
 * thumbnail is loaded by Glide from YouTube's image host, and a tap sends an ACTION_VIEW intent
 * for the watch URL, which the system routes to any app that handles it.
 */
package app.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import app.model.Header;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import com.norvitor.shinehd.R;

import java.util.ArrayList;

@SuppressWarnings({"unchecked", "WeakerAccess"})
public class TrailerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    // Any Context works for starting the trailer because the intent carries
    // FLAG_ACTIVITY_NEW_TASK.
    public Context context;
    // May be null; getItemCount then returns zero.
    @Nullable public ArrayList<Header> trailers;

    public TrailerAdapter(Context context, ArrayList<Header> trailers) {
        this.trailers = trailers;
        this.context = context;
    }

    public class TrailerViewHolder extends RecyclerView.ViewHolder {
        public ImageView cover;
        public TextView title;
        public LinearLayout root;

        public TrailerViewHolder(View view) {
            super(view);
            cover = view.findViewById(R.id.image);
            root = view.findViewById(R.id.rootLayout);
            title = view.findViewById(R.id.textName);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_trailer, parent, false);
        return new TrailerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {

        final TrailerViewHolder viewHolder = (TrailerViewHolder) holder;
        final Header header = trailers.get(position);
        String output = "https://i1.ytimg.com/vi/" + header.value + "/mqdefault.jpg";
        Glide.with(context)
                .load(output)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.bg)
                .into(viewHolder.cover);

        viewHolder.title.setText(header.name);


        viewHolder.root.setOnClickListener(view -> {

            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://www.youtube.com/watch?v=" + header.value));
            // setFlags replaces any flags set earlier; NEW_TASK is required when the context is
            // not an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        });

    }

    // A null list reports zero rows.
    @Override
    public int getItemCount() {
        if (trailers != null) {
            return trailers.size();
        }
        return 0;
    }
}
