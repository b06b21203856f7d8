/*
 * A final subclass of BridgeBase that adds no members and cannot be extended further.
 */
package bridge;

public final class BridgeHolder extends BridgeBase {
}
