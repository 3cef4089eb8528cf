package com.torralin.zixun.widgets.pull.section;

/**
 * One entry of a sectioned list: a header with its text, or an item holding t.
 */
public class SectionData<T> {
    public boolean isHeader;
    public String header;
    public T t;
}
