// Stand-in for the Amazon Mobile Ads banner, whose SDK can't be had here: a plain banner (see
// PlainBanner).
package com.wellelia.pixelengine.Ads;

public class PixelBannerAmazon extends PlainBanner
{
}
