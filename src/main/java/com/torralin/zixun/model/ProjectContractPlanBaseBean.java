/*
 * Carries the selectable return period types as a list of CreateSaleCommonBean entries; the list
 * is null until set and is shared with the caller, not copied.
 */
package com.torralin.zixun.model;

import java.io.Serializable;
import java.util.List;

public class ProjectContractPlanBaseBean implements Serializable{

    private List<CreateSaleCommonBean> return_period_types;

    public List<CreateSaleCommonBean> getReturn_period_types() {
        return return_period_types;
    }

    public void setReturn_period_types(List<CreateSaleCommonBean> return_period_types) {
        this.return_period_types = return_period_types;
    }
}
