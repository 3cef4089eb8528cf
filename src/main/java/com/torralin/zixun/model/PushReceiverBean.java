/*
 * Serializable holder of three ints, msg_id, pid and msg_type, each exposed through one plain
 * getter and setter with no checks; unset values read as 0.
 */
package com.torralin.zixun.model;

import java.io.Serializable;

public class PushReceiverBean implements Serializable{
    private int msg_id;//消息id
    private int pid;
    private int msg_type;

    public int getMsg_id() {
        return msg_id;
    }

    public int getMsg_type() {
        return msg_type;
    }

    public int getPid() {
        return pid;
    }

    public void setMsg_id(int msg_id) {
        this.msg_id = msg_id;
    }

    public void setMsg_type(int msg_type) {
        this.msg_type = msg_type;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }
}
