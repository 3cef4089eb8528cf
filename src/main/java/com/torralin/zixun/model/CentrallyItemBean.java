/*
 * Represents one entry of CentrallyManagerBean's items list: plain ids and strings, nested objects
 * typed by ProjectManagerDetailBean, SaleDetailBean and ProjectArchivesBean, several lists, and an
 * inner Permissions holder of four boolean flags. Every field is private, and its accessors only
 * read or store it, with no validation, copying or derived values. Many facts are stored more than
 * once: as an id, as a display string, and as a nested object or list. No code keeps these copies
 * in step, so whoever fills the bean must set each one. Unset ints read 0, while unset strings,
 * objects and lists read null.
 */
package com.torralin.zixun.model;

import com.torralin.zixun.widgets.bottomPop.ListBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * No serialVersionUID is declared, so Java computes one from the class shape. Adding, removing or
 * retyping a field changes that value, and objects serialized before the change can no longer be
 * read. Serialization also needs every non-null nested object and list element to be Serializable,
 * or writeObject throws NotSerializableException.
 */
public class CentrallyItemBean implements Serializable {


     /**
      * Nested city object, held apart from city_id; setCity and setCity_id each change only their
      * own field.
      */
     private ProjectManagerDetailBean.City city;
    /**
     * An int has no null, so a missing id cannot be told apart from 0.
     */
    private int id;
    private int city_id;
    /**
     * centrally_id, centrally_principle_id, centrally_principle_name and the centrally_principles
     * list are independent fields; changing an id does not refresh the name or the list.
     */
    private int centrally_id;
    private int centrally_principle_id;
    /**
     * One of three status strings, along with dg_centrally_status_name and status_name; none of
     * them is computed from the int status.
     */
    private String centrally_status_name;
    private int user_id;
    private String number;
    private String address;
    /**
     * This text form sits beside the int company_nature_type, and the bean does not map one to the
     * other.
     */
    private String company_nature;
    private int company_nature_type;
    /**
     * Held as text, not a number, so code that computes with it must parse it and cope with null
     * or malformed values.
     */
    private String registered_capital;
    /**
     * The _str fields hold already formatted date text; nothing here parses them or checks that
     * the start comes before the end.
     */
    private String cooperation_start_at_str;
    private String cooperation_end_at_str;
    /**
     * Categories are kept three ways, as this object list, category_ids and category_names, and
     * each setter writes only its own field.
     */
    private List<ProjectManagerDetailBean.Category> categories;
    /**
     * Typed ProjectManagerDetailBean.LpUser and paired with lc_user_id and lc_updated_at_str, each
     * set separately.
     */
    private ProjectManagerDetailBean.LpUser lc_user;
    private int lc_user_id;
    private String lc_updated_at_str;
    /**
     * Nested ProjectArchivesBean, null until setCentrally_archive is called; is_archive is a
     * separate int and is not derived from it.
     */
    private ProjectArchivesBean centrally_archive;
    private String category_names;
    private ProjectManagerDetailBean.Province province;
    private String desc;
    private String contact_phone;
    private String appointment_at_str;
    /**
     * Raw int with no range check; status_name is set on its own and may not match it.
     */
    private int status;
    /**
     * No bound is enforced; any int, negative included, is stored and returned unchanged.
     */
    private int progress;
    /**
     * The is_ fields are ints, not booleans, so any value can be stored; 2 or -1 are kept as they
     * are, and callers choose how to read them.
     */
    private int is_aim;
    /**
     * The developer group appears as this id, as developer_group_name and as the developer_group
     * object; each has its own setter, and none updates the others.
     */
    private int developer_group_id;
    private int created_user_id;
    private String depart_names;
    /**
     * A single text field held beside partner_user_ids and the partner_users list, not built from
     * either of them.
     */
    private String partner_user_names;
    private String dg_centrally_status_name;
    private String status_name;
    private String found_at_str;
    /**
     * Int code paired with tendering_type_name; the two are set independently.
     */
    private int tendering_type;
    private String tendering_type_name;
    private int is_analysis;
    private int is_structure;
    private int is_archive;
    private int is_purchase;
    /**
     * Nested user object, separate from user_id.
     */
    private ProjectManagerDetailBean.User user;
    private ProjectManagerDetailBean.DeveloperGroup developer_group;
    /**
     * Typed SaleDetailBean.CreatedUser, while the other nested people use ProjectManagerDetailBean
     * types; it is paired with created_user_id, and the two are set separately.
     */
    private SaleDetailBean.CreatedUser created_user;
    /**
     * Null until set; callers must check it before calling isEdit and the other flag getters, or
     * they get a NullPointerException.
     */
    private Permissions permissions;
    private String decision;
    private String lose_reason;


