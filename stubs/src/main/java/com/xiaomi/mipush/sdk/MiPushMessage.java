// Stand-in for the Xiaomi push SDK (not served by any registry): a push message as handed to the
// app's PushMessageReceiver. The host builds one with the setters and delivers it with
// MiPushClient.deliver(..); passThrough 1 marks a pass-through (data) message.
package com.xiaomi.mipush.sdk;

import java.io.Serializable;

public class MiPushMessage implements Serializable {
    private String content;
    private String title;
    private String description;
    private String alias;
    private String topic;
    private int passThrough;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public int getPassThrough() {
        return passThrough;
    }

    public void setPassThrough(int passThrough) {
        this.passThrough = passThrough;
    }

    @Override
    public String toString() {
        return "content={" + content + "}, title={" + title + "}, description={" + description + "}, alias={" + alias
                + "}, topic={" + topic + "}, passThrough={" + passThrough + "}";
    }
}
