package com.torralin.zixun.sale;

import org.junit.Test;

public class ExploreSaleTest extends SaleSteps {
    @Test
    public void explore() {
        leads("wangwu");
        System.out.println("LIST: " + screen());
        open("杭州未来城");
        System.out.println("DETAIL: " + screen());
        click("btnClaim");
        System.out.println("POP: " + ((android.widget.TextView) popup().findViewById(com.torralin.zixun.R.id.tvPop)).getText());
        popup().findViewById(com.torralin.zixun.R.id.btSure).performClick();
        idle(1500);
        System.out.println("DETAIL2: " + screen() + " toast " + toast());
        host.top().onBackPressed();
        idle(1500);
        System.out.println("LIST2: " + screen());
    }
}
