package com.torralin.zixun.model;

import java.io.Serializable;

/**
 * A product file attached to a contract.
 */
public class ContractProductExcelBean implements Serializable {
    private String name;

    public String getName() {
        return name;
    }
}
