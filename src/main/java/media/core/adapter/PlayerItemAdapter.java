/*
 * Feeds a RecyclerView with MovieItem rows. onBindViewHolder labels each row with the item's
 * quality, prefixed by its server name when flag is set. A tap forwards the row position to the
 * listener registered through setOnItemClickListener. The adapter stores the list it was given, so
 * a caller that changes that list must notify the adapter.
 */
package media.core.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.appcore.model.MovieItem;
import com.draratia.hdmoviesonline2022.R;

import java.util.ArrayList;

/**
 * Rows of the player's quality dialog, each labelled by its quality; with flag set the row also
 * names its server (rows of several servers).
 */
public class PlayerItemAdapter extends RecyclerView.Adapter<PlayerItemAdapter.Holder>
{
    public interface OnItemClickListener
    {
        void onItemClick(int position);
    }

    private final Context context;
    private final ArrayList<MovieItem> items;
    private final boolean flag;
    private OnItemClickListener listener;

    /**
     * With flag true a row reads as "server · quality", for lists that mix servers.
     */
    public PlayerItemAdapter(Context context, ArrayList<MovieItem> items, String kind, boolean flag)
    {
        this.context = context;
        this.items = items;
        this.flag = flag;
    }

    public void setOnItemClickListener(OnItemClickListener listener)
    {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        // attachToRoot is false because RecyclerView attaches the row itself; parent is still
        // passed so the row's layout params are resolved.
        return new Holder(LayoutInflater.from(context).inflate(R.layout.player_item_row, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position)
    {
        MovieItem item = items.get(position);
        holder.text.setText(flag ? item.getServerName() + " · " + item.getQuality() : item.getQuality());
        holder.itemView.setOnClickListener(v -> {
            if (listener != null)
            {
                // The position is read at click time rather than captured at bind, so it stays
                // right after rows move. With no listener set, the tap is ignored.
                listener.onItemClick(holder.getLayoutPosition());
            }
        });
    }

    @Override
    public int getItemCount()
    {
        return items.size();
    }

    static class Holder extends RecyclerView.ViewHolder
    {
        final TextView text;

        Holder(View view)
        {
            super(view);
            text = view.findViewById(R.id.player_item_text);
        }
    }
}
