/*
 * Collects the option lists a search screen can choose from: areas, categories, many status and
 * type lists, and a department tree with its users. Most lists hold SupplyFilterBean entries,
 * areas and categories use their own types, and depart_users holds the nested DepartsUser tree.
 * All fields start null and are filled only through the setters, which store the given list
 * without copying. The department tree nests DepartsUser, Nodes and Users as non-static inner
 * classes, so each level is tied to an enclosing instance.
 */
package com.torralin.zixun.model;

import java.io.Serializable;
import java.util.List;

/**
 * 供货搜索条件选择实体类
 */

public class ProjectFilterBean implements Serializable{

    /**
     * Area choices as AreaProvinceBean entries; null if the setter was never called, so callers
     * must check before iterating.
     */
    private List<AreaProvinceBean> areas;
    private List<CategoryCreateBean> categories;
    /**
     * The SupplyFilterBean lists from here on differ only by field name; the element type alone
     * does not tell them apart, so a caller picks the right list by its getter.
     */
    private List<SupplyFilterBean> centrally_statuses;
    private List<SupplyFilterBean> centrally_tendering_types;
    /**
     * Root of the department tree, read and written both by getDepart_users/setDepart_users and by
     * getSearch_users/setSearch_users, so the two pairs can never hold different values.
     */
    private List<DepartsUser> depart_users;
    private List<SupplyFilterBean> dg_centrally_principle;
    private List<SupplyFilterBean> dg_centrally_statuses;
    private List<SupplyFilterBean> project_aim_hinder_statuses;
    private List<SupplyFilterBean> project_aim_hinder_types;
    private List<SupplyFilterBean> project_is_followed_types;
    private List<SupplyFilterBean> project_statuses;
    private List<SupplyFilterBean> project_task_statues;
    private List<SupplyFilterBean> sale_statuses;
    private List<SupplyFilterBean> sale_task_statuses;
    private List<SupplyFilterBean> volumes;
    private List<SupplyFilterBean> contract_return_statuses; //是否收到返款
    private List<SupplyFilterBean> contract_types;//合同类型

    public List<AreaProvinceBean> getAreas() {
        return areas;
    }

    public List<CategoryCreateBean> getCategories() {
        return categories;
    }

    public List<SupplyFilterBean> getCentrally_statuses() {
        return centrally_statuses;
    }

    public List<SupplyFilterBean> getCentrally_tendering_types() {
        return centrally_tendering_types;
    }

    public List<SupplyFilterBean> getContract_return_statuses() {
        return contract_return_statuses;
    }

    public List<SupplyFilterBean> getContract_types() {
        return contract_types;
    }

    public List<DepartsUser> getDepart_users() {
        return depart_users;
    }

    public List<SupplyFilterBean> getDg_centrally_principle() {
        return dg_centrally_principle;
    }

    public List<SupplyFilterBean> getDg_centrally_statuses() {
        return dg_centrally_statuses;
    }

    public List<SupplyFilterBean> getProject_aim_hinder_statuses() {
        return project_aim_hinder_statuses;
    }

    public List<SupplyFilterBean> getProject_aim_hinder_types() {
        return project_aim_hinder_types;
    }

    public List<SupplyFilterBean> getProject_is_followed_types() {
        return project_is_followed_types;
    }

    public List<SupplyFilterBean> getProject_statuses() {
        return project_statuses;
    }

    public List<SupplyFilterBean> getProject_task_statues() {
        return project_task_statues;
    }

    public List<SupplyFilterBean> getSale_statuses() {
        return sale_statuses;
    }

    public List<SupplyFilterBean> getSale_task_statuses() {
        return sale_task_statuses;
    }

    /**
     * Returns depart_users, the same list getDepart_users returns; this class has no separate
     * field for search users.
     */
    public List<DepartsUser> getSearch_users() {
        return depart_users;
    }

    public List<SupplyFilterBean> getVolumes() {
        return volumes;
    }

    public void setAreas(List<AreaProvinceBean> areas) {
        this.areas = areas;
    }

    public void setCategories(List<CategoryCreateBean> categories) {
        this.categories = categories;
    }

    public void setCentrally_statuses(List<SupplyFilterBean> centrally_statuses) {
        this.centrally_statuses = centrally_statuses;
    }

    public void setCentrally_tendering_types(List<SupplyFilterBean> centrally_tendering_types) {
        this.centrally_tendering_types = centrally_tendering_types;
    }

    public void setContract_return_statuses(List<SupplyFilterBean> contract_return_statuses) {
        this.contract_return_statuses = contract_return_statuses;
    }

    public void setContract_types(List<SupplyFilterBean> contract_types) {
        this.contract_types = contract_types;
    }

    public void setDepart_users(List<DepartsUser> depart_users) {
        this.depart_users = depart_users;
    }

    public void setDg_centrally_principle(List<SupplyFilterBean> dg_centrally_principle) {
        this.dg_centrally_principle = dg_centrally_principle;
    }

    public void setDg_centrally_statuses(List<SupplyFilterBean> dg_centrally_statuses) {
        this.dg_centrally_statuses = dg_centrally_statuses;
    }

    public void setProject_aim_hinder_statuses(List<SupplyFilterBean> project_aim_hinder_statuses) {
        this.project_aim_hinder_statuses = project_aim_hinder_statuses;
    }

