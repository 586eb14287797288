package app.core.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.draratia.hdmoviesonline2022.R;

import app.core.adapter.MovieAdapter;
import app.lib.data.LocalStore;

/** The Recent tab: the watch history, newest first, read again each time the tab resumes. */
public class RecentFragment extends Fragment {

    // HomeActivity passes -3 as the Recent page's id; the page needs nothing from it.
    public static RecentFragment newInstance(int id) {
        return new RecentFragment();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.home_list, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        LocalStore store = new LocalStore(requireContext());
        MovieAdapter.show(requireView(), store.getHistory(), null);
        store.close();
    }
}
