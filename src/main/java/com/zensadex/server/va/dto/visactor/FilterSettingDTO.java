/*
 * Carries one data filter condition as a serializable bean whose accessors Lombok generates. Bean
 * Validation requires columnName, columnType, alias, filterType and dataType to be non-blank.
 * filterType must exactly match one of normal, regex, single, range or multi. dataType must be the
 * single digit 1, 2 or 3, so "2" passes while "12" or " 2" fails. The remaining fields have no
 * constraints, and nothing here ties a given filterType to the field it needs.
 */
package com.zensadex.server.va.dto.visactor;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.Pattern;

import lombok.Data;
import lombok.experimental.Accessors;

import java.io.Serial;
import java.io.Serializable;
import java.util.List;

/**
 * Chained accessors make each generated setter return this, so new
 * FilterSettingDTO().setColumnName("username").setFilterType("normal") builds an instance in one
 * expression.
 */
@Data
@Accessors(chain = true)
@Schema(description ="数据过滤条件 DTO")
public class FilterSettingDTO implements Serializable {

    /**
     * The fixed id keeps Java-serialized instances readable after recompiles that leave the fields
     * compatible.
     */
    @Serial
    private static final long serialVersionUID = 1L;

    /**
     * 字段名称
     */
    @NotBlank(message = "字段名称不能为空")
    @Schema(description = "字段名称", example = "username", requiredMode = Schema.RequiredMode.REQUIRED)
    private String columnName;

    /**
     * 原始字段类型
     */
    @NotBlank(message = "原始字段类型不能为空")
    @Schema(description = "原始字段类型", example = "varchar", requiredMode = Schema.RequiredMode.REQUIRED)
    private String columnType;

    /**
     * 别名
     */
    @NotBlank(message = "别名不能为空")
    @Schema(description = "别名", example = "用户名", requiredMode = Schema.RequiredMode.REQUIRED)
    private String alias;

    /**
     * 过滤类型 normal-常规 / regex-通配符 / single-单个值 / range-区间范围 / multi-多个值
     */
    @NotBlank(message = "过滤类型不能为空")
    @Schema(description = "过滤器类型 normal-常规 / regex-通配符 / single-单个值 / range-区间范围 / multi-多个值", example = "normal", requiredMode = Schema.RequiredMode.REQUIRED)
    @Pattern(regexp = "^(normal|regex|single|range|multi)$", message = "过滤类型错误")
    private String filterType;

    /**
     * 数据类型 1-string/3-number/2-time
     */
    @NotBlank(message = "数据类型不能为空")
    @Schema(description = "数据类型 1-string/3-number/2-time", example = "1")
    @Pattern(regexp = "^([123])$", message = "数据类型错误")
    private String dataType;


    /**
     * 正则类型
     */
    private String regexType;

    /**
     * regex时过滤值
     */
    @Schema(description = "regex时过滤值", example = "^[a-zA-Z0-9]+$")
    private String regex;

    /**
     * nomal时设置
     */
    @Schema(description = "nomal时设置", example = "contains")
    private String filterNormalType;

    /**
     * 常规过滤值
     */
    @Schema(description = "常规过滤值", example = "[\"华东\",\"华南\",\"华北\"]")
    private List<Object> filterValues;


    /**
     * 匹配的值
     */
    @Schema(description = "匹配的值", example = "字符串")
    private String matchValue;

}
