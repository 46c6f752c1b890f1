/*
 * Describes one filter on a worksheet column. The column is identified by its ID, name, source
 * table, alias and database type, and filterType selects the kind of filter. The schema
 * descriptions tie filterValue and filterNormalType to the normal type and tie regexType and
 * matchValue to the regex type, while the other fields apply to every type. Only the column
 * identity, filterType, dataType and columnType carry validation constraints.
 */
package com.zensadex.service.va.dto.worksheet;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;
import jakarta.validation.constraints.Pattern;

import lombok.Data;
import lombok.experimental.Accessors;

import java.io.Serial;
import java.io.Serializable;
import java.util.List;

/**
 * 工作表过滤器配置
 *
 */
@Schema(description = "工作表过滤器配置(新增时使用)")
@Data
@Accessors(chain = true)
public class FeignWorksheetFilterSettingDTO implements Serializable {
    @Serial
    private static final long serialVersionUID = 1L;

    /**
     * 节点ID
     */
    @NotNull(message = "节点ID不能为空")
    @Schema(description = "节点ID", example = "1000000000", requiredMode = Schema.RequiredMode.REQUIRED)
    private Long columnId;

    /**
     * 字段名称
     */
    @NotBlank(message = "字段名称不能为空")
    @Schema(description = "字段名称", example = "username", requiredMode = Schema.RequiredMode.REQUIRED)
    private String columnName;

    /**
     * 字段备注
     */
    @Schema(description = "字段备注", example = "用户名", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private String columnComment;

    /**
     * 所属表名
     */
    @NotBlank(message = "原有表名不能为空")
    @Schema(description = "原有表名", example = "user", requiredMode = Schema.RequiredMode.REQUIRED)
    private String tableName;

    /**
     * 字段别名
     */
    @NotBlank(message = "字段别名不能为空")
    @Schema(description = "字段别名", example = "用户名", requiredMode = Schema.RequiredMode.REQUIRED)
    private String alias;

    /**
     * 过滤器类型
     * normal-常规
     * regex-通配符
     * single-单个值
     * range-区间范围
     * multi-多个值
     */
    @NotBlank(message = "过滤器类型不能为空")
    @Schema(description = "过滤器类型 normal-常规 / regex-通配符 / single-单个值 / range-区间范围 / multi-多个值", example = "normal", requiredMode = Schema.RequiredMode.REQUIRED)
    @Pattern(regexp = "^(normal|regex|single|range|multi)$", message = "过滤类型错误")
    private String filterType;

    /**
     * 正则类型
     * contains-包含
     * startsWith-开头为
     * endsWith-结尾为
     * equals-精准匹配
     * notContains-不包含
     * notStartsWith-开头不是
     * notEndsWith-结尾不是
     * notEquals-不匹配
     */
    @Schema(description = "过滤器操作类型 regex时过滤值，通配符类型 contains-包含，startsWith-开头为，endsWith-结尾为，equals-精准匹配，notContains-不包含, notStartsWith-开头不是, notEndsWith-结尾不是，notEquals-不匹配", example = "notContains", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private String regexType;

    /**
     * 数据类型
     * 1-string 字符串
     * 3-number 数字
     * 2-time 日期
     */
    @NotBlank(message = "数据类型不能为空")
    @Schema(description = "数据类型 1-string/3-number/2-time", example = "1", requiredMode = Schema.RequiredMode.REQUIRED)
    @Pattern(regexp = "^([123])$", message = "数据类型错误")
    private String dataType;

    /**
     * 原始数据类型字段在数据库中的类型，如varchar、int等
     */
    @NotBlank(message = "原始数据类型不能为空")
    @Schema(description = "原始数据类型（字段在数据库中的类型，如varchar、int等）", example = "varchar", requiredMode = Schema.RequiredMode.REQUIRED)
    private String columnType;

    /**
     * 所属过滤类型
     * contain-包含
     * exclude-排除
     * all-不限制
     */
    @Schema(description = "filterType为normal时的过滤类型 contain-包含 exclude-排除 all-不限制", example = "^[a-zA-Z0-9]+$", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private String regex;

    /**
     * 二次过滤
     * all-全选
     * exclude-排除
     */
    @Schema(description = "过滤类型 normal时设置， all-全选 exclude-排除", example = "all", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private String filterNormalType;

    /**
     * 过滤值
     */
    @Schema(description = "常规过滤值，仅支持filterType=normal时有值", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private List<Object> filterValue;

    /**
     * 匹配值
     */
    @Schema(description = "匹配值，仅支持filterType=regex时有值", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private String matchValue;

}
