package app.lib.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.appcore.model.ContentEntry;
import com.draratia.hdmoviesonline2022.HomeActivity;
import com.draratia.hdmoviesonline2022.R;

import java.util.ArrayList;

import app.core.adapter.MovieAdapter;
import app.lib.source.SourceDialogs;

/** The detail screen's related movies; with adBeforeOpen a tap shows an interstitial first. */
public class RelatedFragment extends Fragment {

    // Kept in fields: the movie bean is not Parcelable. A fragment restored without them is empty.
    private ArrayList<ContentEntry> movies = new ArrayList<>();
    private boolean adBeforeOpen;

    public static RelatedFragment newInstance(ArrayList<ContentEntry> list, Boolean adBeforeOpen) {
        RelatedFragment fragment = new RelatedFragment();
        fragment.movies = list;
        fragment.adBeforeOpen = adBeforeOpen;
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_list, container, false);
        MovieAdapter.show(view, movies, movie -> {
            if (!adBeforeOpen) {
                MovieAdapter.openDetail(requireContext(), movie);
                return;
            }
            // Either ad outcome goes on to the detail.
            HomeActivity.showInterstitial(requireActivity(), true, new SourceDialogs.SourceListener2() {
                @Override
                public void onAdClosed() {
                    MovieAdapter.openDetail(requireContext(), movie);
                }

                @Override
                public void onAdFailed() {
                    MovieAdapter.openDetail(requireContext(), movie);
                }
            });
        });
        return view;
    }
}
