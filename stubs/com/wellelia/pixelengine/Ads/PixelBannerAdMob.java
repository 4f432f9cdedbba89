// Stand-in for the AdMob banner, whose SDK can't be had here: a plain banner (see PlainBanner).
package com.wellelia.pixelengine.Ads;

public class PixelBannerAdMob extends PlainBanner
{
}
