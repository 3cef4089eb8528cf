/*
 * Wraps a single sale object whose fields cover location, closing state, contacts, developer,
 * project step and volume, status and several user and company ids, with three further inner types
 * for the sale's user, city and province. Each accessor reads or writes one field directly;
 * nothing validates, converts or links the ids to the nested objects. The types nest three deep,
 * so a SaleUser, City or Province instance can only be built through a sale object that in turn
 * belongs to a wrapper.
 */
package com.torralin.zixun.model;

import java.io.Serializable;

/**
 * Wrapper holding one sale. Inside this file, SaleDetailBean means the nested class below, not
 * com.torralin.zixun.model.SaleDetailBean. The two are unrelated types and cannot be assigned to
 * each other.
 */
public class SaleLeadsDetailBean implements Serializable {

    /**
     * Null until setSale runs, so getSale().getX() calls must check for null first.
     */
    private SaleDetailBean sale;

    public SaleDetailBean getSale() {
        return sale;
    }

    public void setSale(SaleDetailBean sale) {
        this.sale = sale;
    }

    /**
     * Inner class, so creating one needs an existing SaleLeadsDetailBean, and Java serialization
     * of a sale also writes its wrapper.
     */
    public class SaleDetailBean implements Serializable {
        private String address;
        /**
         * The city object and city_id are set separately and never synced, so city_id may be
         * nonzero while city is null, or the two may name different cities.
         */
        private City city;
        private int city_id;
        private String close_reason;
        /**
         * Closing state is a String code with a String label beside it, unlike the int
         * sale_close_status of com.torralin.zixun.model.SaleDetailBean; compare it with equals,
         * not ==.
         */
        private String close_status;
        private String close_status_name;
        private int company_id;
        private String contact_name;
        private String contact_phone;
        /**
         * The creator id is a String while user_id and company_id are ints, so mixing them in
         * comparisons needs a conversion.
         */
        private String created_user_id;
        private String developer_group_name;
        private String developer_name;
        private int id;
        private String position_name;
        private String project_name;
        /**
         * project_step_id is an int and project_step_type_name a separate label; no method derives
         * the label from the id.
         */
        private int project_step_id;
        private String project_step_type_name;
        /**
         * Project volume is stored as a String, so numeric use requires parsing, which throws
         * NumberFormatException on non-numeric text.
         */
        private String project_volume;
        /**
         * As with city, province and province_id are independent fields with no sync between them.
         */
        private Province province;
        private int province_id;
        /**
         * Nested user holding only an id and a name; null until setSale_user runs.
         */
        private SaleUser sale_user;
        /**
         * status and status_name are both Strings set by separate setters; changing one leaves the
         * other as it was.
         */
        private String status;
        private String status_name;
        private int user_id;

        public String getAddress() {
            return address;
        }

        public City getCity() {
            return city;
        }

        public int getCity_id() {
            return city_id;
        }

        public String getClose_reason() {
            return close_reason;
        }

        public String getClose_status() {
            return close_status;
        }

        public String getClose_status_name() {
            return close_status_name;
        }

        public int getCompany_id() {
            return company_id;
        }

        public String getContact_name() {
            return contact_name;
        }

        public String getContact_phone() {
            return contact_phone;
        }

        public String getCreated_user_id() {
            return created_user_id;
        }

        public String getDeveloper_group_name() {
            return developer_group_name;
        }

        public String getDeveloper_name() {
            return developer_name;
        }

        public int getId() {
            return id;
        }

        public String getPosition_name() {
            return position_name;
        }

        public String getProject_name() {
            return project_name;
        }

        public int getProject_step_id() {
            return project_step_id;
        }

        public String getProject_step_type_name() {
            return project_step_type_name;
        }

        public String getProject_volume() {
            return project_volume;
        }

        public Province getProvince() {
            return province;
        }

        public int getProvince_id() {
            return province_id;
        }

        public SaleUser getSale_user() {
            return sale_user;
        }

        public String getStatus() {
            return status;
        }

        public String getStatus_name() {
            return status_name;
        }

        public int getUser_id() {
            return user_id;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public void setCity(City city) {
            this.city = city;
        }

        public void setCity_id(int city_id) {
            this.city_id = city_id;
        }

        public void setClose_reason(String close_reason) {
            this.close_reason = close_reason;
        }

        public void setClose_status(String close_status) {
            this.close_status = close_status;
        }

        public void setClose_status_name(String close_status_name) {
            this.close_status_name = close_status_name;
        }

        public void setCompany_id(int company_id) {
            this.company_id = company_id;
        }

        public void setContact_name(String contact_name) {
            this.contact_name = contact_name;
        }

        public void setContact_phone(String contact_phone) {
            this.contact_phone = contact_phone;
        }

        public void setCreated_user_id(String created_user_id) {
            this.created_user_id = created_user_id;
        }

        public void setDeveloper_group_name(String developer_group_name) {
            this.developer_group_name = developer_group_name;
        }

        public void setDeveloper_name(String developer_name) {
            this.developer_name = developer_name;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setPosition_name(String position_name) {
            this.position_name = position_name;
        }

        public void setProject_name(String project_name) {
            this.project_name = project_name;
        }

        public void setProject_step_id(int project_step_id) {
            this.project_step_id = project_step_id;
        }

        public void setProject_step_type_name(String project_step_type_name) {
            this.project_step_type_name = project_step_type_name;
        }

        public void setProject_volume(String project_volume) {
            this.project_volume = project_volume;
        }

        public void setProvince(Province province) {
            this.province = province;
        }

        public void setProvince_id(int province_id) {
            this.province_id = province_id;
        }

        public void setSale_user(SaleUser sale_user) {
            this.sale_user = sale_user;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setStatus_name(String status_name) {
            this.status_name = status_name;
        }

        public void setUser_id(int user_id) {
            this.user_id = user_id;
        }

        /**
         * Third level of nesting: a SaleUser needs an inner SaleDetailBean, which needs a
         * SaleLeadsDetailBean, and serializing one writes both enclosing objects.
         */
        public class SaleUser implements Serializable {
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
         * Carries its own province_id, a third copy alongside the sale's province_id and
         * province.getId(), with nothing keeping the three equal.
         */
        public class City implements Serializable {
            private int id;
            private String name;
            private int province_id;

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

            public int getProvince_id() {
                return province_id;
            }

            public void setProvince_id(int province_id) {
                this.province_id = province_id;
            }
        }

        /**
         * Besides id and name it has area_id, a field that the Province inside
         * com.torralin.zixun.model.SaleDetailBean lacks; that one has parent_id instead.
         */
        public class Province implements Serializable {
            private int area_id;
            private int id;
            private String name;

            public int getArea_id() {
                return area_id;
            }

            public void setArea_id(int area_id) {
                this.area_id = area_id;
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
}
