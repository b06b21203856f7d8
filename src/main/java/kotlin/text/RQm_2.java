/*
 * Final subclass of hAi_2 that declares no members of its own.
 */
package kotlin.text;

public final class RQm_2 extends hAi_2 {


}
