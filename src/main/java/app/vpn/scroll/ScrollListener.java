/*
 * Starts loading the next feed page as the list nears its end. On each scroll it stores the item
 * count and last visible position on the MyRecyclerView. When no more than five items remain and
 * no load is flagged, it asks the activity's PostLoader for nextPageUrl, unless the soft keyboard
 * is up or the last page has been reached. It then sets loadingMore, which blocks further starts
 * until something clears the flag.
 */
package app.vpn.scroll;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valrarel.malvpn.Activity.VPNActivity;
import com.valrarel.malvpn.MyRecyclerView.MyRecyclerView;

import app.vpn.feed.PostLoader;

public class ScrollListener extends RecyclerView.OnScrollListener {
    public final MyRecyclerView recyclerView;
    public final LinearLayoutManager layoutManager;
    public final MyRecyclerView.Callback listener;

    public ScrollListener(MyRecyclerView recyclerView, LinearLayoutManager layoutManager,MyRecyclerView.Callback listener) {
        this.recyclerView = recyclerView;
        this.layoutManager = layoutManager;
        this.listener = listener;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        this.recyclerView.itemCount = layoutManager.getItemCount();
        this.recyclerView.lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
        // For example, with 20 items and item 15 last visible, 20 <= 20 holds and a load starts;
        // with item 14 last visible it does not.
        if (!this.recyclerView.loadingMore && (this.recyclerView.itemCount <= (this.recyclerView.lastVisiblePosition + 5))) {
            if (listener != null) {
                // The callback must be a VPNActivity.LoadMoreCallback, whose activity supplies
                // both the view tree and the loader.
                VPNActivity.LoadMoreCallback callback = (VPNActivity.LoadMoreCallback) listener;
                VPNActivity activity = callback.activity;
                Rect rect = new Rect();
                View contentView = activity.findViewById(android.R.id.content);
                View activityRoot = contentView.getRootView();
                activityRoot.getWindowVisibleDisplayFrame(rect);
                int[] location = new int[2];
                contentView.getLocationOnScreen(location);
                int screenHeight = activityRoot.getRootView().getHeight();
                // The keyboard counts as shown when it covers more than 15% of the screen
                boolean keyboardShown = screenHeight - rect.height() - location[1] > screenHeight * 0.15;
                if (!keyboardShown) {
                    if (!activity.postLoader.lastPage) {
                        VPNActivity.setLoading(activity, true);
                        PostLoader loader = activity.postLoader;
                        if (!loader.lastPage) {
                            loader.load(loader.nextPageUrl);
                        }
                    }
                }
            }
            // Set even when no load was started, so a start skipped because of the keyboard or the
            // last page is not retried until loadingMore is cleared.
            this.recyclerView.loadingMore = true;
        }
    }
}
