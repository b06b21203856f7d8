// Stand-in for the Yandex Mobile Ads SDK (not served by any registry): a plain ad network that fills at once.
package com.yandex.mobile.ads.common;

/** Data of a recorded impression; the callers only receive it. */
public class ImpressionData {
}
