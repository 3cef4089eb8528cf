package com.torralin.zixun.model;

/**
 * A category tree node: the same {id, name, parent_id, level, nodes} tree as a department, without users.
 */
public class CategoryCreateBean extends DistributionSaleLeadsBean {
}
