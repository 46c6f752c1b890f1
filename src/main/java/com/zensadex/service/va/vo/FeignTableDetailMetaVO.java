/*
 * Carries no fields; toString returns a constant and equals stays identity-based.
 */
package com.zensadex.service.va.vo;

public class FeignTableDetailMetaVO {

    @Override
    public String toString() {
        return "FeignTableDetailMetaVO()";
    }

}
