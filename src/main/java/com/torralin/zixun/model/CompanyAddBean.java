package com.torralin.zixun.model;

/**
 * Answer to adding a company: {success}, as any other operation.
 */
public class CompanyAddBean extends OperateBean {
}
