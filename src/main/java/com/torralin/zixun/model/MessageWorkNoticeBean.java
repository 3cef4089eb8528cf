/*
 * Holds one page of notice messages as a plain mutable data graph. The outer object pairs a list
 * of MessageSaleNotice entries with a Pager. Each entry carries an id, an int message type and six
 * object references: an aim hinder, a centrally item, a sender, a project, a project contract and
 * a sale. Every nested record is a non-static inner class, so each instance holds a hidden
 * reference to its enclosing instance, and Java serialization of any of them also writes that
 * enclosing chain. No method validates, copies or derives a value; getters return what the setters
 * stored, and fields never set stay null or 0.
 */
package com.torralin.zixun.model;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so the JVM computes one from the class shape. Adding, removing
 * or retyping a member changes that value, and bytes serialized before the change then fail to
 * deserialize with InvalidClassException. The same holds for every class in this file.
 */
public class MessageWorkNoticeBean implements Serializable {
    /**
     * Starts as null, not as an empty list, so a reader must check it before iterating.
     */
    private List<MessageSaleNotice> items;
    /**
     * Pager is declared outside this file. Java serialization of this bean writes the referenced
     * Pager too, so that object must be serializable or writeObject throws
     * NotSerializableException; a null pager serializes fine.
     */
    private Pager pager;

    /**
     * Returns the stored list itself, not a copy, so adding or removing elements through the
     * result changes this bean.
     */
    public List<MessageSaleNotice> getItems() {
        return items;
    }

    public Pager getPager() {
        return pager;
    }

    /**
     * Stores the caller's list as given, with no null check and no defensive copy. Later changes
     * to that list show up here, and passing null clears the items.
     */
    public void setItems(List<MessageSaleNotice> items) {
        this.items = items;
    }

    public void setPager(Pager pager) {
        this.pager = pager;
    }

    /**
     * Non-static inner class. Code outside the outer class must create one through an existing
     * bean, as in bean.new MessageSaleNotice(). Each entry keeps that bean reachable and
     * serializes it along with itself.
     */
    public class MessageSaleNotice implements Serializable{
        /**
         * The type resolves to the inner AimHinder declared below, because member types shadow
         * same-named types in the package.
         */
        private AimHinder aim_hinder;
        /**
         * CentrallyItemBean is not declared in this file, so it comes from the package. Like every
         * reference field here it stays null until its setter runs, and it must be serializable
         * for the entry to serialize.
         */
        private CentrallyItemBean centrally;
        private FromUser from_user;
        /**
         * Primitive ints read as 0 when never set, so an unset id cannot be told apart from a real
         * 0.
         */
        private int id;
        /**
         * Kept as a raw int. Nothing in this class maps it to a meaning or checks that it matches
         * which of the six references are non-null, so a reader has to null-check each reference
         * it uses.
         */
        private int msg_type;
        /**
         * ProjectItemBean here is the inner class declared further down in MessageSaleNotice;
         * member-type scoping picks it over any same-named package class.
         */
        private ProjectItemBean project;
        private ProjectContract project_contract;
        private Sale sale;
        /**
         * Returns the AimHinder object. The inner AimHinder has its own getAim_hinder that returns
         * a String, so check which class a call targets.
         */
        public AimHinder getAim_hinder() {
            return aim_hinder;
        }

        public CentrallyItemBean getCentrally() {
            return centrally;
        }

        public FromUser getFrom_user() {
            return from_user;
        }

        public int getId() {
            return id;
        }

        public int getMsg_type() {
            return msg_type;
        }

        public ProjectItemBean getProject() {
            return project;
        }

        public ProjectContract getProject_contract() {
            return project_contract;
        }

        public Sale getSale() {
            return sale;
        }

        public void setAim_hinder(AimHinder aim_hinder) {
            this.aim_hinder = aim_hinder;
        }

        public void setCentrally(CentrallyItemBean centrally) {
            this.centrally = centrally;
        }

