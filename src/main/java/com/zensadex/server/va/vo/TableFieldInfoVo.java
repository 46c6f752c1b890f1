package com.zensadex.server.va.vo;

import lombok.Getter;
import lombok.Setter;

/**
 * 表字段信息Vo
 */
@Getter
@Setter
public class TableFieldInfoVo {

    /**
     * 字段名
     */
    private String fieldName;

    /**
     * 数据类型
     */
    private String dataType;

    /**
     * 长度
     */
    private Integer length;

    /**
     * 精度
     */
    private Integer numericScale;

    /**
     * 是否空
     */
    private String isNullable;

    /**
     * 默认值
     */
    private String defaultValue;

    /**
     * 是否为主键
     */
    private String isKey;

    /**
     * 注释
     */
    private String fieldComment;

}
