/*
 * Groups two string code constants on a source-only annotation, so the annotation itself is gone
 * after compilation.
 */
package com.common.common.login;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface CoverType {
    /**
     * 覆盖
     */
    String TYPE_COVER = "01";
    /**
     * 不覆盖
     */
    String TYPE_UNCOVER = "02";
}
