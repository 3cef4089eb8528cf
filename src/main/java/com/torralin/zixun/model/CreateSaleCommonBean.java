package com.torralin.zixun.model;

/**
 * An option {id, name} of the pickers; type is non-zero when the item (a share type) is filled in.
 */
public class CreateSaleCommonBean extends SupplyFilterBean {
    public boolean isType() {
        return getType() != 0;
    }

    @Override
    public String toString() {
        return getName();
    }
}
