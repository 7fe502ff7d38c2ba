package com.mirizo.downloader.domain;

import entity.BaseMultiItem;

/**
 * Adds nothing to BaseMultiItem. Both constructors only forward their arguments.
 */
public class WebSiteItem extends BaseMultiItem {


    public WebSiteItem(boolean editModel, String sites) {
        super(editModel, sites);
    }


    public WebSiteItem(WebSite site) {
        super(site);
    }
}