    public void setProject_aim_hinder_types(List<SupplyFilterBean> project_aim_hinder_types) {
        this.project_aim_hinder_types = project_aim_hinder_types;
    }

    public void setProject_is_followed_types(List<SupplyFilterBean> project_is_followed_types) {
        this.project_is_followed_types = project_is_followed_types;
    }

    public void setProject_statuses(List<SupplyFilterBean> project_statuses) {
        this.project_statuses = project_statuses;
    }

    public void setProject_task_statues(List<SupplyFilterBean> project_task_statues) {
        this.project_task_statues = project_task_statues;
    }

    public void setSale_statuses(List<SupplyFilterBean> sale_statuses) {
        this.sale_statuses = sale_statuses;
    }

    public void setSale_task_statuses(List<SupplyFilterBean> sale_task_statuses) {
        this.sale_task_statuses = sale_task_statuses;
    }

    /**
     * Overwrites depart_users, so calling it after setDepart_users replaces that list, and calling
     * setDepart_users afterwards replaces it again.
     */
    public void setSearch_users(List<DepartsUser> depart_users) {
        this.depart_users = depart_users;
    }

    public void setVolumes(List<SupplyFilterBean> volumes) {
        this.volumes = volumes;
    }

    /**
     * One department entry: id and parent_id place it in the hierarchy, nodes holds its child
     * departments as Nodes, and users holds the people attached to it. As a non-static inner class
     * it needs an enclosing ProjectFilterBean, and Java serialization writes that enclosing bean
     * along with it.
     */
    public class DepartsUser implements  Serializable{

        /**
         * Timestamps are kept as Strings; no parsing or ordering is done on them here.
         */
        private String created_at;
        private String desc;
        private int id;
        private String name;
        /**
         * Child departments; null rather than empty when never set, so code walking the tree must
         * check for null at each level.
         */
        private List<Nodes> nodes;
        /**
         * Primitive int, so an entry whose parent was never set reads 0; nothing here says whether
         * 0 marks a root.
         */
        private int parent_id;
        private String updated_at;
        /**
         * People directly attached to this department, as DepartsUser.Users entries; null until
         * set.
         */
        private List<Users> users;

        public String getCreated_at() {
            return created_at;
        }

        public String getDesc() {
            return desc;
        }

        public int getId() {
            return id;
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

        public String getUpdated_at() {
            return updated_at;
        }

        public List<Users> getUsers() {
            return users;
        }

        public void setCreated_at(String created_at) {
            this.created_at = created_at;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setNodes(List<Nodes> nodes) {
            this.nodes = nodes;
        }

        public void setParent_id(int parent_id) {
            this.parent_id = parent_id;
        }

        public void setUpdated_at(String updated_at) {
            this.updated_at = updated_at;
        }

        public void setUsers(List<Users> users) {
            this.users = users;
        }
        /**
         * Carries the same fields as DepartsUser, but its nodes field is again a list of Nodes, so
         * everything below the top level can nest to any depth with this one type. Its users field
         * refers to DepartsUser.Users. Being an inner class of DepartsUser, each Nodes needs an
         * enclosing DepartsUser instance.
         */
        public class Nodes implements Serializable{

            private String created_at;
            private String desc;
            private int id;
            private String name;
            /**
             * Recursive child list: a walker over this tree goes one call deeper per level, and
             * Java serialization of a deep tree recurses the same way.
             */
            private List<Nodes> nodes;
            /**
             * Defaults to 0 like the top-level parent_id; nothing here checks that it equals the
             * id of the entry whose list holds this node.
             */
            private int parent_id;
            private String updated_at;
            /**
             * Shares the Users type with DepartsUser, so a user entry has the same shape at every
             * depth of the tree.
             */
            private List<Users> users;

            public String getCreated_at() {
                return created_at;
            }

            public String getDesc() {
                return desc;
            }

            public int getId() {
                return id;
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

            public String getUpdated_at() {
                return updated_at;
            }

            public List<Users> getUsers() {
                return users;
            }

            public void setCreated_at(String created_at) {
                this.created_at = created_at;
            }

            public void setDesc(String desc) {
                this.desc = desc;
            }

            public void setId(int id) {
                this.id = id;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setNodes(List<Nodes> nodes) {
                this.nodes = nodes;
            }

            public void setParent_id(int parent_id) {
                this.parent_id = parent_id;
            }

            public void setUpdated_at(String updated_at) {
                this.updated_at = updated_at;
            }

            public void setUsers(List<Users> users) {
                this.users = users;
            }
        }
        /**
         * Minimal user entry with id, name and image_url. It is declared inside DepartsUser, so
         * each instance needs an enclosing DepartsUser even when it sits in a Nodes list.
         */
        public class Users implements Serializable{
            /**
             * Primitive int, so an entry whose id was never set reads 0.
             */
            private int id;
            /**
             * Kept as a plain String; nothing here checks or loads it.
             */
            private String image_url;
            private String name;

            public int getId() {
                return id;
            }

            public String getImage_url() {
                return image_url;
            }

            public String getName() {
                return name;
            }

            public void setId(int id) {
                this.id = id;
            }

            public void setImage_url(String image_url) {
                this.image_url = image_url;
            }

            public void setName(String name) {
                this.name = name;
            }
        }
    }
}
