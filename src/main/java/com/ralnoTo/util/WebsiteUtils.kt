/*
 * Maps a page URL to a display name for the streaming or video site it belongs to.
 * getWebSiteNameByUrl runs one ordered when over case-insensitive substring tests and returns the
 * label of the first branch that matches. Most branches return one of the Text_ properties
 * declared above it, and two return string literals instead. No state changes between calls, so
 * the result depends only on the input string and the branch order, and a URL that matches no test
 * falls through to the Text_YoutubePlus label.
 */
package com.ralnoTo.util

/**
 * As a Kotlin object, its labels and the matcher exist once per process and are reached as
 * WebsiteUtils.Text_Netflix or WebsiteUtils.getWebSiteNameByUrl(url) without creating an instance.
 */
object WebsiteUtils {
    //General
    val Text_Netflix = "Netflix"
    /**
     * The labels keep the exact text and case shown, such as lowercase shahid and tvnow next to
     * mixed-case names, so any comparison against a returned name must use the same spelling.
     */
    val Text_Disney = "Disney+"
    val Text_StarPlus = "Star Plus"
    val Text_HBOMax = "HBOMax"
    val Text_HBONow = "HBONow"
    val Text_ParamountPlus = "Paramount+"
    val Text_ParamountPlusLive = "Paramount+ Live"
    val Text_UNext = "U-NEXT"
    val Text_ABEMA = "ABEMA"
    val Text_ApplePlus = "AppleTV+"
    val Text_Hulu = "Hulu"
    val Text_Amazon = "Amazon"
    val Text_HBOEurope = "HBOEurope"
    val Text_ESPNPlus = "ESPN+"
    val Text_R18 = "R18"
    val Text_FANZA = "FANZA"
    val Text_Funimation = "Funimation"
    val Text_RakutenTV = "RakutenTV"
    val Text_DiscoveryPlus = "DiscoveryPlus"
    val Text_dTV = "dTV"
    val Text_FODTV = "FOD"
    val Text_OlympicGames = "Olympic Games"
    val Text_Paravi = "Paravi"
    val Text_TvNow = "tvnow"
    val Text_Joyn = "Joyn"
    val Text_Shahid = "shahid"
    val Text_DMM = "DMM"
    val Text_Crunchyroll = "Crunchyroll"
    val Text_Peacock = "Peacock"
    val Text_Twitch = "Twitch"
    val Text_Tubi = "Tubi"
    val Text_PlutoTv = "PlutoTV"
    val Text_StanAU = "StanAU"
    val Text_Channel4 = "Channel4"
    val Text_CanalPlus = "CanalPlus"
    val Text_CWTV = "CWTV"
    val Text_CWSeed = "CWSeed"
    val Text_Roku = "Roku"
    val Text_YoutubePlus = "Youtube Plus"
    val Text_M3U8 = "DRM M3U8"
    val Text_MPD = "DRM MPD"
    val Text_Crackle = "Crackle"
    val Text_Viki = "Viki"
    val Text_GYAO = "GYAO"
    val Text_LiveNow = "LiveNow"
    val Text_Telasa = "Telasa"
    val Text_M6_PLUS = "M6 Plus"
    val Text_ReelShort = "ReelShort"
    fun getWebSiteNameByUrl(url: String) : String{
        return when {
            url.contains("amazon.com", true) ||
            url.contains("amazon.de", true) ||
            url.contains("amazon.jp", true) ||
            url.contains("amazon.co.jp", true) ||
            url.contains("amazon.co.uk", true) ||
            url.contains("primevideo.com", true) -> {
                Text_Amazon
            }

            url.contains("paramountplus.com/live-tv", true) -> {
                Text_ParamountPlusLive
            }

            url.contains("paramountplus.com", true) -> {
                Text_ParamountPlus
            }

            url.contains("netflix", true) -> {
                Text_Netflix
            }

            url.contains("disneyplus", true) -> {
                Text_Disney
            }

            url.contains("hbomax", true) -> {
                Text_HBOMax
            }

            url.contains("hbonow", true) -> {
                Text_HBONow
            }

            // The pattern ends in .co, so as a substring it matches hosts such as tv.rakuten.com
            // and tv.rakuten.co.uk alike; discoveryplus.co and nbcolympics.co below work the same
            // way.
            url.contains("tv.rakuten.co", true) -> {
                Text_RakutenTV
            }

            // Strings containing hnext are reported under the U-NEXT label as well.
            url.contains("unext", true) ||
                    url.contains("hnext", true) -> {
                Text_UNext
            }

            url.contains("hulu.com", true) ||
                    url.contains("hulu.jp", true) -> {
                Text_Hulu
            }

            url.contains("abema.tv", true) -> {
                Text_ABEMA
            }

            // Every one of these regional hosts collapses to the single Text_HBOEurope label, and
            // none of them contains hbomax or hbonow, so the earlier HBO branches do not capture
            // them.
            url.contains("hbonordic.com", true) ||
                    url.contains("hboespana.com", true) ||
                    url.contains("www.hbo.eu", true) ||
                    url.contains("hbogo.si", true) ||
                    url.contains("hbogo.ro", true) ||
                    url.contains("hbogo.me", true) ||
                    url.contains("hbogo.bg", true) ||
                    url.contains("hbogo.rs", true) ||
                    url.contains("hbogo.ba", true) ||
                    url.contains("hbogo.mk", true) ||
                    url.contains("hbogo.hr", true) ||
                    url.contains("hbogo.hu", true) ||
                    url.contains("hbogo.cz", true) ||
                    url.contains("hbogo.pl", true) ||
                    url.contains("hbogo.sk", true) -> {
                Text_HBOEurope
            }

            url.contains("www.r18.com", true) -> {
                Text_R18
            }

            url.contains("tv.apple.com", true) -> {
                Text_ApplePlus
            }

            url.contains("www.espn.com", true) -> {
                Text_ESPNPlus
            }

            url.contains("www.dmm.co.jp", true) -> {
                Text_FANZA
            }

            url.contains("www.funimation.com", true) -> {
                Text_Funimation
            }

            url.contains("discoveryplus.co", true) -> {
                Text_DiscoveryPlus
            }

            url.contains("fod.fujitv.co.jp", true) -> {
                Text_FODTV
            }

            url.contains("paravi.jp", true) -> {
                Text_Paravi
            }

            url.contains("nbcolympics.co", true) -> {
                Text_OlympicGames
            }

            url.contains("www.joyn.de", true) -> {
                Text_Joyn
            }

            url.contains("www.tvnow.de", true) ||
            url.contains("www.tvnow.at", true) -> {
                Text_TvNow
            }

            url.contains("shahid.mbc", true) -> {
                Text_Shahid
            }

            url.contains("crunchyroll.com", true) -> {
                Text_Crunchyroll
            }

            url.contains("peacocktv.com", true) ||
                    url.contains("peacock.tv", true) -> {
                Text_Peacock
            }

            url.contains("www.dmm.com", true) -> {
                Text_DMM
            }

            url.contains("twitch.tv", true) -> {
                Text_Twitch
            }

            url.contains("tubitv.com", true) ||
                    url.contains("tubi.com", true) ||
                    url.contains("tubi.tv", true) -> {
                Text_Tubi
            }

            url.contains("video.dmkt-sp.jp", true) -> {
                Text_dTV
            }

            url.contains("pluto.tv", true) -> {
                Text_PlutoTv
            }

            // Only the herokuchannel subdomain of roku.com is recognised here; other roku.com URLs
            // go on to the later branches and, failing those, to the fallback.
            url.contains("herokuchannel.roku.com", true) -> {
                Text_Roku
            }

            url.contains("stan.com", true) -> {
                Text_StanAU
            }

            url.contains("channel4.com", true) -> {
                Text_Channel4
            }

            url.contains("canalplus.com", true) -> {
                Text_CanalPlus
            }

            url.contains("cwtv.com", true) -> {
                Text_CWTV
            }

            url.contains("cwseed.com", true) -> {
                Text_CWSeed
            }

            url.contains("starplus.com", true) -> {
                Text_StarPlus
            }

            url.contains("crackle.com", true) -> {
                Text_Crackle
            }

            url.contains("viki.com", true) -> {
                Text_Viki
            }

            url.contains("gyao.yahoo", true) -> {
                Text_GYAO
            }

            url.contains("www.live-now.com", true) -> {
                Text_LiveNow
            }

            url.contains("telasa.jp", true) -> {
                Text_Telasa
            }
            // TVer here and Pornhub below are returned as string literals rather than through a
            // Text_ property, so callers have no constant to compare them against.
            url.contains("tver.jp", true) -> {
                "TVer"
            }
            url.contains("pornhub.com", true) ||
            url.contains("pornhubpremium.com", true) -> {
                "Pornhub"
            }
            // These three French hosts all share the Text_M6_PLUS label.
            url.contains("m6.fr", true) ||
            url.contains("w9.fr", true) ||
            url.contains("6play.fr", true) -> {
                Text_M6_PLUS
            }
            url.contains("reelshort.com", true) -> {
                Text_ReelShort
            }
            else -> {
                // This branch is reached for any input that matches none of the patterns,
                // including an empty string or text that is not a URL, so the function returns a
                // non-null label for every String.
                Text_YoutubePlus
            }
        }
    }


}
