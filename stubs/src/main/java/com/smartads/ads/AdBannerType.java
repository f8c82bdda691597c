// Stand-in for the smartads plugin's banner placement type (com.smartads.ads.AdBannerType).
package com.smartads.ads;

public enum AdBannerType {
    CENTER_BOTTOM
}
