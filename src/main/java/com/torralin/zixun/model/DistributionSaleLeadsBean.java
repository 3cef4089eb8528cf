/*
 * Models a recursive tree in which each node holds an int id, an int parent_id, a string level and
 * a name. Its children are Nodes of the same type, so a tree of any depth is read through
 * getNodes.
 */
package com.torralin.zixun.model;

import java.io.Serializable;
import java.util.List;

/**
 * A department of the tree: child departments in nodes, its people in users.
 */
public class DistributionSaleLeadsBean implements Serializable {
    private int id;
    private String level;
    private String name;
    private List<Nodes> nodes;
    private int parent_id;
    private List<Users> users;

    public int getId() {
        return id;
    }

    public String getLevel() {
        return level;
    }

    public String getName() {
        return name;
    }

    public List<Nodes> getNodes() {
        return nodes;
    }

    public int getParent_id() {
        return parent_id;
    }

    public List<Users> getUsers() {
        return users;
    }

    /**
     * Nodes adds nothing; as a subclass of the outer bean it lets each child carry its own nodes
     * and users in turn.
     */
    public static class Nodes extends DistributionSaleLeadsBean {
    }

    public static class Users extends UserInfoBean {
    }
}
