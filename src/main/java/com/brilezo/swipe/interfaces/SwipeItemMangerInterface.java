/*
 * Declares no members; implementers such as CursorSwipeAdapter only gain this type.
 */
package com.brilezo.swipe.interfaces;

public interface SwipeItemMangerInterface {

}