    private String centrally_principle_name;
    private int dg_centrally_shareholder_ids;
    /**
     * ListBean is imported from the widgets.bottomPop package, not the model package.
     */
    private List<ListBean> dg_centrally_secondary_principle_names;
    private List<ListBean> centrally_principles;
    private String hardcover_strategy;
    private String class_principle;
    private String terms_payment;
    private String contact_name;
    private String contact_position;

    /**
     * A list of CentrallyShareholders objects, independent of the int
     * dg_centrally_shareholder_ids.
     */
    private List<CentrallyShareholders> dg_centrally_shareholders;
    /**
     * Pay types as SupplyFilterBean objects, held beside the dg_centrally_pay_type_ids string
     * list.
     */
    private List<SupplyFilterBean> dg_centrally_pay_types;
    /**
     * The id lists are declared as ArrayList of String, so their getters return ArrayList and
     * their setters accept nothing else. Ids here are text, while the single ids elsewhere in the
     * class are ints.
     */
    private ArrayList<String> partner_user_ids;
    private List<ProjectManagerDetailBean.PartnerUser> partner_users;
    private ArrayList<String> category_ids;
    private ArrayList<String> dg_centrally_pay_type_ids;
    private String created_at_str;
    private String updated_at_str;
    /**
     * Free text, null when absent.
     */
    private String negative_credit_info;

    public int getDg_centrally_shareholder_ids() {
        return dg_centrally_shareholder_ids;
    }

    public void setDg_centrally_shareholder_ids(int dg_centrally_shareholder_ids) {
        this.dg_centrally_shareholder_ids = dg_centrally_shareholder_ids;
    }

    public String getCentrally_status_name() {
        return centrally_status_name;
    }

    public void setCentrally_status_name(String centrally_status_name) {
        this.centrally_status_name = centrally_status_name;
    }

    public String getDg_centrally_status_name() {
        return dg_centrally_status_name;
    }

    public void setDg_centrally_status_name(String dg_centrally_status_name) {
        this.dg_centrally_status_name = dg_centrally_status_name;
    }


    /**
     * Non-static inner class: each instance holds a hidden reference to its enclosing
     * CentrallyItemBean. Outside code must therefore build it as item.new Permissions(), and
     * serializing it writes that enclosing bean too.
     */
    public class Permissions implements Serializable {


    /**
     * All four flags default to false, so a holder whose values were never set reads false for
     * each.
     */
    private boolean edit;
    private boolean lose;
    private boolean sign;
    private boolean transfer;

        public boolean isEdit() {
            return edit;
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

        public void setEdit(boolean edit) {
            this.edit = edit;
        }

        public void setLose(boolean lose) {
            this.lose = lose;
        }

        public void setSign(boolean sign) {
            this.sign = sign;
        }

        public void setTransfer(boolean transfer) {
            this.transfer = transfer;
        }
    }
    public int getId() {
        return id;
    }

    public int getCity_id() {
        return city_id;
    }

    public int getCentrally_id() {
        return centrally_id;
    }

    public int getCentrally_principle_id() {
        return centrally_principle_id;
    }

    public int getUser_id() {
        return user_id;
    }

