/*
 * Describes one filter on a worksheet column: the column's identity (id, name, table, alias,
 * stored type), the kind of filter, and the values it filters by. When Bean Validation runs, seven
 * fields must be non-null or non-blank, and filterType and dataType must also match fixed value
 * sets. The other six fields are free-form, so which of them matter for a given filterType is left
 * to the code that reads the object. Setters return this for chaining, and equals, hashCode and
 * toString each cover all thirteen fields in declaration order.
 */
package com.zensadex.server.va.dto.worksheet.v1;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;
import jakarta.validation.constraints.Pattern;

import java.io.Serializable;
import java.util.List;

/**
 * 工作表过滤器配置(新增时使用)
 */
@Schema(description = "工作表过滤器配置(新增时使用)")
public class WorksheetFilterSettingDTO implements Serializable {

    /**
     * Fixed serial version, so Java serialization keeps matching serialized data to this class
     * after field changes unless this number is changed.
     */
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
     * 字段注释
     */
    @Schema(description = "字段备注", example = "用户名", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private String columnComment;

    /**
     * 原有表名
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
     * 过滤类型
     * normal-常规 / regex-通配符 / single-单个值 / range-区间范围 / multi-多个值
     */
    @NotBlank(message = "过滤器类型不能为空")
    @Schema(description = "过滤器类型 normal-常规 / regex-通配符 / single-单个值 / range-区间范围 / multi-多个值", example = "normal", requiredMode = Schema.RequiredMode.REQUIRED)
    @Pattern(regexp = "^(normal|regex|single|range|multi)$", message = "过滤类型错误")
    private String filterType;

    /**
     * filterType为regex时生效
     * 过滤器操作类型 regex时过滤值
     */
    @Schema(description = "过滤器操作类型 regex时过滤值，通配符类型 contains-包含，startsWith-开头为，endsWith-结尾为，equals-精准匹配，notContains-不包含, notStartsWith-开头不是, notEndsWith-结尾不是，notEquals-不匹配", example = "notContains", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private String regexType;

    /**
     * 数据类型
     * 1-string/3-number/2-time
     */
    @NotBlank(message = "数据类型不能为空")
    @Schema(description = "数据类型 1-string/3-number/2-time", example = "1", requiredMode = Schema.RequiredMode.REQUIRED)
    @Pattern(regexp = "^([123])$", message = "数据类型错误")
    private String dataType;

    /**
     * 原始数据类型
     */
    @NotBlank(message = "原始数据类型不能为空")
    @Schema(description = "原始数据类型（字段在数据库中的类型，如varchar、int等）", example = "varchar", requiredMode = Schema.RequiredMode.REQUIRED)
    private String columnType;

    /**
     * filterType为normal时的过滤类型
     * contain-包含 exclude-排除 all-不限制
     */
    @Schema(description = "filterType为normal时的过滤类型 contain-包含 exclude-排除 all-不限制", example = "^[a-zA-Z0-9]+$", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private String regex;

    /*
     * 过滤类型 normal时设置， all-全选 exclude-排除
     */
    @Schema(description = "过滤类型 normal时设置， all-全选 exclude-排除", example = "all", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private String filterNormalType;

    /**
     * 常规过滤值，仅支持filterType=normal时有值
     */
    @Schema(description = "常规过滤值，仅支持filterType=normal时有值", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private List<Object> filterValue;

    /**
     * 匹配值，仅支持filterType=regex时有值
     */
    @Schema(description = "匹配值，仅支持filterType=regex时有值", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private String matchValue;

    /**
     * columnId is validated only as non-null, so any Long value passes.
     */
    public Long getColumnId() {
        return columnId;
    }

    public String getColumnName() {
        return columnName;
    }

    /**
     * columnComment has no constraint, so null is accepted, and equals treats two null comments as
     * equal.
     */
    public String getColumnComment() {
        return columnComment;
    }

    public String getTableName() {
        return tableName;
    }

    public String getAlias() {
        return alias;
    }

    public String getFilterType() {
        return filterType;
    }

    /**
     * regexType has no pattern, so any string or null passes validation even when filterType is
     * regex; the operation names in its schema description are documentation only.
     */
    public String getRegexType() {
        return regexType;
    }

    /**
     * dataType is a one-character string: the pattern ^([123])$ accepts "1", "2" or "3" and
     * rejects "4", "12" or "01".
     */
    public String getDataType() {
        return dataType;
    }

    /**
     * columnType is checked only for non-blank text and is not tied to dataType, so for example
     * varchar together with dataType "3" passes validation.
     */
    public String getColumnType() {
        return columnType;
    }

    public String getRegex() {
        return regex;
    }

    /**
     * regex, filterNormalType and matchValue carry no constraints, so validation accepts them even
     * when they are set alongside a filterType they do not belong to.
     */
    public String getFilterNormalType() {
        return filterNormalType;
    }

    /**
     * filterValue holds elements of any type and may be null or empty, so its equals and hashCode
     * depend on the element types it holds.
     */
    public List<Object> getFilterValue() {
        return filterValue;
    }

    public String getMatchValue() {
        return matchValue;
    }

    /**
     * Each setter assigns the argument as given and returns this, so a builder-style chain such as
     * setColumnId(...).setAlias(...) works on one instance.
     */
    public WorksheetFilterSettingDTO setColumnId(final Long columnId) {
        this.columnId = columnId;
        return this;
    }

    public WorksheetFilterSettingDTO setColumnName(final String columnName) {
        this.columnName = columnName;
        return this;
    }

    public WorksheetFilterSettingDTO setColumnComment(final String columnComment) {
        this.columnComment = columnComment;
        return this;
    }

    public WorksheetFilterSettingDTO setTableName(final String tableName) {
        this.tableName = tableName;
        return this;
    }

    public WorksheetFilterSettingDTO setAlias(final String alias) {
        this.alias = alias;
        return this;
    }

    public WorksheetFilterSettingDTO setFilterType(final String filterType) {
        this.filterType = filterType;
        return this;
    }

    public WorksheetFilterSettingDTO setRegexType(final String regexType) {
        this.regexType = regexType;
        return this;
    }

    public WorksheetFilterSettingDTO setDataType(final String dataType) {
        this.dataType = dataType;
        return this;
    }

    public WorksheetFilterSettingDTO setColumnType(final String columnType) {
        this.columnType = columnType;
        return this;
    }

    public WorksheetFilterSettingDTO setRegex(final String regex) {
        this.regex = regex;
        return this;
    }

    public WorksheetFilterSettingDTO setFilterNormalType(final String filterNormalType) {
        this.filterNormalType = filterNormalType;
        return this;
    }

    /**
     * The list reference is stored, not copied, so later changes to the caller's list show up here
     * and in equals and hashCode.
     */
    public WorksheetFilterSettingDTO setFilterValue(final List<Object> filterValue) {
        this.filterValue = filterValue;
        return this;
    }

    public WorksheetFilterSettingDTO setMatchValue(final String matchValue) {
        this.matchValue = matchValue;
        return this;
    }

    /**
     * Two filters are equal only when all thirteen fields match by equals, with null matching only
     * null; the check returns false at the first field that differs.
     */
    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof WorksheetFilterSettingDTO)) return false;
        final WorksheetFilterSettingDTO other = (WorksheetFilterSettingDTO) o;
        // canEqual is asked of the other object, so a subclass that overrides it can refuse
        // equality and keep equals symmetric.
        if (!other.canEqual((Object) this)) return false;
        final Object this$columnId = this.getColumnId();
        final Object other$columnId = other.getColumnId();
        if (this$columnId == null ? other$columnId != null : !this$columnId.equals(other$columnId)) return false;
        final Object this$columnName = this.getColumnName();
        final Object other$columnName = other.getColumnName();
        if (this$columnName == null ? other$columnName != null : !this$columnName.equals(other$columnName))
            return false;
        final Object this$columnComment = this.getColumnComment();
        final Object other$columnComment = other.getColumnComment();
        if (this$columnComment == null ? other$columnComment != null : !this$columnComment.equals(other$columnComment))
            return false;
        final Object this$tableName = this.getTableName();
        final Object other$tableName = other.getTableName();
        if (this$tableName == null ? other$tableName != null : !this$tableName.equals(other$tableName)) return false;
        final Object this$alias = this.getAlias();
        final Object other$alias = other.getAlias();
        if (this$alias == null ? other$alias != null : !this$alias.equals(other$alias)) return false;
        final Object this$filterType = this.getFilterType();
        final Object other$filterType = other.getFilterType();
        if (this$filterType == null ? other$filterType != null : !this$filterType.equals(other$filterType))
            return false;
        final Object this$regexType = this.getRegexType();
        final Object other$regexType = other.getRegexType();
        if (this$regexType == null ? other$regexType != null : !this$regexType.equals(other$regexType)) return false;
        final Object this$dataType = this.getDataType();
        final Object other$dataType = other.getDataType();
        if (this$dataType == null ? other$dataType != null : !this$dataType.equals(other$dataType)) return false;
        final Object this$columnType = this.getColumnType();
        final Object other$columnType = other.getColumnType();
        if (this$columnType == null ? other$columnType != null : !this$columnType.equals(other$columnType))
            return false;
        final Object this$regex = this.getRegex();
        final Object other$regex = other.getRegex();
        if (this$regex == null ? other$regex != null : !this$regex.equals(other$regex)) return false;
        final Object this$filterNormalType = this.getFilterNormalType();
        final Object other$filterNormalType = other.getFilterNormalType();
        if (this$filterNormalType == null ? other$filterNormalType != null : !this$filterNormalType.equals(other$filterNormalType))
            return false;
        final Object this$filterValue = this.getFilterValue();
        final Object other$filterValue = other.getFilterValue();
        // List equality compares elements pairwise in order, so the same values in a different
        // order make two filters unequal.
        if (this$filterValue == null ? other$filterValue != null : !this$filterValue.equals(other$filterValue))
            return false;
        final Object this$matchValue = this.getMatchValue();
        final Object other$matchValue = other.getMatchValue();
        if (this$matchValue == null ? other$matchValue != null : !this$matchValue.equals(other$matchValue))
            return false;
        return true;
    }

    protected boolean canEqual(final Object other) {
        return other instanceof WorksheetFilterSettingDTO;
    }

    /**
     * Folds all thirteen fields into one int in declaration order: multiply by 59, then add the
     * field's hash or 43 for null. With every field null the first steps give 102, then 102*59+43
     * = 6061, and by the sixth field the int overflows and wraps without error.
     */
    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final Object $columnId = this.getColumnId();
        result = result * PRIME + ($columnId == null ? 43 : $columnId.hashCode());
        final Object $columnName = this.getColumnName();
        result = result * PRIME + ($columnName == null ? 43 : $columnName.hashCode());
        final Object $columnComment = this.getColumnComment();
        result = result * PRIME + ($columnComment == null ? 43 : $columnComment.hashCode());
        final Object $tableName = this.getTableName();
        result = result * PRIME + ($tableName == null ? 43 : $tableName.hashCode());
        final Object $alias = this.getAlias();
        result = result * PRIME + ($alias == null ? 43 : $alias.hashCode());
        final Object $filterType = this.getFilterType();
        result = result * PRIME + ($filterType == null ? 43 : $filterType.hashCode());
        final Object $regexType = this.getRegexType();
        result = result * PRIME + ($regexType == null ? 43 : $regexType.hashCode());
        final Object $dataType = this.getDataType();
        result = result * PRIME + ($dataType == null ? 43 : $dataType.hashCode());
        final Object $columnType = this.getColumnType();
        result = result * PRIME + ($columnType == null ? 43 : $columnType.hashCode());
        final Object $regex = this.getRegex();
        result = result * PRIME + ($regex == null ? 43 : $regex.hashCode());
        final Object $filterNormalType = this.getFilterNormalType();
        result = result * PRIME + ($filterNormalType == null ? 43 : $filterNormalType.hashCode());
        final Object $filterValue = this.getFilterValue();
        result = result * PRIME + ($filterValue == null ? 43 : $filterValue.hashCode());
        final Object $matchValue = this.getMatchValue();
        result = result * PRIME + ($matchValue == null ? 43 : $matchValue.hashCode());
        return result;
    }

    @Override
    public String toString() {
        // Prints all thirteen fields in declaration order; nulls appear as the text null and
        // filterValue uses the list's own toString.
        return "WorksheetFilterSettingDTO(columnId=" + this.getColumnId() + ", columnName=" + this.getColumnName() + ", columnComment=" + this.getColumnComment() + ", tableName=" + this.getTableName() + ", alias=" + this.getAlias() + ", filterType=" + this.getFilterType() + ", regexType=" + this.getRegexType() + ", dataType=" + this.getDataType() + ", columnType=" + this.getColumnType() + ", regex=" + this.getRegex() + ", filterNormalType=" + this.getFilterNormalType() + ", filterValue=" + this.getFilterValue() + ", matchValue=" + this.getMatchValue() + ")";
    }
}
