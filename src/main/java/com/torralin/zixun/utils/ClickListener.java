/*
 * Callback that receives an id and a text value when a click happens.
 */
package com.torralin.zixun.utils;

public interface ClickListener {

    public void click(int id, String text);
}
