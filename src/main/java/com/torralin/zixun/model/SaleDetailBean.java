/*
 * Describes one sale record as a flat set of fields plus nested objects for location, categories,
 * people, a developer group and a permission set. Many facts appear more than once, as a raw id or
 * code and again as a display name or nested object (category_id beside category, province_id
 * beside province, sale_status beside sale_status_name), and no method keeps these pairs in step.
 * Every accessor reads or writes one field directly, so consistency depends entirely on the code
 * that fills the bean. All seven nested types are inner classes, so each of their instances is
 * tied to an enclosing SaleDetailBean.
 */
package com.torralin.zixun.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Serializing this bean writes every object it references, including list elements, so each of
 * them must be Serializable or writeObject throws NotSerializableException.
 */
public class SaleDetailBean implements Serializable {
    private String address;
    /**
     * Dates come in two forms, created_at as given and the *_str fields as separate strings; the
     * class never derives one from the other, so updating created_at leaves created_at_str as it
     * was.
     */
    private String appointment_at_str;
    /**
     * Categories are held five ways: this list, the single category object, category_id, the
     * category_ids strings and the category_names string. Nothing links them, so a setter call on
     * one leaves the other four untouched.
     */
    private List<Category> categories;
    private Category category;
    /**
     * An unset category_id reads as 0, which looks the same as a real id of 0.
     */
    private int category_id;
    /**
     * These ids are Strings, unlike the int category_id above, so comparing an entry with
     * category_id needs Integer.parseInt or String.valueOf first.
     */
    private ArrayList<String> category_ids;
    private String category_names;
    /**
     * No city_id field sits beside this object, unlike province with province_id, so the city id
     * is reachable only through getCity().getId(), which throws NullPointerException when city is
     * null.
     */
    private City city;
    private String close_reason;
    private String contact_name;
    private String contact_phone;
    private String contact_position;
    private String created_at;
    private String created_at_str;
    private CreatedUser created_user;
    /**
     * Integer code whose label is held separately in decoration_type_name; neither setter touches
     * the other field, and an unset code reads as 0.
     */
    private int decoration_type;
    private String decoration_type_name;
    private String desc;
    private DeveloperGroup developer_group;
    private String developer_name;
    private String estimated_return_at_str;
    private String hardcover_standard;
    private int id;
    private String name;

    /**
     * getPermissions() returns null until setPermissions runs, so permission checks must test for
     * null before calling any isX method.
     */
    private Permissions permissions;

    /**
     * Project type repeats the category pattern: an int code, a String id list, a display name and
     * a list of ProjectType objects, all independent of each other.
     */
    private int project_type;
    private ArrayList<String> project_type_ids;
    private String project_type_name;
    private List<ProjectType> project_types;

    /**
     * The province object and province_id are separate fields with no sync, so province_id may be
     * set while province stays null or holds another id.
     */
    private Province province;
    private int province_id;
    private String reject_claim_reason;
    /**
     * Both sale statuses pair an int code with a String name; the class defines no constants or
     * mapping and gives no meaning to any particular value.
     */
    private int sale_close_status;
    private String sale_close_status_name;
    private int sale_status;
    private String sale_status_name;
    /**
     * Unlike the two statuses above, stage is a String, so it must be compared with equals rather
     * than ==.
     */
    private String stage;
    private String stage_name;
    private User user;
    /**
     * volume is kept as a String, so any numeric use needs parsing, which throws
     * NumberFormatException on text that is not a number.
     */
    private String volume;

    public String getAddress() {
        return address;
    }


    public String getAppointment_at_str() {
        return appointment_at_str;
    }


    /**
     * Returns the stored list itself, so callers that add or remove elements change this bean's
     * state.
     */
    public List<Category> getCategories() {
        return categories;
    }

    public Category getCategory() {
        return category;
    }


    public int getCategory_id() {
        return category_id;
    }


    /**
     * Returns the stored ArrayList, not a copy; null when never set.
     */
    public ArrayList<String> getCategory_ids() {
        return category_ids;
    }


    public String getCategory_names() {
        return category_names;
    }


    public City getCity() {
        return city;
    }


    public String getClose_reason() {
        return close_reason;
    }


    public String getContact_name() {
        return contact_name;
    }

    public String getContact_phone() {
        return contact_phone;
    }


    public String getContact_position() {
        return contact_position;
    }


    public String getCreated_at() {
        return created_at;
    }


    public String getCreated_at_str() {
        return created_at_str;
    }


    public CreatedUser getCreated_user() {
        return created_user;
    }


    public int getDecoration_type() {
        return decoration_type;
    }


    public String getDecoration_type_name() {
        return decoration_type_name;
    }


    public String getDesc() {
        return desc;
    }


    public DeveloperGroup getDeveloper_group() {
        return developer_group;
    }


    public String getDeveloper_name() {
        return developer_name;
    }


    public String getEstimated_return_at_str() {
        return estimated_return_at_str;
    }

