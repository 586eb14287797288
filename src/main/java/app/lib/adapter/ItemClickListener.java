package app.lib.adapter;

import android.content.Context;
import android.content.Intent;

import com.appcore.model.CategoryItem;
import com.draratia.hdmoviesonline2022.HomeActivity;
import com.draratia.hdmoviesonline2022.MoreListActivity;

import app.lib.source.SourceDialogs;

/**
 * A chip tap. The default opens MoreListActivity for the tapped category or cast member, behind
 * an interstitial when adBeforeOpen; either ad outcome continues. An empty body keeps it.
 */
public interface ItemClickListener {
    default void onItemClick(Context context, CategoryItem item, boolean adBeforeOpen) {
        Runnable open = () -> {
            Intent intent = new Intent(context, MoreListActivity.class);
            intent.putExtra("which", item.getId());
            intent.putExtra("title", item.getName());
            context.startActivity(intent);
        };
        if (adBeforeOpen) {
            HomeActivity.showInterstitial(context, true, new SourceDialogs.SourceListener2() {
                @Override
                public void onAdClosed() {
                    open.run();
                }

                @Override
                public void onAdFailed() {
                    open.run();
                }
            });
        } else {
            open.run();
        }
    }
}
