package app.lib.source;

import android.app.Activity;
import android.app.ProgressDialog;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Binds the activity on which the host extractors show a wait dialog while a host page is read;
 * the dialog closes before the listener is called.
 */
public class SourceDialogs {
    private static WeakReference<Activity> host = new WeakReference<>(null);
    private static ProgressDialog busy;

    public interface SourceListener {
        void onNoSource();

        void onSourcesLoaded(ArrayList<LinkSource> sources, boolean multiQuality);
    }

    public interface SourceListener2 {
        void onAdClosed();

        void onAdFailed();
    }

    public SourceDialogs(Activity activity) {
        host = new WeakReference<>(activity);
    }

    /** Only while the bound screen is in front: not when, say, the player covers it. */
    static void showBusy() {
        Activity activity = host.get();
        if (busy == null && activity instanceof LifecycleOwner
                && ((LifecycleOwner) activity).getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
            busy = ProgressDialog.show(activity, null, "Loading...", true, false);
        }
    }

    static void hideBusy() {
        if (busy != null) {
            Activity activity = busy.getOwnerActivity();
            if (busy.isShowing() && (activity == null || !activity.isDestroyed())) {
                busy.dismiss();
            }
            busy = null;
        }
    }
}
