package com.torralin.zixun.model;

import java.io.Serializable;
import java.util.List;

public class MessageSaleTaskBean implements Serializable {
    private List<SaleTask> items;
    private Pager pager;

    public List<SaleTask> getItems() {
        return items;
    }

    public Pager getPager() {
        return pager;
    }

    public static class SaleTask extends MessageWorkNoticeBean.MessageSaleNotice.Sale {
        // the sale of a task message is the sale a work notice carries; Sale is an inner class,
        // so a throwaway enclosing notice is made for it
        public SaleTask() {
            new MessageWorkNoticeBean().new MessageSaleNotice().super();
        }
    }
}
