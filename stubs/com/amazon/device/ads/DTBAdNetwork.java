// Stand-in for the Amazon Publisher Services SDK (not served by any registry): the mediation a bid request comes from.
package com.amazon.device.ads;

public enum DTBAdNetwork {
    CUSTOM_MEDIATION, MAX
}
