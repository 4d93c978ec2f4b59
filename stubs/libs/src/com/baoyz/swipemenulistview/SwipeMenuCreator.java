// Stand-in for SwipeMenuListView (com.baoyz.swipemenulistview), which no registry serves.
// Written from this app's callers only.
package com.baoyz.swipemenulistview;

/**
 * Fills the menu of one row; called once for each row view the list creates.
 */
public interface SwipeMenuCreator {

    void create(SwipeMenu menu);
}
