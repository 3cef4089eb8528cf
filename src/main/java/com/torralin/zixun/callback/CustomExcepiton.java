/*
 * Checked exception holding the server's error code and message, raised when a response fails its
 * checks.
 */
package com.torralin.zixun.callback;

/**
 * Describe: 自定义异常类 【用于处理和服务器约定的错误】
 */
public class CustomExcepiton extends Exception {

    public int code;
    public String msg;

    public CustomExcepiton(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }
}
