/*
 * Abstract base for swipe adapters backed by a cursor, combining CursorAdapter with both swipe
 * interfaces.
 */
package com.brilezo.swipe.adapter;

import android.support.v4.widget.CursorAdapter;

import com.brilezo.swipe.interfaces.SwipeAdapterInterface;
import com.brilezo.swipe.interfaces.SwipeItemMangerInterface;

public abstract class CursorSwipeAdapter extends CursorAdapter implements SwipeAdapterInterface, SwipeItemMangerInterface{

    protected CursorSwipeAdapter() {
        // Passes a null context and a null cursor to CursorAdapter.
        super(null,null);
    }

}
