package app.core.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.draratia.hdmoviesonline2022.R;

import app.core.adapter.MovieAdapter;

/** One home tab: the movies of one category, from the server. */
public class CategoryFragment extends Fragment {

    public static CategoryFragment newInstance(int id, String title) {
        CategoryFragment fragment = new CategoryFragment();
        Bundle args = new Bundle();
        args.putInt("id", id);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_list, container, false);
        MovieAdapter.load(view, MovieAdapter.url(inflater.getContext(), R.string.api_category,
                String.valueOf(requireArguments().getInt("id"))));
        return view;
    }
}
