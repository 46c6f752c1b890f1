/*
 * Mutable bean with eight fields describing an SQL execution result: counts, status code, a
 * payload typed as Object with its column headers, a message, a time and a nested query log. Each
 * setter stores its argument and returns this, so a result can be built in one chained expression.
 * equals, hashCode and toString all read every field through the getters, so a new field must be
 * added to all three to keep equal objects hashing alike.
 */
package com.zensadex.service.va.vo;

import com.fasterxml.jackson.annotation.JsonInclude;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

/**
 * sql\u6267\u884c\u7ed3\u679c\u3002
 */
@Schema(description = "sql\u6267\u884c\u7ed3\u679c\u5bf9\u8c61")
public class FeignSqlExecuteResultVO {
    /**
     * Wrapper types let total, code, effectRows and executeTime stay null when unset; equals
     * treats two nulls as equal and hashCode folds a null in as 43.
     */
    @Schema(description = "\u6570\u636e\u6761\u6570", example = "14447")
    private Long total;
    /**
     * code is compared with equals, not ==, so two Integer objects holding 200 match even though
     * 200 lies outside the -128 to 127 Integer cache.
     */
    @Schema(description = "\u72b6\u6001\u7801", example = "200")
    private Integer code;
    /**
     * \u6570\u4e3a\u57fa\u672c\u7c7b\u578b\u65f6, \u8868\u65e0\u5934, \u6b64\u5904\u53ea\u6709\u7b80\u5355\u7684\u6570\u636e;
     * <p> \u5f53\u4e3a\u5b9e\u4f8b\u7684DTO\u65f6, \u8868\u793a\u6210\u5b57\u6bb5\u7684\u5173\u7cfb, \u5373\u6709\u5934\u6570\u636e;
     * <p> \u591a\u4e2a\u5b9e\u4f8bDTO\u8868\u793a表\u4e4b\u95f4\u662f\u6709\u5173\u7cfb\u7684.
     */
    @Schema(description = "\u6570\u636e", example = "[]")
    @JsonInclude
    private Object data;
    /**
     * \u4ec5\u5f53\u6570\u636e{@link #data}\u662f \u5355\u6761\u5b9e\u4f8b\u81ea\u5b9a\u4e49\u7684DTO 或者 {@link java.util.List} 的实例时, \u6b64\u5934\u4fe1\u606f\u4f1a\u6709\u503c.
     */
    @Schema(description = "\u8868\u5934\u5b57\u6bb5", example = "[id\uff0cname]")
    private List<String> tableHeaders;

    /**
     * \u89e6\u53d1\u5f71\u54cd\u7684\u884c\u6570\u3002
     */
    @Schema(description = "\u5f71\u54cd\u884c\u6570", example = "15")
    private Long effectRows;
    /**
     * \u6267\u884c\u540e\u4fe1\u606f\u63d0\u793a
     */
    @Schema(description = "\u6267\u884c\u63d0\u793a\u6d88\u606f", example = "\u6267\u884c\u5931\u8d25")
    private String executeMessage;
    /**
     * \u6267\u884c\u8017\u65f6 \u5355\u4f4d \u6beb\u79d2
     */
    @Schema(description = "\u6267\u884c\u8017\u65f6(\u6beb\u79d2)", example = "15")
    private Long executeTime;

    private FeignQueryLogVO queryLog;


    public Long getTotal() {
        return total;
    }

    public Integer getCode() {
        return code;
    }

    /**
     * The field is declared as Object, so callers must check the runtime type before casting the
     * returned reference.
     */
    public Object getData() {
        return data;
    }

    public List<String> getTableHeaders() {
        return tableHeaders;
    }

    public Long getEffectRows() {
        return effectRows;
    }

    public String getExecuteMessage() {
        return executeMessage;
    }

    public Long getExecuteTime() {
        return executeTime;
    }

    public FeignQueryLogVO getQueryLog() {
        return queryLog;
    }

    /**
     * Fluent setter, so calls can chain, e.g. new
     * FeignSqlExecuteResultVO().setCode(200).setTotal(14447L).
     */
    public FeignSqlExecuteResultVO setTotal(final Long total) {
        this.total = total;
        return this;
    }

    public FeignSqlExecuteResultVO setCode(final Integer code) {
        this.code = code;
        return this;
    }

    public FeignSqlExecuteResultVO setData(final Object data) {
        this.data = data;
        return this;
    }

    /**
     * The caller's list is stored itself, not copied, so later changes to it alter this object's
     * equals and hashCode.
     */
    public FeignSqlExecuteResultVO setTableHeaders(final List<String> tableHeaders) {
        this.tableHeaders = tableHeaders;
        return this;
    }

    public FeignSqlExecuteResultVO setEffectRows(final Long effectRows) {
        this.effectRows = effectRows;
        return this;
    }

