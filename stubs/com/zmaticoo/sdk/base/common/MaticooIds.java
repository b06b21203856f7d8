// Stand-in for the Maticoo (zMaticoo) ads SDK (not served by any registry): identifies the ad a callback is about.
package com.zmaticoo.sdk.base.common;

public final class MaticooIds {
}
