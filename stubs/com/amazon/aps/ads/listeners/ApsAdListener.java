// Stand-in for the Amazon Publisher Services SDK (not served by any registry): a listener, named only as a parameter type by the callers.
package com.amazon.aps.ads.listeners;

public interface ApsAdListener {
}
