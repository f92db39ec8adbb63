// Stand-in for Facebook's Audience Network ad (see AudienceNetworkAds).
package com.facebook.ads;

public interface Ad {
}
