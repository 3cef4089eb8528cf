/*
 * Covers the seeded customer's product gradings: grading rows per project stage, the brands graded
 * in a stage, and a brand's products. openStages() reaches the stage list straight from the first
 * strategy-list row, with no tab step. The tests link seeded records by the ids that server.add
 * returns. The second test builds a grading through company, product and category selectors, then
 * edits it.
 */
package com.torralin.zixun.developer;

import static org.junit.Assert.assertEquals;

import com.torralin.zixun.ui.SaleLeadsCategoryActivity;
import com.torralin.zixun.ui.SelectorLoseCompanyActivity;
import com.torralin.zixun.ui.strategynew.StrategyManagerNewActivity;
import com.torralin.zixun.ui.strategynew.StrategyManagerNewDetailActivity;
import com.torralin.zixun.ui.strategynew.productprinciple.CreateStrategyProductPrincipleActivity;
import com.torralin.zixun.ui.strategynew.productprinciple.EditStrategyProductPrincipleActivity;
import com.torralin.zixun.ui.strategynew.productprinciple.SelectorStrategyProductListActivity;
import com.torralin.zixun.ui.strategynew.productprinciple.StrategyProductBranchDetailActivity;
import com.torralin.zixun.ui.strategynew.productprinciple.StrategyProductBrandActivity;
import com.torralin.zixun.ui.strategynew.productprinciple.StrategyProductPrincipleActivity;

import org.junit.Test;

/** The grading by stage, a stage's brands, add, view, edit a brand grading. */
public class ProductGradingTest extends DeveloperSteps {

    private void openStages() {
        openStrategy("lisi");
        await(StrategyManagerNewActivity.class);
        // The first strategy-list row must be the customer before item opens it.
        waitFor(() -> "万象地产集团".equals(rowText("pullRecycler", 0, "tvStrategyManagerName")));
        item("pullRecycler", 0);
        await(StrategyManagerNewDetailActivity.class);
        waitFor(() -> text("tvProjectName").equals("万象地产集团"));
        click("llStrategyDetailProductPrinciple");
        await(StrategyProductPrincipleActivity.class);
    }

    @Test
    public void stagesShowTheirBrandsAndABrandItsProducts() {
        long p = server.add("product", "{\"name\":\"智能马桶X1\",\"company_type\":2}");
        long c = server.add("product_company", "{\"name\":\"箭牌卫浴\",\"company_type\":2}");
        // The grading points at the company and product just added through their returned ids c
        // and p. Its type "1" places it under one stage.
        server.add("product_grading", "{\"dg_centrally_id\":\"1\",\"type\":\"1\",\"company_id\":\"" + c + "\",\"product_grading_products\":"
                + "[{\"category_id\":\"1111\",\"product_id\":\"" + p + "\",\"price\":\"3000\",\"desc\":\"主推\"}]}");
        openStages();
        waitFor(() -> "箭牌卫浴".equals(rowText("pullRecycler", 0, "tvProductPrincipleBranch")));
        // Stage type "1" shows as the high-end project label.
        assertEquals("高端项目", rowText("pullRecycler", 0, "tvProductPrincipleName"));
        item("pullRecycler", 0);
        await(StrategyProductBrandActivity.class);
        waitFor(() -> "箭牌卫浴".equals(rowText("pullRecycler", 0, "tvProductPrincipleName")));
        item("pullRecycler", 0);
        await(StrategyProductBranchDetailActivity.class);
        waitFor(() -> text("tvProjectBranchName").equals("箭牌卫浴"));
        // category_id 1111 shows as a category name, and product_id shows as the product's name.
        assertEquals("智能坐便器", text("tvCategory"));
        assertEquals("智能马桶X1", text("tvBrand"));
    }

    @Test
    public void aBrandGradingIsAddedWithItsProductsAndEdited() {
        server.add("product", "{\"name\":\"恒温花洒\",\"company_type\":2}");
        server.add("product_company", "{\"name\":\"恒洁卫浴\",\"company_type\":2}");
        openStages();
        // At least three stages must be listed before row 1, the second stage, is opened.
        waitFor(() -> rows("pullRecycler") >= 3);
        item("pullRecycler", 1);
        await(StrategyProductBrandActivity.class);
        click("toolbar_close");
        await(CreateStrategyProductPrincipleActivity.class);
        click("rlStrategyBranch");
        await(SelectorLoseCompanyActivity.class);
        waitFor(() -> rows("pullRecycler") >= 2);
        clickRow("pullRecycler", "恒洁卫浴");
        await(CreateStrategyProductPrincipleActivity.class);
        submit();
        // This first submit has a company but no product, so the required-product toast appears
        // and the form stays open.
        waitFor(() -> "合作产品必填".equals(toast()));
        click("rlBranch");
        await(SelectorStrategyProductListActivity.class);
        clickRow("pullRecycler", "恒温花洒");
        await(CreateStrategyProductPrincipleActivity.class);
        click("rlCategory");
        await(SaleLeadsCategoryActivity.class);
        // The category tree is expanded level by level before its leaf is picked and confirmed
        // with btnSaleLeads.
        clickRow("tree_lv", "卫浴");
        clickRow("tree_lv", "花洒");
        clickRow("tree_lv", "恒温花洒");
        click("btnSaleLeads");
        await(CreateStrategyProductPrincipleActivity.class);
        type("etPrice", "1200");
        submit();
        await(StrategyProductBrandActivity.class);
        waitFor(() -> "恒洁卫浴".equals(rowText("pullRecycler", 0, "tvProductPrincipleName")));
        item("pullRecycler", 0);
        await(StrategyProductBranchDetailActivity.class);
        waitFor(() -> host.top().findViewById(com.torralin.zixun.R.id.tvBrand) != null && text("tvBrand").equals("恒温花洒")); // its rows come with the detail
        click("toolbar_close");
        await(EditStrategyProductPrincipleActivity.class);
        // The edit form loads its product rows after it opens. This waits until the first row
        // shows the product with an empty model field before typing into it.
        waitFor(() -> text("etProductModel").isEmpty() && text("tv1").equals("恒温花洒"));
        type("etProductModel", "银色款");
        submit();
        await(StrategyProductBranchDetailActivity.class);
        // The model typed on the edit form shows as tvDesc on the detail.
        waitFor(() -> text("tvDesc").equals("银色款"));
    }
}