    public String getNumber() {
        return number;
    }

    public String getAddress() {
        return address;
    }

    public String getCompany_nature() {
        return company_nature;
    }

    public int getCompany_nature_type() {
        return company_nature_type;
    }

    public String getRegistered_capital() {
        return registered_capital;
    }

    public String getCooperation_start_at_str() {
        return cooperation_start_at_str;
    }

    public String getCooperation_end_at_str() {
        return cooperation_end_at_str;
    }

    /**
     * Returns the stored list itself, not a copy, so any changes a caller makes to it are seen by
     * this bean.
     */
    public List<ProjectManagerDetailBean.Category> getCategories() {
        return categories;
    }

    public ProjectManagerDetailBean.LpUser getLc_user() {
        return lc_user;
    }

    public int getLc_user_id() {
        return lc_user_id;
    }

    public String getLc_updated_at_str() {
        return lc_updated_at_str;
    }

    public String getCategory_names() {
        return category_names;
    }

    public String getDesc() {
        return desc;
    }

    public String getContact_phone() {
        return contact_phone;
    }

    public String getAppointment_at_str() {
        return appointment_at_str;
    }

    public int getStatus() {
        return status;
    }

    public int getProgress() {
        return progress;
    }

    public int getIs_aim() {
        return is_aim;
    }

    public int getDeveloper_group_id() {
        return developer_group_id;
    }

    /**
     * Reads developer_group_name, which is declared further down; field order inside a class does
     * not affect methods.
     */
    public String getDeveloper_group_name() {
        return developer_group_name;
    }

    public int getCreated_user_id() {
        return created_user_id;
    }

    public String getDepart_names() {
        return depart_names;
    }

    public String getPartner_user_names() {
        return partner_user_names;
    }

    public String getStatus_name() {
        return status_name;
    }

    public String getFound_at_str() {
        return found_at_str;
    }

    public int getTendering_type() {
        return tendering_type;
    }

    public String getTendering_type_name() {
        return tendering_type_name;
    }

    public int getIs_analysis() {
        return is_analysis;
    }

    public int getIs_structure() {
        return is_structure;
    }

    public int getIs_archive() {
        return is_archive;
    }

    public int getIs_purchase() {
        return is_purchase;
    }

    public ProjectManagerDetailBean.User getUser() {
        return user;
    }

    public ProjectManagerDetailBean.DeveloperGroup getDeveloper_group() {
        return developer_group;
    }

    public SaleDetailBean.CreatedUser getCreated_user() {
        return created_user;
    }

    public Permissions getPermissions() {
        return permissions;
    }

    public String getDecision() {
        return decision;
    }

    public String getLose_reason() {
        return lose_reason;
    }



    public ProjectManagerDetailBean.City getCity() {
        return city;
    }

    public String getCentrally_principle_name() {
        return centrally_principle_name;
    }

    public List<ListBean> getDg_centrally_secondary_principle_names() {
        return dg_centrally_secondary_principle_names;
    }

    public void setDg_centrally_secondary_principle_names(List<ListBean> dg_centrally_secondary_principle_names) {
        this.dg_centrally_secondary_principle_names = dg_centrally_secondary_principle_names;
    }

    public List<ListBean> getCentrally_principles() {
        return centrally_principles;
    }

    public void setCentrally_principles(List<ListBean> centrally_principles) {
        this.centrally_principles = centrally_principles;
    }

    public List<CentrallyShareholders> getDg_centrally_shareholders() {
        return dg_centrally_shareholders;
    }

    public List<ProjectManagerDetailBean.PartnerUser> getPartner_users() {
        return partner_users;
    }

    /**
     * Returns the live ArrayList; adding ids through it changes this bean but leaves categories
     * and category_names as they were.
     */
    public ArrayList<String> getCategory_ids() {
        return category_ids;
    }

    public ArrayList<String> getDg_centrally_pay_type_ids() {
        return dg_centrally_pay_type_ids;
    }

