/*
 * Builds page parameters for key-set paging, where the next page starts after the last value seen;
 * the constructor sets the key-set flag, and offset keeps its default of 0.
 */
package com.zensadex.jdbc.plugin.common.model.sql;

public class KeySetPageParam extends PageParam {

    private KeySetPageParam(PageParam.Builder builder) {
        super(builder);
        this.useKeySetPagination = true;
    }

    public static class Builder extends PageParam.Builder {

        public KeySetPageParam.Builder pageSize(int pageSize) {
            if (pageSize <= 0) {
                throw new IllegalArgumentException("Page size must be positive");
            }
            this.pageSize = pageSize;
            return this;
        }

        /**
         * Derives valueType from the value's runtime class, e.g. 42L gives Long; a null value
         * leaves valueType unchanged, and unlike valueType(Class) no type check is applied.
         */
        public KeySetPageParam.Builder lastValue(Object lastValue) {
            this.lastValue = lastValue;
            if (this.lastValue != null) {
                this.valueType = lastValue.getClass();
            }
            return this;
        }

        public PageParam.Builder keyword(String keyword){
            this.keyword = keyword;
            return this;
        }

        public KeySetPageParam build() {
            return new KeySetPageParam(this);
        }
    }

}
