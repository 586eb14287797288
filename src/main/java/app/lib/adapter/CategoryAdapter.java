package app.lib.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.appcore.model.CategoryItem;
import com.draratia.hdmoviesonline2022.R;

import java.util.ArrayList;

/** The detail page's cast chips ("cates"); a tap goes to the ItemClickListener. */
public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.Holder> {
    private final Context context;
    private final ArrayList<CategoryItem> items;
    private final boolean adBeforeOpen;
    private final int layout;
    private ItemClickListener listener = new ItemClickListener() {
    };

    public CategoryAdapter(Context context, ArrayList<CategoryItem> items, Boolean adBeforeOpen) {
        this(context, items, adBeforeOpen, R.layout.detail_cast_chip);
    }

    CategoryAdapter(Context context, ArrayList<CategoryItem> items, Boolean adBeforeOpen, int layout) {
        this.context = context;
        this.items = items;
        this.adBeforeOpen = Boolean.TRUE.equals(adBeforeOpen);
        this.layout = layout;
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        CategoryItem item = items.get(position);
        holder.name.setText(item.getName());
        holder.itemView.setOnClickListener(v -> listener.onItemClick(context, item, adBeforeOpen));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;

        Holder(View view) {
            super(view);
            name = view.findViewById(R.id.detail_chip_name);
        }
    }
}
