// Stand-in for the Pangle SDK (not served by any registry): a plain ad network that fills at once.
package com.bytedance.sdk.openadsdk.api;

/** What a successful mediation init hands back; the callers only pass it on. */
public class PAGMInitSuccessModel {
}
