package com.mirizo.downloader.domain;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class TabItemTest {

    @Test
    public void aTabIsUpdatedInPlaceByItsTag() {
        List<TabItem> tabs = new ArrayList<>();
        tabs.add(new TabItem("Home", "www.start-page.example", "HomeFragment"));
        tabs.add(new TabItem("", "https://a.example/", "tab1"));
        // the browser reports a new page in the same tab
        TabItem update = new TabItem("B", "https://b.example/", "tab1");
        assertEquals(1, tabs.indexOf(update));
        tabs.remove(new TabItem("x", "y", "tab1"));
        assertEquals(1, tabs.size());
    }
}
