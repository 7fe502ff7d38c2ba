/*
 * Describes a premium offer or state, either with an icon resource and an introduction or with
 * usage flags and free and premium counts kept as strings.
 */
package com.mirizo.downloader.domain;

public class Premium {
    public boolean isPremium;//是否是高级会员，普通用户还是会员
    public boolean isFreeUse;

    public String premium;
    public int iconRes;
    public String premiumIntroduction;
    public String freeNumber;
    public String premiumNumber;

    /**
     * Sets only premium, iconRes and premiumIntroduction; both flags stay false and both number
     * fields stay null.
     */
    public Premium(String premium, int iconRes, String premiumIntroduction) {
        this.premium = premium;
        this.iconRes = iconRes;
        this.premiumIntroduction = premiumIntroduction;
    }

    /**
     * Sets the flags and the number strings but leaves iconRes at 0 and premiumIntroduction null.
     */
    public Premium(String premium,  boolean isFreeUse,boolean isPremium,String freeNumber, String premiumNumber) {
        this.premium = premium;
        this.isFreeUse = isFreeUse;
        this.isPremium = isPremium;
        this.freeNumber = freeNumber;
        this.premiumNumber = premiumNumber;
    }
}
