/*
 * Holds the full view of one contract: money figures and dates as text, the creator, the user,
 * partners and developer group, the linked project, and lists of product files and product
 * messages. It borrows nested types from SaleDetailBean and ProjectTargetDetailBean and embeds a
 * whole ProjectManagerDetailBean, so those classes shape this one. Every getter returns the stored
 * reference directly, so a caller that edits a returned list edits this bean's list.
 */
package com.torralin.zixun.model;

import java.io.Serializable;
import java.util.List;

public class ProjectContractDeatailBean implements Serializable {
    /**
     * amount, return_amount and return_plan_amount are text, so summing or comparing them needs
     * parsing first, and the caller has to deal with a null or non-numeric value.
     */
    private String amount;
    private String company_number;
    private int contract_type;
    private String contract_type_name;
    private String created_at_str;
    private SaleDetailBean.CreatedUser created_user;
    private String deliver_at_str;
    private int delivery;
    private String desc;
    private SaleDetailBean.DeveloperGroup developer_group;
    private String developer_name;
    private String guarantee_money_at_str;
    private int id;
    private String name;
    private String number;
    private List<SaleDetailBean.User> partner_users;
    private List<ContractProductExcelBean> product_files;
    private List<ProjectTargetDetailBean.Aim.ProductMessages> product_messages;
    /**
     * progress and delivery are ints and read 0 when absent.
     */
    private int progress;
    /**
     * project holds the whole linked project while project_id is stored separately; nothing here
     * keeps the two in step.
     */
    private ProjectManagerDetailBean project;
    private int project_id;
    private String return_amount;
    private String return_plan_amount;
    private String sign_at_str;
    /**
     * user has this class's own User type with a depart_name, unlike partner_users and
     * created_user, which use SaleDetailBean types.
     */
    private User user;
    private int user_id;

    public String getAmount() {
        return amount;
    }

    public String getCompany_number() {
        return company_number;
    }

    public int getContract_type() {
        return contract_type;
    }

    public String getContract_type_name() {
        return contract_type_name;
    }

    public String getCreated_at_str() {
        return created_at_str;
    }

    public SaleDetailBean.CreatedUser getCreated_user() {
        return created_user;
    }

    public String getDeliver_at_str() {
        return deliver_at_str;
    }

    public int getDelivery() {
        return delivery;
    }

    public String getDesc() {
        return desc;
    }

    public SaleDetailBean.DeveloperGroup getDeveloper_group() {
        return developer_group;
    }

    public String getDeveloper_name() {
        return developer_name;
    }

    public String getGuarantee_money_at_str() {
        return guarantee_money_at_str;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }

    public List<SaleDetailBean.User> getPartner_users() {
        return partner_users;
    }

    public List<ContractProductExcelBean> getProduct_files() {
        return product_files;
    }

    public List<ProjectTargetDetailBean.Aim.ProductMessages> getProduct_messages() {
        return product_messages;
    }

    public int getProgress() {
        return progress;
    }

    public ProjectManagerDetailBean getProject() {
        return project;
    }

    public int getProject_id() {
        return project_id;
    }

    public String getReturn_amount() {
        return return_amount;
    }

    public String getReturn_plan_amount() {
        return return_plan_amount;
    }

    public String getSign_at_str() {
        return sign_at_str;
    }

    public User getUser() {
        return user;
    }

    public int getUser_id() {
        return user_id;
    }

    public static class User implements Serializable {
        private String name;
        private String depart_name;

        public String getName() {
            return name;
        }

        public String getDepart_name() {
            return depart_name;
        }
    }
}
