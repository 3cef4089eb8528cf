package com.torralin.zixun.widgets.alertview;

/**
 * Called with the AlertView and the tapped position: -1 for cancel, then the destructive items,
 * then the other items, counting from 0.
 */
public interface OnItemClickListener {
    void onItemClick(Object o, int position);
}
