// Stand-in for Facebook Audience Network (not served here): com.facebook.ads.Ad (marker only).
package com.facebook.ads;

/**
 * Empty here, while the SDK's Ad declares methods such as loadAd, destroy and getPlacementId.
 */
public interface Ad {
}
