package app.lib.adapter;

import android.content.Context;

import com.appcore.model.CategoryItem;
import com.draratia.hdmoviesonline2022.R;

import java.util.ArrayList;

/** The category chips ("cates2"): CategoryAdapter's behaviour in the category chip's look. */
public class CategoryAdapter2 extends CategoryAdapter {
    public CategoryAdapter2(Context context, ArrayList<CategoryItem> items, Boolean adBeforeOpen) {
        super(context, items, adBeforeOpen, R.layout.detail_category_chip);
    }
}
