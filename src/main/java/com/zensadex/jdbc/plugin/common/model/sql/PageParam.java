/*
 * Base of the paging parameter classes: a nested builder gathers size, offset, keyword and
 * last-seen value, and the protected constructor copies them into final fields. The builder has no
 * build method, so instances come only from subclasses, whose constructors then set the key-set
 * flag.
 */
package com.zensadex.jdbc.plugin.common.model.sql;

import java.util.Date;

public class PageParam {
    protected final int pageSize;
    protected final int offset;
    protected final String keyword;
    protected final Object lastValue;
    protected final Class<?> valueType;
    /**
     * Not final, so a subclass constructor can set it after super(builder) returns.
     */
    protected boolean useKeySetPagination;

    protected PageParam(Builder builder) {
        this.pageSize = builder.pageSize;
        this.offset = builder.offset;
        this.keyword = builder.keyword;
        this.lastValue = builder.lastValue;
        this.valueType = builder.valueType;
    }

    /**
     * Requires a non-null valueType: when it was never set, isAssignableFrom throws
     * NullPointerException, and the same holds for isDateType.
     */
    public boolean isNumericType() {
        return Number.class.isAssignableFrom(valueType);
    }

    public boolean isDateType() {
        return Date.class.isAssignableFrom(valueType);
    }

    public int getPageSize() {
        return pageSize;
    }

    public int getOffset() {
        return offset;
    }

    public String getKeyword() {
        return keyword;
    }

    public Object getLastValue() {
        return lastValue;
    }

    public Class<?> getValueType() {
        return valueType;
    }

    public boolean isUseKeySetPagination() {
        return useKeySetPagination;
    }

    protected static class Builder {
        /**
         * Defaults are 100 rows per page, starting at offset 0.
         */
        protected int pageSize = 100;
        protected int offset = 0;
        protected String keyword;
        protected Object lastValue;
        protected Class<?> valueType;

        /**
         * Accepts Number, String, Date and their subclasses, e.g. Integer or java.sql.Timestamp;
         * Boolean.class throws IllegalArgumentException, and null throws NullPointerException.
         */
        public Builder valueType(Class<?> valueType) {
            if (Number.class.isAssignableFrom(valueType) ||
                String.class.isAssignableFrom(valueType) ||
                Date.class.isAssignableFrom(valueType)) {
                this.valueType = valueType;
                return this;
            }
            throw new IllegalArgumentException("Unsupported value type");
        }
    }
}
