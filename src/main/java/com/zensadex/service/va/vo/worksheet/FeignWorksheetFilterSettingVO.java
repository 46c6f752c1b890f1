/*
 * Holds one worksheet filter setting as a serializable value object, pairing a column's identity
 * and types with either a list of normal filter values or a regex match value, chosen by
 * filterType. Lombok generates its accessors, equals, hashCode and toString.
 */
package com.zensadex.service.va.vo.worksheet;

import io.swagger.v3.oas.annotations.media.Schema;
import lombok.Data;
import lombok.experimental.Accessors;

import java.io.Serializable;
import java.util.List;

@Data
@Accessors(chain = true)
@Schema(description = "工作表过滤器配置返回信息")
public class FeignWorksheetFilterSettingVO implements Serializable {

    /**
     * A fixed version id keeps serialized forms compatible while the fields stay unchanged.
     */
    private static final long serialVersionUID = 1L;

    @Schema(description = "节点ID", example = "1000000000")
    private Long columnId;

    @Schema(description = "字段名称", example = "username")
    private String columnName;

    @Schema(description = "字段备注", example = "用户名")
    private String columnComment;

    @Schema(description = "原有表名", example = "user")
    private String tableName;

    @Schema(description = "字段别名", example = "用户名")
    private String alias;

    @Schema(description = "过滤器类型 normal-常规 / regex-通配符", example = "normal")
    private String filterType;

    @Schema(description = "过滤器操作类型 in-包含，not_in-不包含，仅支持filterType=normal时有值", example = "normal")
    private String filterOperator;

    @Schema(description = "数据类型 string/number/time", example = "string")
    private String dataType;

    @Schema(description = "原始数据类型（字段在数据库中的类型，如varchar、int等）", example = "varchar")
    private String columnType;

    @Schema(description = "filterType为normal时的过滤类型 contain-包含 exclude-排除 all-不限制", example = "^[a-zA-Z0-9]+$")
    private String regex;

    @Schema(description = "过滤类型 nomald时设置， all-全选 exclude-排除", example = "all")
    private String filterNormalType;

    /**
     * The schema text says this list is filled only when filterType is normal, while matchValue
     * carries the regex case.
     */
    @Schema(description = "常规过滤值，仅支持filterType=normal时有值")
    private List<String> filterValue;

    @Schema(description = "匹配值，仅支持filterType=regex时有值")
    private String matchValue;

}
