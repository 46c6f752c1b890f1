/*
 * Builds page parameters for offset-based paging: the builder collects page size, offset and
 * keyword, and the constructor marks the result as not using key-set paging.
 */
package com.zensadex.jdbc.plugin.common.model.sql;

public class CommonPageParam extends PageParam {

    private CommonPageParam(PageParam.Builder builder) {
        super(builder);
        this.useKeySetPagination = false;
    }


    @Override
    public String toString() {
        // Prints no field values, not even page size or offset.
        return "CommonPageParam()";
    }

    public static class Builder extends PageParam.Builder {

        /**
         * Rejects zero and negative sizes; offset has no such check, so a negative offset is
         * stored as given.
         */
        public CommonPageParam.Builder pageSize(int pageSize) {
            if (pageSize <= 0) {
                throw new IllegalArgumentException("Page size must be positive");
            }
            this.pageSize = pageSize;
            return this;
        }

        public CommonPageParam.Builder offset(int offset) {
            this.offset = offset;
            return this;
        }

        public CommonPageParam.Builder keyword(String keyword){
            this.keyword = keyword;
            return this;
        }

        public CommonPageParam build() {
            return new CommonPageParam(this);
        }
    }

}
