/*
 * Lets an adapter name the view id of each row's swipe layout.
 */
package com.brilezo.swipe.interfaces;

public interface SwipeAdapterInterface {

    public int getSwipeLayoutResourceId(int position);
}
