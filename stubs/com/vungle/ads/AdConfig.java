// Stand-in for the Vungle SDK (not served by any registry): ad options (the callers set none).
package com.vungle.ads;

public class AdConfig {
}
