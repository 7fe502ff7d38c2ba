/*
 * Mirrors a product record: a type, uri, name and int pid, with current and old prices each split
 * into USD, EUR and JPY holders that carry a single double LFT.
 */
package com.mirizo.downloader.domain;

import java.util.List;

public class Product {

    public String product_type;
    public String uri;
    public String name;
    public int pid;
    public PriceBean price;
    public OldPriceBean old_price;
    /**
     * recommend is a wildcard list, so its element type is not fixed here.
     */
    public List<?> recommend;

    /**
     * PriceBean and OldPriceBean have the same shape but separate nested classes, so a price
     * object cannot be assigned to old_price directly.
     */
    public static class PriceBean {

        public USDBeanX USD;
        public EURBeanX EUR;
        public JPYBeanX JPY;

        public static class USDBeanX {

            public double LFT;
        }

        public static class EURBeanX {

            public double LFT;
        }

        public static class JPYBeanX {

            public double LFT;
        }
    }

    public static class OldPriceBean {

        public USDBean USD;
        public EURBean EUR;
        public JPYBean JPY;

        public static class USDBean {

            public double LFT;
        }

        public static class EURBean {

            public double LFT;
        }

        public static class JPYBean {

            public double LFT;
        }
    }
}
