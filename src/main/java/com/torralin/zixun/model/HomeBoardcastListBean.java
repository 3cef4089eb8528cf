/*
 * Holds an image id and URL, with a Bitmap attached later.
 */
package com.torralin.zixun.model;

import android.graphics.Bitmap;
import java.io.Serializable;

public class HomeBoardcastListBean implements Serializable {
    private int id;
    private String image_url;
    /**
     * photo is transient, so Java serialization skips it and a deserialized copy returns null from
     * getPhoto until setPhoto is called again.
     */
    private transient Bitmap photo;

    public int getId() {
        return id;
    }

    public String getImage_url() {
        return image_url;
    }

    public Bitmap getPhoto() {
        return photo;
    }

    public void setPhoto(Bitmap photo) {
        this.photo = photo;
    }
}
