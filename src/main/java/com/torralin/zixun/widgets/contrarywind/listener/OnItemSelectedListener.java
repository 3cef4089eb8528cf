/*
 * Callback interface that hands a listener the index of a selected item.
 */
package com.torralin.zixun.widgets.contrarywind.listener;

public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
