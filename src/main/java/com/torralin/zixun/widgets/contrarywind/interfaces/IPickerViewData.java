package com.torralin.zixun.widgets.contrarywind.interfaces;

/**
 * 实现该接口的实体类必须复写{@link #getPickerViewText()}方法,其作用是获取展示在
 * Picker控件上的String
 * <p>
 * {@link #getPickerViewText()} 返回值就是Picker控件上展示的String
 *
 */
public interface IPickerViewData {
    /**
     * Each entity supplies its own display text, so one picker can show any data type.
     */
    String getPickerViewText();
}
