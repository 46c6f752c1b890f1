/*
 * Carries one data filter condition as a serializable bean whose Lombok-generated setters return
 * this, so a condition can be built in one chained expression. Per the field comments, filterType
 * selects which other fields apply: regex pairs with regex and regexType, while normal pairs with
 * filterNormalType and filterValues. Nothing in this class checks that pairing, and the REQUIRED
 * marks in @Schema only describe the OpenAPI contract without enforcing it.
 */
package com.zensadex.service.va.dto.visactor;

import io.swagger.v3.oas.annotations.media.Schema;
import lombok.Data;
import lombok.experimental.Accessors;

import java.io.Serial;
import java.io.Serializable;
import java.util.List;

/**
 * 数据过滤条件 DTO
 */
@Data
@Accessors(chain = true)
@Schema(description = "数据过滤条件 DTO")
public class FeignFilterSettingDTO implements Serializable {

    /**
     * Kept fixed at 1L so serialized instances stay readable after compatible field changes;
     * altering it makes older serialized forms fail to deserialize.
     */
    @Serial
    private static final long serialVersionUID = 1L;

    /**
     * 字段名称
     */
    @Schema(description = "字段名称", example = "username", requiredMode = Schema.RequiredMode.REQUIRED)
    private String columnName;

    /**
     * 原始字段类型
     */
    @Schema(description = "原始字段类型", example = "varchar", requiredMode = Schema.RequiredMode.REQUIRED)
    private String columnType;

    /**
     * 别名
     */
    @Schema(description = "别名", example = "用户名", requiredMode = Schema.RequiredMode.REQUIRED)
    private String alias;

    /**
     * 过滤器类型
     * normal-常规
     * regex-通配符
     * single-单个值
     * range-区间范围
     * multi-多个值
     */
    @Schema(description = "过滤器类型 normal-常规 / regex-通配符 / single-单个值 / range-区间范围 / multi-多个值", example = "normal", requiredMode = Schema.RequiredMode.REQUIRED)
    private String filterType;

    /**
     * 数据类型
     */
    @Schema(description = "数据类型", example = "string")
    private String dataType;

    /**
     * regex类型
     */
    private String regexType;

    /**
     * regex时过滤值
     * 例如：^[a-zA-Z0-9]+$
     */
    @Schema(description = "regex时过滤值", example = "^[a-zA-Z0-9]+$")
    private String regex;

    /**
     * nomal时设置
     */
    @Schema(description = "nomal时设置", example = "contains")
    private String filterNormalType;

    /**
     * 常规过滤值列表
     */
    @Schema(description = "常规过滤值", example = "[\"华东\",\"华南\",\"华北\"]")
    private List<Object> filterValues;


    /**
     * 匹配的值
     */
    @Schema(description = "匹配的值", example = "字符串")
    private String matchValue;


}
