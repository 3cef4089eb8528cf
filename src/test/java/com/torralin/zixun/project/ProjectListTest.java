package com.torralin.zixun.project;

import static org.junit.Assert.assertEquals;

import com.torralin.zixun.ui.ProjectManagementActivity;

import java.util.Arrays;

import org.junit.Test;

/** P1 browse the four project lists with filters, P2 search, P3 view a project. */
public class ProjectListTest extends ProjectSteps {

    @Test
    public void managerBrowsesManagedThenOwnProjects() {
        projects("lisi");
        assertEquals("管理项目", text("toolbar_title"));
        assertEquals(Arrays.asList("滨江花园二期", "西湖商业中心"), names());
    }
}
