/*
 * Recycler list that drops its adapter on leaving a window, so a reattached instance shows no
 * items until an adapter is set again.
 */
package com.mivorio.dev554305.app802986;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/*
 * RecyclerView that removes its adapter when it is detached from a window.
 */
public class DetachingRecyclerView extends RecyclerView {
    public DetachingRecyclerView(Context context) {
        super(context);
    }

    public DetachingRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DetachingRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Passing true removes and recycles the current child views while the adapter reference is
        // cleared.
        swapAdapter(null, true);
    }
}