    public FeignSqlExecuteResultVO setExecuteMessage(final String executeMessage) {
        this.executeMessage = executeMessage;
        return this;
    }

    public FeignSqlExecuteResultVO setExecuteTime(final Long executeTime) {
        this.executeTime = executeTime;
        return this;
    }

    public FeignSqlExecuteResultVO setQueryLog(final FeignQueryLogVO queryLog) {
        this.queryLog = queryLog;
        return this;
    }

    @Override
    public boolean equals(final Object o) {
        // Checks identity first, then type, then other.canEqual(this), so a subclass that narrows
        // canEqual is not equal to a base instance in only one direction.
        if (o == this) return true;
        if (!(o instanceof FeignSqlExecuteResultVO)) return false;
        final FeignSqlExecuteResultVO other = (FeignSqlExecuteResultVO) o;
        if (!other.canEqual((Object) this)) return false;
        // Each field is compared null-safely and the method returns false at the first mismatch;
        // the field order matches hashCode.
        final Object this$total = this.getTotal();
        final Object other$total = other.getTotal();
        if (this$total == null ? other$total != null : !this$total.equals(other$total)) return false;
        final Object this$code = this.getCode();
        final Object other$code = other.getCode();
        if (this$code == null ? other$code != null : !this$code.equals(other$code)) return false;
        final Object this$effectRows = this.getEffectRows();
        final Object other$effectRows = other.getEffectRows();
        if (this$effectRows == null ? other$effectRows != null : !this$effectRows.equals(other$effectRows)) return false;
        final Object this$executeTime = this.getExecuteTime();
        final Object other$executeTime = other.getExecuteTime();
        if (this$executeTime == null ? other$executeTime != null : !this$executeTime.equals(other$executeTime))
            return false;
        // data uses its own equals: a List compares element by element, while an array would
        // compare only by identity.
        final Object this$data = this.getData();
        final Object other$data = other.getData();
        if (this$data == null ? other$data != null : !this$data.equals(other$data)) return false;
        final Object this$tableHeaders = this.getTableHeaders();
        final Object other$tableHeaders = other.getTableHeaders();
        if (this$tableHeaders == null ? other$tableHeaders != null : !this$tableHeaders.equals(other$tableHeaders))
            return false;
        final Object this$executeMessage = this.getExecuteMessage();
        final Object other$executeMessage = other.getExecuteMessage();
        if (this$executeMessage == null ? other$executeMessage != null : !this$executeMessage.equals(other$executeMessage))
            return false;
        final Object this$queryLog = this.getQueryLog();
        final Object other$queryLog = other.getQueryLog();
        if (this$queryLog == null ? other$queryLog != null : !this$queryLog.equals(other$queryLog)) return false;
        return true;
    }

    protected boolean canEqual(final Object other) {
        return other instanceof FeignSqlExecuteResultVO;
    }

    @Override
    public int hashCode() {
        // Starts at 1 and, for each field, multiplies by 59 and adds its hash, or 43 for null; a
        // null total gives 1*59+43 = 102, then a null code gives 102*59+43 = 6061. int overflow
        // wraps silently.
        final int PRIME = 59;
        int result = 1;
        final Object $total = this.getTotal();
        result = result * PRIME + ($total == null ? 43 : $total.hashCode());
        final Object $code = this.getCode();
        result = result * PRIME + ($code == null ? 43 : $code.hashCode());
        final Object $effectRows = this.getEffectRows();
        result = result * PRIME + ($effectRows == null ? 43 : $effectRows.hashCode());
        final Object $executeTime = this.getExecuteTime();
        result = result * PRIME + ($executeTime == null ? 43 : $executeTime.hashCode());
        final Object $data = this.getData();
        result = result * PRIME + ($data == null ? 43 : $data.hashCode());
        final Object $tableHeaders = this.getTableHeaders();
        result = result * PRIME + ($tableHeaders == null ? 43 : $tableHeaders.hashCode());
        final Object $executeMessage = this.getExecuteMessage();
        result = result * PRIME + ($executeMessage == null ? 43 : $executeMessage.hashCode());
        final Object $queryLog = this.getQueryLog();
        result = result * PRIME + ($queryLog == null ? 43 : $queryLog.hashCode());
        return result;
    }

    @Override
    public String toString() {
        // Concatenation prints null fields as null and calls toString on data, so a large payload
        // yields an equally large string.
        return "FeignSqlExecuteResultVO(total=" + this.getTotal() + ", code=" + this.getCode() + ", data=" + this.getData() + ", tableHeaders=" + this.getTableHeaders() + ", effectRows=" + this.getEffectRows() + ", executeMessage=" + this.getExecuteMessage() + ", executeTime=" + this.getExecuteTime() + ", queryLog=" + this.getQueryLog() + ")";
    }
}