    public String getHardcover_standard() {
        return hardcover_standard;
    }


    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }


    public Permissions getPermissions() {
        return permissions;
    }


    public int getProject_type() {
        return project_type;
    }


    public ArrayList<String> getProject_type_ids() {
        return project_type_ids;
    }


    public String getProject_type_name() {
        return project_type_name;
    }


    public List<ProjectType> getProject_types() {
        return project_types;
    }

    public Province getProvince() {
        return province;
    }


    public int getProvince_id() {
        return province_id;
    }


    public String getReject_claim_reason() {
        return reject_claim_reason;
    }


    public int getSale_close_status() {
        return sale_close_status;
    }

    public String getSale_close_status_name() {
        return sale_close_status_name;
    }

    public int getSale_status() {
        return sale_status;
    }

    public String getSale_status_name() {
        return sale_status_name;
    }

    public String getStage() {
        return stage;
    }

    public String getStage_name() {
        return stage_name;
    }

    public User getUser() {
        return user;
    }

    public String getVolume() {
        return volume;
    }

    public void setAddress(String address) {

        this.address = address;
    }

    public void setAppointment_at_str(String appointment_at_str) {
        this.appointment_at_str = appointment_at_str;
    }

    public void setCategories(List<Category> categories) {
        this.categories = categories;
    }

    public void setCategory(Category category) {
        this.category = category;
    }

    public void setCategory_id(int category_id) {
        this.category_id = category_id;
    }

    public void setCategory_ids(ArrayList<String> category_ids) {
        this.category_ids = category_ids;
    }

    public void setCategory_names(String category_names) {
        this.category_names = category_names;
    }

    public void setCity(City city) {
        this.city = city;
    }

    public void setClose_reason(String close_reason) {
        this.close_reason = close_reason;
    }

    public void setContact_name(String contact_name) {
        this.contact_name = contact_name;
    }

    public void setContact_phone(String contact_phone) {
        this.contact_phone = contact_phone;
    }

    public void setContact_position(String contact_position) {
        this.contact_position = contact_position;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public void setCreated_at_str(String created_at_str) {
        this.created_at_str = created_at_str;
    }

    public void setCreated_user(CreatedUser created_user) {
        this.created_user = created_user;
    }

    public void setDecoration_type(int decoration_type) {
        this.decoration_type = decoration_type;
    }

    public void setDecoration_type_name(String decoration_type_name) {
        this.decoration_type_name = decoration_type_name;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setDeveloper_group(DeveloperGroup developer_group) {
        this.developer_group = developer_group;
    }

    public void setDeveloper_name(String developer_name) {
        this.developer_name = developer_name;
    }

    public void setEstimated_return_at_str(String estimated_return_at_str) {
        this.estimated_return_at_str = estimated_return_at_str;
    }

    public void setHardcover_standard(String hardcover_standard) {
        this.hardcover_standard = hardcover_standard;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPermissions(Permissions permissions) {
        this.permissions = permissions;
    }

    public void setProject_type(int project_type) {
        this.project_type = project_type;
    }

    public void setProject_type_ids(ArrayList<String> project_type_ids) {
        this.project_type_ids = project_type_ids;
    }

    public void setProject_type_name(String project_type_name) {
        this.project_type_name = project_type_name;
    }

    /**
     * Stores the list reference as passed; later edits to that list show through
     * getProject_types().
     */
    public void setProject_types(List<ProjectType> project_types) {
        this.project_types = project_types;
    }

    public void setProvince(Province province) {
        this.province = province;
    }

    public void setProvince_id(int province_id) {
        this.province_id = province_id;
    }

    public void setReject_claim_reason(String reject_claim_reason) {
        this.reject_claim_reason = reject_claim_reason;
    }

    public void setSale_close_status(int sale_close_status) {
        this.sale_close_status = sale_close_status;
    }

    public void setSale_close_status_name(String sale_close_status_name) {
        this.sale_close_status_name = sale_close_status_name;
    }

    public void setSale_status(int sale_status) {
        this.sale_status = sale_status;
    }

    public void setSale_status_name(String sale_status_name) {
        this.sale_status_name = sale_status_name;
    }

    public void setStage(String stage) {
        this.stage = stage;
    }

    public void setStage_name(String stage_name) {
        this.stage_name = stage_name;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public void setVolume(String volume) {
        this.volume = volume;
    }

    /**
     * Inner class, so a Category needs an enclosing SaleDetailBean to be created, and Java
     * serialization of a Category also writes that bean. Its parent_id is an int.
     */
    public class Category implements Serializable {
        private int id;
        private String name;
        private int parent_id;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getParent_id() {
            return parent_id;
        }

        public void setParent_id(int parent_id) {
            this.parent_id = parent_id;
        }
    }

    /**
     * Same fields as Category but a distinct type, so a Category cannot be passed where a City is
     * expected even when the values are equal.
     */
    public class City implements Serializable {
        private int id;
        private String name;
        private int parent_id;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getParent_id() {
            return parent_id;
        }

        public void setParent_id(int parent_id) {
            this.parent_id = parent_id;
        }
    }

    /**
     * Same id and name pair as DeveloperGroup below, but a separate type with no shared parent, so
     * neither can be assigned to the other.
     */
    public class CreatedUser implements Serializable {
        private int id;
        private String name;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    public class DeveloperGroup implements Serializable {
        private int id;
        private String name;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    /**
     * Every flag is a primitive boolean defaulting to false, so a flag never set reads as false,
     * never as null.
     */
    public class Permissions implements Serializable {
        /**
         * Flags admin through update, sixteen in all, each have an isX getter and a matching
         * setter.
         */
        private boolean admin;
        private boolean approval;//审批权限
        private boolean assign;//分配权限
        private boolean city_assign;
        private boolean claim;//认领权限
        private boolean close;
        private boolean cognizance;
        private boolean confirm_claim;
        private boolean confirm_close;
        private boolean confirm_lead_assign;//分配线索
        private boolean project;
        private boolean reject_claim;
        private boolean reject_close;
        private boolean retreat;
        private boolean submit_close;
        private boolean update;
        // a project's (ProjectManagerDetailBean) permissions
        private boolean edit, share, contract, lose, sign, transfer, apply_modify, finish_modify;
        /**
         * These four, like the eight on the line above, have getters but no setters, so no code in
         * this class ever makes any of the twelve true; they change only if something writes the
         * private fields directly.
         */
        private boolean is_archive, is_structure, is_analysis, is_purchase;

        public boolean isAdmin() {
            return admin;
        }

        public void setAdmin(boolean admin) {
            this.admin = admin;
        }

        public boolean isApproval() {
            return approval;
        }

        public void setApproval(boolean approval) {
            this.approval = approval;
        }

        public boolean isAssign() {
            return assign;
        }

        public void setAssign(boolean assign) {
            this.assign = assign;
        }

        public boolean isCity_assign() {
            return city_assign;
        }

        public void setCity_assign(boolean city_assign) {
            this.city_assign = city_assign;
        }

        public boolean isClaim() {
            return claim;
        }

        public void setClaim(boolean claim) {
            this.claim = claim;
        }

        public boolean isClose() {
            return close;
        }

        public void setClose(boolean close) {
            this.close = close;
        }

        public boolean isCognizance() {
            return cognizance;
        }

        public void setCognizance(boolean cognizance) {
            this.cognizance = cognizance;
        }

        public boolean isConfirm_claim() {
            return confirm_claim;
        }

        public void setConfirm_claim(boolean confirm_claim) {
            this.confirm_claim = confirm_claim;
        }

        public boolean isConfirm_close() {
            return confirm_close;
        }

        public void setConfirm_close(boolean confirm_close) {
            this.confirm_close = confirm_close;
        }

        public boolean isConfirm_lead_assign() {
            return confirm_lead_assign;
        }

        public void setConfirm_lead_assign(boolean confirm_lead_assign) {
            this.confirm_lead_assign = confirm_lead_assign;
        }

        public boolean isProject() {
            return project;
        }

        public void setProject(boolean project) {
            this.project = project;
        }

        public boolean isReject_claim() {
            return reject_claim;
        }

        public void setReject_claim(boolean reject_claim) {
            this.reject_claim = reject_claim;
        }

        public boolean isReject_close() {
            return reject_close;
        }

        public void setReject_close(boolean reject_close) {
            this.reject_close = reject_close;
        }

        public boolean isRetreat() {
            return retreat;
        }

        public void setRetreat(boolean retreat) {
            this.retreat = retreat;
        }

        public boolean isSubmit_close() {
            return submit_close;
        }

        public void setSubmit_close(boolean submit_close) {
            this.submit_close = submit_close;
        }

        public boolean isUpdate() {
            return update;
        }

        public void setUpdate(boolean update) {
            this.update = update;
        }

        /**
         * Getter-only accessors from here on; under JavaBeans naming, isIs_archive below exposes
         * the property is_archive.
         */
        public boolean isEdit() {
            return edit;
        }

        public boolean isShare() {
            return share;
        }

        public boolean isContract() {
            return contract;
        }

        public boolean isLose() {
            return lose;
        }

        public boolean isSign() {
            return sign;
        }

        public boolean isTransfer() {
            return transfer;
        }

        public boolean isApply_modify() {
            return apply_modify;
        }

        public boolean isFinish_modify() {
            return finish_modify;
        }

        public boolean isIs_archive() {
            return is_archive;
        }

        public boolean isIs_structure() {
            return is_structure;
        }

        public boolean isIs_analysis() {
            return is_analysis;
        }

        public boolean isIs_purchase() {
            return is_purchase;
        }
    }

    /**
     * Same shape as City except that parent_id is a String here, so comparing it with
     * City.getParent_id() needs a conversion first.
     */
    public class Province implements Serializable {
        private int id;
        private String name;
        private String parent_id;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getParent_id() {
            return parent_id;
        }

        public void setParent_id(String parent_id) {
            this.parent_id = parent_id;
        }
    }

    /**
     * Department names arrive as one String in depart_names, not a list; the class does not split
     * it.
     */
    public class User implements Serializable {
        private String depart_names;
        private int id;
        private String name;

        public String getDepart_names() {
            return depart_names;
        }

        public void setDepart_names(String depart_names) {
            this.depart_names = depart_names;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
