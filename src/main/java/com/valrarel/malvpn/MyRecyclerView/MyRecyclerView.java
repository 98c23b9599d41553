package com.valrarel.malvpn.MyRecyclerView;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The two-argument constructor lets the view be inflated from XML layouts.
 */
public class MyRecyclerView extends RecyclerView {

    public boolean loadingMore;
    public int lastVisiblePosition;
    public int itemCount;

    public MyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface Callback {
    }
}
