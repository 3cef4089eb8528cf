/*
 * Holds one success flag, read through isSuccess; nothing here sets it.
 */
package com.torralin.zixun.model;

import java.io.Serializable;

public class OperateBean implements Serializable {
    private boolean success;

    public boolean isSuccess() {
        return success;
    }
}
