package com.mirizo.downloader.domain;

import com.chad.library.adapter.base.entity.SectionEntity;

/**
 * Adds nothing to SectionEntity. Both constructors only forward their arguments.
 */
public class WebSiteItem extends SectionEntity<WebSite> {


    public WebSiteItem(boolean editModel, String sites) {
        super(editModel, sites);
    }


    public WebSiteItem(WebSite site) {
        super(site);
    }
}
