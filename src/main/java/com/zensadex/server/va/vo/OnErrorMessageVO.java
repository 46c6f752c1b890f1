/*
 * Reports an outcome as a nullable failed flag plus error text; chained setters return the object
 * so both fit in one expression.
 */
package com.zensadex.server.va.vo;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;
import lombok.experimental.Accessors;

import java.io.Serializable;

@Accessors(chain = true)
@Getter
@Setter
@ToString
public class OnErrorMessageVO implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 是否失败
     */
    private Boolean failed;

    /**
     * 错误文本
     */
    private String message;

}
