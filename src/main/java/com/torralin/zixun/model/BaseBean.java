/*
 * Wraps a typed payload with a numeric code and a message string.
 */
package com.torralin.zixun.model;

import java.io.Serializable;


public class BaseBean<T> implements Serializable {
    public int code;
    public String msg;
    public T data;
}
