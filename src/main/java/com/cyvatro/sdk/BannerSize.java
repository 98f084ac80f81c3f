package com.cyvatro.sdk;

/**
 * Banner sizes in dp. The ordinal is the value of the layout's size attribute.
 */
enum BannerSize {
    BANNER_320x50(320, 50),
    BANNER_300x250(300, 250),
    BANNER_320x100(320, 100);

    final int width;
    final int height;

    BannerSize(final int width, final int height) {
        this.width = width;
        this.height = height;
    }

}