        public void setFrom_user(FromUser from_user) {
            this.from_user = from_user;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setMsg_type(int msg_type) {
            this.msg_type = msg_type;
        }

        public void setProject(ProjectItemBean project) {
            this.project = project;
        }

        public void setProject_contract(ProjectContract project_contract) {
            this.project_contract = project_contract;
        }

        public void setSale(Sale sale) {
            this.sale = sale;
        }

        /**
         * Two levels deep: creating one needs a MessageSaleNotice instance, as in notice.new
         * AimHinder(), and that notice in turn needs the outer bean.
         */
        public class AimHinder implements Serializable{
            /**
             * A String field with the same name as the enclosing AimHinder reference on
             * MessageSaleNotice; the two getters share a name but return different types.
             */
            private String aim_hinder;
            private int aim_id;
            private int audit_user_id;
            private String expected_result;
            private int id;
            private String implement_at_str;
            private String implementation_plan;
            private int project_id;
            private String real_result;
            private String resource_application;
            /**
             * status and status_name are separate fields. Setting one never updates the other, so
             * they agree only if the caller sets both.
             */
            private int status;
            private String status_name;
            /**
             * Timestamps are plain strings with no parsing or format check, so any ordering or
             * date arithmetic is left to the caller.
             */
            private String updated_at_str;
            /**
             * The user object and user_id are not kept in sync. setUser leaves user_id unchanged,
             * so a reader may find user null while user_id is non-zero, or the two may name
             * different users.
             */
            private User user;
            private int user_id;

            public String getAim_hinder() {
                return aim_hinder;
            }

            public int getAim_id() {
                return aim_id;
            }

            public int getAudit_user_id() {
                return audit_user_id;
            }

            public String getExpected_result() {
                return expected_result;
            }

            public int getId() {
                return id;
            }

            public String getImplement_at_str() {
                return implement_at_str;
            }

            public String getImplementation_plan() {
                return implementation_plan;
            }

            public int getProject_id() {
                return project_id;
            }

            public String getReal_result() {
                return real_result;
            }

            public String getResource_application() {
                return resource_application;
            }

            public int getStatus() {
                return status;
            }

            public String getStatus_name() {
                return status_name;
            }

            public String getUpdated_at_str() {
                return updated_at_str;
            }

            public User getUser() {
                return user;
            }

            public int getUser_id() {
                return user_id;
            }

            public void setAim_hinder(String aim_hinder) {
                this.aim_hinder = aim_hinder;
            }

            public void setAim_id(int aim_id) {
                this.aim_id = aim_id;
            }

            public void setAudit_user_id(int audit_user_id) {
                this.audit_user_id = audit_user_id;
            }

            public void setExpected_result(String expected_result) {
                this.expected_result = expected_result;
            }

            public void setId(int id) {
                this.id = id;
            }

            public void setImplement_at_str(String implement_at_str) {
                this.implement_at_str = implement_at_str;
            }

            public void setImplementation_plan(String implementation_plan) {
                this.implementation_plan = implementation_plan;
            }

            public void setProject_id(int project_id) {
                this.project_id = project_id;
            }

            public void setReal_result(String real_result) {
                this.real_result = real_result;
            }

            public void setResource_application(String resource_application) {
                this.resource_application = resource_application;
            }

            public void setStatus(int status) {
                this.status = status;
            }

            public void setStatus_name(String status_name) {
                this.status_name = status_name;
            }

            public void setUpdated_at_str(String updated_at_str) {
                this.updated_at_str = updated_at_str;
            }

            public void setUser(User user) {
                this.user = user;
            }

            public void setUser_id(int user_id) {
                this.user_id = user_id;
            }

            /**
             * Nested inside AimHinder, so a User can only be created from an AimHinder, which
             * needs a MessageSaleNotice and the outer bean. Serializing a User writes that whole
             * chain.
             */
            public class User implements Serializable{
                private int id;
                private String name;

                public int getId() {
                    return id;
                }

                public String getName() {
                    return name;
                }

                public void setId(int id) {
                    this.id = id;
                }

                public void setName(String name) {
                    this.name = name;
                }
            }
        }

        /**
         * Inner class of MessageSaleNotice, so its simple name is in scope only within this nest.
         * Other files must qualify it as MessageWorkNoticeBean.MessageSaleNotice.ProjectContract.
         */
        public class ProjectContract implements Serializable{
            /**
             * The amount is held as text, so callers that total or compare amounts must parse it
             * and handle null or non-numeric values themselves.
             */
            private String amount;
            private String developer_name;
            private int id;
            private String name;
            private int project_id;
            private String updated_at_str;

            public String getAmount() {
                return amount;
            }

            public String getDeveloper_name() {
                return developer_name;
            }

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public int getProject_id() {
                return project_id;
            }

            public String getUpdated_at_str() {
                return updated_at_str;
            }

            public void setAmount(String amount) {
                this.amount = amount;
            }

            public void setDeveloper_name(String developer_name) {
                this.developer_name = developer_name;
            }

            public void setId(int id) {
                this.id = id;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setProject_id(int project_id) {
                this.project_id = project_id;
            }

            public void setUpdated_at_str(String updated_at_str) {
                this.updated_at_str = updated_at_str;
            }
        }

        /**
         * Declared inside MessageSaleNotice and used by the project field above. Code elsewhere
         * reaches it only as MessageWorkNoticeBean.MessageSaleNotice.ProjectItemBean.
         */
        public class ProjectItemBean implements Serializable{
            private String developer_name;
            private int id;
            private String name;
            private String project_status_name;
            private String updated_at_str;
            /**
             * Like amount in ProjectContract, volume is a String, so numeric use needs parsing by
             * the caller.
             */
            private String volume;

            public String getDeveloper_name() {
                return developer_name;
            }

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getProject_status_name() {
                return project_status_name;
            }

            public String getUpdated_at_str() {
                return updated_at_str;
            }

            public String getVolume() {
                return volume;
            }

            public void setDeveloper_name(String developer_name) {
                this.developer_name = developer_name;
            }

            public void setId(int id) {
                this.id = id;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setProject_status_name(String project_status_name) {
                this.project_status_name = project_status_name;
            }

            public void setUpdated_at_str(String updated_at_str) {
                this.updated_at_str = updated_at_str;
            }

            public void setVolume(String volume) {
                this.volume = volume;
            }
        }

        /**
         * Has the same three fields as Sale.LsUser (account, id and name), but the two are
         * distinct types, so an instance of one cannot be assigned to a field of the other.
         */
        public class FromUser implements Serializable{
            private String account;
            private int id;
            private String name;

            public String getAccount() {
                return account;
            }

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public void setAccount(String account) {
                this.account = account;
            }

            public void setId(int id) {
                this.id = id;
            }

            public void setName(String name) {
                this.name = name;
            }
        }

        /**
         * Another inner class of MessageSaleNotice; the LsUser it references is nested one level
         * further inside it.
         */
        public class Sale implements Serializable{
            private String developer_name;
            private int id;
            /**
             * Typed as the inner LsUser declared below, which needs a Sale instance to exist.
             */
            private LsUser ls_user;
            private String name;
            /**
             * sale_status and sale_status_name are independent fields, like stage and stage_name
             * below. No setter derives the name from the code, so the caller must set each pair
             * together.
             */
            private int sale_status;
            private String sale_status_name;
            private int stage;
            private String stage_name;
            private String updated_at_str;
            private String volume;

            public String getDeveloper_name() {
                return developer_name;
            }

            public int getId() {
                return id;
            }

            public LsUser getLs_user() {
                return ls_user;
            }

            public String getName() {
                return name;
            }

            public int getSale_status() {
                return sale_status;
            }

            public String getSale_status_name() {
                return sale_status_name;
            }

            public int getStage() {
                return stage;
            }

            public String getStage_name() {
                return stage_name;
            }

            public String getUpdated_at_str() {
                return updated_at_str;
            }

            public String getVolume() {
                return volume;
            }

            public void setDeveloper_name(String developer_name) {
                this.developer_name = developer_name;
            }

            public void setId(int id) {
                this.id = id;
            }

            public void setLs_user(LsUser ls_user) {
                this.ls_user = ls_user;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setSale_status(int sale_status) {
                this.sale_status = sale_status;
            }

            public void setSale_status_name(String sale_status_name) {
                this.sale_status_name = sale_status_name;
            }

            public void setStage(int stage) {
                this.stage = stage;
            }

            public void setStage_name(String stage_name) {
                this.stage_name = stage_name;
            }

            public void setUpdated_at_str(String updated_at_str) {
                this.updated_at_str = updated_at_str;
            }

            public void setVolume(String volume) {
                this.volume = volume;
            }

            /**
             * Three levels deep. Building one takes outer.new MessageSaleNotice(), then notice.new
             * Sale(), then sale.new LsUser(), and serializing it writes all three enclosing
             * objects.
             */
            public class LsUser implements Serializable{
                private String account;
                private int id;
                private String name;

                public String getAccount() {
                    return account;
                }

                public int getId() {
                    return id;
                }

                public String getName() {
                    return name;
                }

                public void setAccount(String account) {
                    this.account = account;
                }

                public void setId(int id) {
                    this.id = id;
                }

                public void setName(String name) {
                    this.name = name;
                }
            }
        }
    }
}
