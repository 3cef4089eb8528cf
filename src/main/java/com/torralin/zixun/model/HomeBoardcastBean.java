/*
 * Holds two image lists of the same item type, broadcast_images and cheats_images, each item an
 * id, an image URL and a bitmap attached later.
 */
package com.torralin.zixun.model;

import java.io.Serializable;
import java.util.List;

public class HomeBoardcastBean implements Serializable {
    private List<HomeBoardcastListBean> broadcast_images;
    private List<HomeBoardcastListBean> cheats_images;

    public List<HomeBoardcastListBean> getBroadcast_images() {
        return broadcast_images;
    }

    public List<HomeBoardcastListBean> getCheats_images() {
        return cheats_images;
    }
}
