/*
 * Pairs two lists of the same department tree type, depart_users and departs, each read through
 * its own getter.
 */
package com.torralin.zixun.model;

import java.io.Serializable;
import java.util.List;

public class DistriubtionSaleCluesBean implements Serializable {
    private List<DistributionSaleLeadsBean> depart_users;
    private List<DistributionSaleLeadsBean> departs;

    public List<DistributionSaleLeadsBean> getDepart_users() {
        return depart_users;
    }

    public List<DistributionSaleLeadsBean> getDeparts() {
        return departs;
    }
}
