// Stand-in for Facebook Audience Network's ad (com.facebook.ads), not served here.
package com.facebook.ads;

/**
 * Declares no methods, unlike Audience Network's Ad, which has destroy and getPlacementId.
 */
public interface Ad {
}
