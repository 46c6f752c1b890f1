/*
 * Carries one column's worksheet filter configuration back to API callers as a serializable value
 * object documented for Swagger. Lombok's @Data supplies the getters, equals, hashCode and
 * toString. The explicit setters each assign one field and return this, so an instance can be
 * built in one chained expression. The schema text pairs the fields by filterType: filterOperator
 * and filterValue go with normal filters, and matchValue goes with regex filters. Nothing in the
 * class enforces that pairing.
 */
package com.zensadex.server.va.vo.worksheet.v1;

import io.swagger.v3.oas.annotations.media.Schema;
import lombok.Data;
import lombok.experimental.Accessors;

import java.io.Serializable;
import java.util.List;

@Data
@Accessors(chain = true)
@Schema(description = "工作表过滤器配置返回信息")
public class WorksheetFilterSettingVO implements Serializable {

    /**
     * A fixed serial version keeps serialized instances compatible as long as the field set stays
     * the same.
     */
    private static final long serialVersionUID=1L;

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

    /**
     * Holds normal or regex, and this value decides which of the later value fields a reader
     * should look at.
     */
    @Schema(description = "过滤器类型 normal-常规 / regex-通配符", example = "normal")
    private String filterType;

    /**
     * Per the schema, this only has a value for normal filters, where in or not_in decides whether
     * filterValue entries are kept or excluded.
     */
    @Schema(description = "过滤器操作类型 in-包含，not_in-不包含，仅支持filterType=normal时有值", example = "normal")
    private String filterOperator;

    @Schema(description = "数据类型 string/number/time", example = "string")
    private String dataType;

    /**
     * The raw database type, such as varchar, sits beside dataType, which is the coarser
     * string/number/time category.
     */
    @Schema(description = "原始数据类型（字段在数据库中的类型，如varchar、int等）", example = "varchar")
    private String columnType;

    @Schema(description = "filterType为normal时的过滤类型 contain-包含 exclude-排除 all-不限制", example = "^[a-zA-Z0-9]+$")
    private String regex;

    @Schema(description = "过滤类型 nomald时设置， all-全选 exclude-排除", example = "all")
    private String filterNormalType;

    @Schema(description = "常规过滤值，仅支持filterType=normal时有值")
    private List<String> filterValue;

    @Schema(description = "匹配值，仅支持filterType=regex时有值")
    private String matchValue;

    /**
     * Lombok does not generate a setter where a method with the same name already exists, so these
     * hand-written setters are the ones compiled, and they chain as chain = true would.
     */
    public WorksheetFilterSettingVO setColumnId(Long columnId) {
        this.columnId = columnId;
        return this;
    }

    public WorksheetFilterSettingVO setColumnName(String columnName) {
        this.columnName = columnName;
        return this;
    }

    public WorksheetFilterSettingVO setColumnComment(String columnComment) {
        this.columnComment = columnComment;
        return this;
    }

    public WorksheetFilterSettingVO setTableName(String tableName) {
        this.tableName = tableName;
        return this;
    }

    public WorksheetFilterSettingVO setAlias(String alias) {
        this.alias = alias;
        return this;
    }

    public WorksheetFilterSettingVO setFilterType(String filterType) {
        this.filterType = filterType;
        return this;
    }

    public WorksheetFilterSettingVO setFilterOperator(String filterOperator) {
        this.filterOperator = filterOperator;
        return this;
    }

    public WorksheetFilterSettingVO setDataType(String dataType) {
        this.dataType = dataType;
        return this;
    }

    public WorksheetFilterSettingVO setColumnType(String columnType) {
        this.columnType = columnType;
        return this;
    }

    public WorksheetFilterSettingVO setRegex(String regex) {
        this.regex = regex;
        return this;
    }

    public WorksheetFilterSettingVO setFilterNormalType(String filterNormalType) {
        this.filterNormalType = filterNormalType;
        return this;
    }

    /**
     * Stores the caller's list reference as given, so later changes to that list also show through
     * this object.
     */
    public WorksheetFilterSettingVO setFilterValue(List<String> filterValue) {
        this.filterValue = filterValue;
        return this;
    }

    /**
     * Per the schema, this is the single pattern value used when filterType is regex.
     */
    public WorksheetFilterSettingVO setMatchValue(String matchValue) {
        this.matchValue = matchValue;
        return this;
    }
}
