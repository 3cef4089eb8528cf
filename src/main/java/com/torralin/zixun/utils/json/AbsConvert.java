package com.torralin.zixun.utils.json;

/**
 * 数据转换的基类, 子类实现具体的数据转换方式
 */

public abstract class AbsConvert<T> {

}
