/*
 * Gson-mapped pricing data: a name plus USD, EUR and JPY price blocks, each with 1Y, 2Y and LFT
 * entries.
 */
package com.mirizo.downloader.domain;

import com.google.gson.annotations.SerializedName;

public class Doller {
    public String name;


    public PriceBean price;


    public static class PriceBean {
        public USDBean USD;
        public EURBean EUR;
        public JPYBean JPY;

        public static class USDBean {
            @SerializedName("1Y")
            public double oneYear;
            @SerializedName("2Y")
            public double twoYears;
            public double LFT;
        }

        public static class EURBean {
            @SerializedName("1Y")
            public double oneYear;
            @SerializedName("2Y")
            public double twoYears;
            public double LFT;
        }

        public static class JPYBean {
            /**
             * JPY amounts are held as ints, while the USD and EUR blocks use doubles.
             */
            @SerializedName("1Y")
            public int oneYear;
            @SerializedName("2Y")
            public int twoYears;
            public int LFT;
        }
    }
}
