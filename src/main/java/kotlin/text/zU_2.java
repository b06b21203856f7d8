/*
 * Final class with no fields, constructors or methods declared.
 */
package kotlin.text;

public final class zU_2 {
}
