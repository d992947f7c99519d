package com.obbelia.android;

/**
 * Stand-in for the ad agent's ad view (not rebuilt here): the SDK only holds a reference to one.
 */
public final class AdView {
}
