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
        if (banner.state.compareAndSet(BannerState.ON_SCREEN, BannerState.HIDDEN)) {
            banner.removeAllViews();
            if (banner.showAgainAfter > 0) {
                if (banner.state.compareAndSet(BannerState.HIDDEN, BannerState.SCHEDULED)) {
                    banner.postDelayed(new DisplayBanner(banner), Utils.toMs(banner.showAgainAfter));
                }
            }
        }
    }

}
