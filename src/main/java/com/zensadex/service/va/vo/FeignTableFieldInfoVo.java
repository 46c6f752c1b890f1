/*
 * Plain bean for one column's metadata, with getters and void setters that, unlike the other beans
 * here, cannot be chained. It overrides neither equals nor hashCode, so two instances with the
 * same values are still unequal.
 */
package com.zensadex.service.va.vo;

public class FeignTableFieldInfoVo {
    private String fieldName;
    private String dataType;
    private Integer length;
    private Integer numericScale;
    /**
     * isNullable and isKey are kept as free-form strings; no format is enforced here.
     */
    private String isNullable;
    private String defaultValue;
    private String isKey;
    private String fieldComment;

    public String getFieldName() {
        return fieldName;
    }

    public String getDataType() {
        return dataType;
    }

    public Integer getLength() {
        return length;
    }

    public Integer getNumericScale() {
        return numericScale;
    }

    public String getIsNullable() {
        return isNullable;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public String getIsKey() {
        return isKey;
    }

    public String getFieldComment() {
        return fieldComment;
    }

    public void setFieldName(final String fieldName) {
        this.fieldName = fieldName;
    }

    public void setDataType(final String dataType) {
        this.dataType = dataType;
    }

    /**
     * length and numericScale are Integer, so both may remain null when never set.
     */
    public void setLength(final Integer length) {
        this.length = length;
    }

    public void setNumericScale(final Integer numericScale) {
        this.numericScale = numericScale;
    }

    public void setIsNullable(final String isNullable) {
        this.isNullable = isNullable;
    }

    public void setDefaultValue(final String defaultValue) {
        this.defaultValue = defaultValue;
    }

    public void setIsKey(final String isKey) {
        this.isKey = isKey;
    }

    public void setFieldComment(final String fieldComment) {
        this.fieldComment = fieldComment;
    }

}