    public ArrayList<String> getPartner_user_ids() {
        return partner_user_ids;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setAppointment_at_str(String appointment_at_str) {
        this.appointment_at_str = appointment_at_str;
    }

    /**
     * Keeps the caller's list reference rather than copying it, so later edits to that list show
     * up here.
     */
    public void setCategories(List<ProjectManagerDetailBean.Category> categories) {
        this.categories = categories;
    }

    public void setCategory_ids(ArrayList<String> category_ids) {
        this.category_ids = category_ids;
    }

    public void setCategory_names(String category_names) {
        this.category_names = category_names;
    }

    public void setCentrally_principle_name(String centrally_principle_name) {
        this.centrally_principle_name = centrally_principle_name;
    }

    public void setCentrally_archive(ProjectArchivesBean centrally_archive) {
        this.centrally_archive = centrally_archive;
    }

    public ProjectArchivesBean getCentrally_archive() {
        return centrally_archive;
    }

    public void setCentrally_id(int centrally_id) {
        this.centrally_id = centrally_id;
    }
    public void setCentrally_principle_id(int centrally_principle_id) {
        this.centrally_principle_id = centrally_principle_id;
    }
    /**
     * Replaces only the city object; city_id keeps its previous value.
     */
    public void setCity(ProjectManagerDetailBean.City city) {
        this.city = city;
    }

    public void setCity_id(int city_id) {
        this.city_id = city_id;
    }

    public void setCompany_nature(String company_nature) {
        this.company_nature = company_nature;
    }

    public void setCompany_nature_type(int company_nature_type) {
        this.company_nature_type = company_nature_type;
    }

    public void setContact_phone(String contact_phone) {
        this.contact_phone = contact_phone;
    }

    public void setCooperation_end_at_str(String cooperation_end_at_str) {
        this.cooperation_end_at_str = cooperation_end_at_str;
    }

    public void setCooperation_start_at_str(String cooperation_start_at_str) {
        this.cooperation_start_at_str = cooperation_start_at_str;
    }

    public void setCreated_user_id(int created_user_id) {
        this.created_user_id = created_user_id;
    }

    public void setDecision(String decision) {
        this.decision = decision;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLc_user(ProjectManagerDetailBean.LpUser lc_user) {
        this.lc_user = lc_user;
    }

    public void setLc_user_id(int lc_user_id) {
        this.lc_user_id = lc_user_id;
    }

    public void setLc_updated_at_str(String lc_updated_at_str) {
        this.lc_updated_at_str = lc_updated_at_str;
    }

    public void setLose_reason(String lose_reason) {
        this.lose_reason = lose_reason;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setDepart_names(String depart_names) {
        this.depart_names = depart_names;
    }

    public void setCreated_user(SaleDetailBean.CreatedUser created_user) {
        this.created_user = created_user;
    }

    public void setDeveloper_group(ProjectManagerDetailBean.DeveloperGroup developer_group) {
        this.developer_group = developer_group;
    }

    public void setStatus_name(String status_name) {
        this.status_name = status_name;
    }

    public void setUser(ProjectManagerDetailBean.User user) {
        this.user = user;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public void setIs_analysis(int is_analysis) {
        this.is_analysis = is_analysis;
    }

    public void setIs_aim(int is_aim) {
        this.is_aim = is_aim;
    }

    public void setIs_archive(int is_archive) {
        this.is_archive = is_archive;
    }

    public void setIs_purchase(int is_purchase) {
        this.is_purchase = is_purchase;
    }

    public void setIs_structure(int is_structure) {
        this.is_structure = is_structure;
    }

    public void setTendering_type_name(String tendering_type_name) {
        this.tendering_type_name = tendering_type_name;
    }

    public void setTendering_type(int tendering_type) {
        this.tendering_type = tendering_type;
    }

    public void setPartner_user_names(String partner_user_names) {
        this.partner_user_names = partner_user_names;
    }

    public void setPartner_users(List<ProjectManagerDetailBean.PartnerUser> partner_users) {
        this.partner_users = partner_users;
    }

    /**
     * Stores the holder as given; passing null makes getPermissions return null.
     */
    public void setPermissions(Permissions permissions) {
        this.permissions = permissions;
    }

    public void setDeveloper_group_id(int developer_group_id) {
        this.developer_group_id = developer_group_id;
    }

    /**
     * Updates only the name; developer_group still holds whatever object was set before.
     */
    public void setDeveloper_group_name(String developer_group_name) {
        this.developer_group_name = developer_group_name;
    }

    public void setFound_at_str(String found_at_str) {
        this.found_at_str = found_at_str;
    }


    public void setProgress(int progress) {
        this.progress = progress;
    }

    /**
     * Replaces only the province object; province_id, declared further down, is left unchanged.
     */
    public void setProvince(ProjectManagerDetailBean.Province province) {
        this.province = province;
    }

    public void setRegistered_capital(String registered_capital) {
        this.registered_capital = registered_capital;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Declared below the methods that use it; the placement has no effect, and the field reads
     * null until set.
     */
    private String developer_group_name;

    public ProjectManagerDetailBean.Province getProvince() {
        return province;
    }

    public void setDg_centrally_shareholders(List<CentrallyShareholders> dg_centrally_shareholders) {
        this.dg_centrally_shareholders = dg_centrally_shareholders;
    }

    public void setDg_centrally_pay_types(List<SupplyFilterBean> dg_centrally_pay_types) {
        this.dg_centrally_pay_types = dg_centrally_pay_types;
    }

    public List<SupplyFilterBean> getDg_centrally_pay_types() {
        return dg_centrally_pay_types;
    }

    /**
     * Stores the given ArrayList reference; partner_users and partner_user_names are not rebuilt
     * from it.
     */
    public void setPartner_user_ids(ArrayList<String> partner_user_ids) {
        this.partner_user_ids = partner_user_ids;
    }

    public String getHardcover_strategy() {
        return hardcover_strategy;
    }

    public void setHardcover_strategy(String hardcover_strategy) {
        this.hardcover_strategy = hardcover_strategy;
    }

    public String getClass_principle() {
        return class_principle;
    }

    public void setClass_principle(String class_principle) {
        this.class_principle = class_principle;
    }

    public String getTerms_payment() {
        return terms_payment;
    }

    public void setTerms_payment(String terms_payment) {
        this.terms_payment = terms_payment;
    }

    /**
     * Sets the pay type ids only; dg_centrally_pay_types keeps its own list of SupplyFilterBean
     * objects.
     */
    public void setDg_centrally_pay_type_ids(ArrayList<String> dg_centrally_pay_type_ids) {
        this.dg_centrally_pay_type_ids = dg_centrally_pay_type_ids;
    }

    public int getProvince_id() {
        return province_id;
    }

    public void setProvince_id(int province_id) {
        this.province_id = province_id;
    }

    /**
     * Paired with the province object but set separately; reads 0 until setProvince_id is called.
     */
    private int province_id;

    public String getContact_name() {
        return contact_name;
    }

    public void setContact_name(String contact_name) {
        this.contact_name = contact_name;
    }

    public String getContact_position() {
        return contact_position;
    }

    public void setContact_position(String contact_position) {
        this.contact_position = contact_position;
    }
    public String getCreated_at_str() {
        return created_at_str;
    }

    public void setCreated_at_str(String created_at_str) {
        this.created_at_str = created_at_str;
    }

    public String getUpdated_at_str() {
        return updated_at_str;
    }

    public void setUpdated_at_str(String updated_at_str) {
        this.updated_at_str = updated_at_str;
    }

    public String getNegative_credit_info() {
        return negative_credit_info;
    }

    public void setNegative_credit_info(String negative_credit_info) {
        this.negative_credit_info = negative_credit_info;
    }


}
