/*
 * Covers the seeded customer's development module: its description, its history events and its
 * leading figure. Each is created, opened in detail, edited and then checked again. Every test
 * starts from overview(), which seeds data and waits for the module's history list. Each create
 * form is first submitted incomplete so that its validation toast can be checked.
 */
package com.torralin.zixun.devdata;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.torralin.zixun.ui.strategynew.development.CreateDevelopmentCompanyDescActivity;
import com.torralin.zixun.ui.strategynew.development.CreateDevelopmentHistoryActivity;
import com.torralin.zixun.ui.strategynew.development.CreateLeadingFigureActivity;
import com.torralin.zixun.ui.strategynew.development.DevelopmentCompanyDescDetailActivity;
import com.torralin.zixun.ui.strategynew.development.DevelopmentHistoryDetailActivity;
import com.torralin.zixun.ui.strategynew.development.EditDevelopmentCompanyDescActivity;
import com.torralin.zixun.ui.strategynew.development.EditDevelopmentHistoryActivity;
import com.torralin.zixun.ui.strategynew.development.EditLeadingFigureActivity;
import com.torralin.zixun.ui.strategynew.development.StrategyDevelopmentActivity;
import com.torralin.zixun.ui.strategynew.development.StrategyLeadingFigureDetailActivity;

import org.junit.Test;

/** The growth overview; the company description; history events; the leading figure. */
public class DevelopmentTest extends DevDataSteps {

    /**
     * The overview record belongs to customer 2, so customer 1 opens with an empty description and
     * leading figure. Its single history event, with big_event "2", fills row 0 of
     * rvDevelopmentList.
     */
    private void overview() {
        server.add("growth_overview", "{\"dg_centrally_id\":2,\"enterprise_overview\":\"别家概况\"}");
        server.add("growth_history", "{\"dg_centrally_id\":1,\"time_at\":\"2010-01-01\",\"big_event\":\"2\",\"content\":\"公司成立\"}");
        module("lisi", "tvTitle1", "万象地产集团", "llStrategyDetailDevelop");
        await(StrategyDevelopmentActivity.class);
        waitFor(() -> "公司成立".equals(rowText("rvDevelopmentList", 0, "tvContent")));
    }

    @Test
    public void theDescriptionIsWrittenShownAndEdited() {
        overview();
        assertEquals(View.VISIBLE, view("tvDevelopmentEmptyDesc").getVisibility());
        assertEquals(View.VISIBLE, view("tvDevelopmentEmptyLeadFigure").getVisibility());
        click("rlDevelopmentCompanyDesc");
        await(CreateDevelopmentCompanyDescActivity.class);
        submit();
        waitFor(() -> "请输入企业概况".equals(toast()));
        type("etContent", "全国布局的综合开发商");
        submit();
        await(StrategyDevelopmentActivity.class);
        waitFor(() -> text("tvDevelopmentDesc").equals("全国布局的综合开发商"));
        click("rlDevelopmentCompanyDesc");
        await(DevelopmentCompanyDescDetailActivity.class);
        waitFor(() -> text("tvContent").equals("全国布局的综合开发商"));
        click("toolbar_close");
        await(EditDevelopmentCompanyDescActivity.class);
        type("etContent", "聚焦长三角");
        submit();
        await(DevelopmentCompanyDescDetailActivity.class);
        waitFor(() -> text("tvContent").equals("聚焦长三角"));
        // Going back must refresh the module screen, so the edited text shows in tvDevelopmentDesc
        // without reopening it.
        host.back();
        await(StrategyDevelopmentActivity.class);
        waitFor(() -> text("tvDevelopmentDesc").equals("聚焦长三角"));
    }

    @Test
    public void historyEventsAreAddedShownAndEdited() {
        overview();
        click("ivDevelopmentAdd");
        await(CreateDevelopmentHistoryActivity.class);
        type("etContent", "进入华南");
        submit();
        // The event is checked before the time: with content typed but no event, the event toast
        // comes first, then the time toast once an event is picked.
        waitFor(() -> "请选择发展事件".equals(toast()));
        click("rlDevelopmentHistoryEvent");
        pick(0);
        submit();
        waitFor(() -> "请选择时间".equals(toast()));
        click("rlDevelopmentHistoryTime");
        // The date picker is submitted at its default. The new event then sorts above the 2010
        // one, at row 0.
        click("pickerSubmit");
        submit();
        await(StrategyDevelopmentActivity.class);
        waitFor(() -> "进入华南".equals(rowText("rvDevelopmentList", 0, "tvContent")));
        assertEquals("公司成立", rowText("rvDevelopmentList", 1, "tvContent"));
        item("rvDevelopmentList", 1);
        await(DevelopmentHistoryDetailActivity.class);
        waitFor(() -> text("tvDevelopmentHistoryTime").equals("2010-01-01"));
        // The seeded code "2" shows as the ordinary-event label. Picker item 0, chosen during the
        // edit, later shows as the major-event label.
        assertEquals("一般事件", text("tvDevelopmentHistoryEvent"));
        click("toolbar_close");
        await(EditDevelopmentHistoryActivity.class);
        answered(); // the event types its picker lists (a tap before them only asks again)
        click("rlDevelopmentHistoryEvent");
        pick(0);
        type("etContent", "集团成立");
        submit();
        await(DevelopmentHistoryDetailActivity.class);
        waitFor(() -> text("tvDevelopmentHistoryDesc").equals("集团成立"));
        assertEquals("重大事件", text("tvDevelopmentHistoryEvent"));
    }

    @Test
    public void theLeadingFigureIsAddedWithACareerAndEdited() {
        overview();
        click("rlDevelopmentLeadFigure");
        await(CreateLeadingFigureActivity.class);
        submit();
        waitFor(() -> "请输入姓名".equals(toast()));
        type("etLeadingFigureName", "王建国");
        type("etLeadingFigureAge", "58");
        type("etLeadingFigureAddress", "浙江温州");
        // btnAdd adds a career entry; its etCompany and etPosition fields are filled next and
        // saved with the figure.
        click("btnAdd");
        type("etCompany", "万象控股");
        type("etPosition", "董事长");
        submit();
        await(StrategyDevelopmentActivity.class);
        waitFor(() -> text("tvDevelopmentName").equals("王建国"));
        // The module screen shows only name and age; the career is checked on the detail screen.
        assertEquals("58", text("tvDevelopmentAge"));
        click("rlDevelopmentLeadFigure");
        await(StrategyLeadingFigureDetailActivity.class);
        waitFor(() -> text("tvLeadingFigureName").equals("王建国"));
        assertEquals("万象控股", text("tvCompany"));
        assertEquals("董事长", text("tvPosition"));
        click("toolbar_close");
        await(EditLeadingFigureActivity.class);
        type("etLeadingFigureAge", "59");
        submit();
        await(StrategyLeadingFigureDetailActivity.class);
        waitFor(() -> text("tvLeadingFigureAge").equals("59"));
        // Changing only the age keeps the career entry.
        assertEquals("万象控股", text("tvCompany"));
    }
}
