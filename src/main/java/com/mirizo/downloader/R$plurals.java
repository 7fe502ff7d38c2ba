/*
 * Holds one plural-string resource ID, 0x7F0F0000: type 0x0F, entry 0.
 */
package com.mirizo.downloader;

public final class R$plurals {
    public static final int mtrl_badge_content_description = 0x7f0f0000;

    private R$plurals() {}
}
