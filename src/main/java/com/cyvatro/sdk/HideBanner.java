package com.cyvatro.sdk;

class HideBanner implements Runnable {

    private final Banner banner;

    HideBanner(final Banner banner) {
        if (banner == null) {
            throw new IllegalArgumentException("banner can not be null");
        }
        this.banner = banner;
    }

    @Override
    public void run() {
        final BannerState current = BannerState.ON_SCREEN;
        if (banner.state.compareAndSet(current, BannerState.HIDDEN)) {
            banner.removeAllViews();
            if (banner.showAgainAfter > 0) {
                final BannerState expected = BannerState.HIDDEN;
                if (banner.state.compareAndSet(expected, BannerState.SCHEDULED)) {
                    banner.postDelayed(new DisplayBanner(banner), Utils.toMs(banner.showAgainAfter));
                }
            }
        }
    }

}
