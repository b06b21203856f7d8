// Stand-in for the Google Mobile Ads SDK (not served by any registry): the media (video or main image) of a native ad.
package com.google.android.gms.ads;

public interface MediaContent {
}
