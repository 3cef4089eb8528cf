package com.torralin.zixun.sale;

import org.junit.Test;

public class ExploreSaleTest extends SaleSteps {
    @Test
    public void explore() {
        leads("admin");
        System.out.println("LIST: " + screen());
        open("徐汇云锦");
        System.out.println("DETAIL: " + screen());
    }
}
