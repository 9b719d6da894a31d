/*
 * Shows the movies in the static relatedItems list as a horizontally scrolling row, built afresh
 * each time the view is created.
 */
package app.home.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.HomeMovieAdapter;
import app.model.MovieInfo;
import app.model.SpacingItemDecoration;

import com.norvitor.shinehd.R;

import java.util.ArrayList;

public class RelatedFragment extends Fragment {
    /**
     * Shared by all instances; it has to be assigned before onCreateView runs, because the adapter
     * is built from whatever list it holds at that moment.
     */
    public static ArrayList<MovieInfo> relatedItems;
    public RecyclerView recyclerView;
    public HomeMovieAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.list_related, container, false);
        recyclerView = view.findViewById(R.id.recycleView);

        recyclerView.setHasFixedSize(false);
        // Keeps this list out of nested scrolling with a scrolling parent.
        recyclerView.setNestedScrollingEnabled(false);
        // Horizontal list
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));

        adapter = new HomeMovieAdapter(getActivity(), relatedItems);

        SpacingItemDecoration spacingItemDecoration = new SpacingItemDecoration(
                getActivity(),
                R.dimen.item_offset
        );
        // Added to the newly inflated RecyclerView, so decorations do not pile up when the view is
        // recreated.
        recyclerView.addItemDecoration(spacingItemDecoration);
        recyclerView.setAdapter(adapter);

        return view;
    }
}
