package com.torralin.zixun.widgets.contrarywind.adapter;

/**
 * WheelAdapter is the interface between the Wheelview and the content which
 * should be displayed
 */
public interface WheelAdapter<T> {
	/**
	 * return the number of items which should be displayed
	 * 
	 * @return the number of items (0 and bigger)
	 */
	int getItemsCount();

	/**
	 * return the item in the given index
	 * 
	 * @param index
	 * 
	 * @return the wanted item, it can be e.g. String or Integer
	 */
	T getItem(int index);

	/**
	 * Reverse of getItem: maps an item back to its position among the adapter's items.
	 */
	int indexOf(T t);
}
