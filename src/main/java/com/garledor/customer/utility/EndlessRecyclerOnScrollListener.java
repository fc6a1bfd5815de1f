package com.garledor.customer.utility;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Calls onLoadMore when the last visible row of a list laid out by a LinearLayoutManager comes
 * within VISIBLE_THRESHOLD rows of its end. It asks once per list size, so a page in flight is not
 * asked for again while the list stays the same; a new drag by the user asks again, which retries
 * a page whose load failed.
 */
public abstract class EndlessRecyclerOnScrollListener extends RecyclerView.OnScrollListener {

    private static final int VISIBLE_THRESHOLD = 5;

    /**
     * -1 matches no list size, so the first time the list nears its end always asks.
     */
    private int requestedAtCount = -1;

    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
            // Clearing the mark lets the same size ask again.
            requestedAtCount = -1;
        }
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int itemCount = layoutManager.getItemCount();
        int lastVisible = layoutManager.findLastVisibleItemPosition();
        // Example: with 20 rows and a threshold of 5, it asks once the last visible position
        // reaches 14 (20 - 1 - 5).
        if (itemCount > 0 && lastVisible != RecyclerView.NO_POSITION
                && lastVisible >= itemCount - 1 - VISIBLE_THRESHOLD && itemCount != requestedAtCount) {
            requestedAtCount = itemCount;
            onLoadMore();
        }
    }

    public abstract void onLoadMore();
}
