/*
 * Three states of a banner's display, declared with no data or behaviour.
 */
package com.cyvatro.sdk;

enum BannerState {
    HIDDEN,
    SCHEDULED,
    ON_SCREEN
}
