/*
 * Holds SQL execution settings bound from zensadex.sql-execute and bound again on a context
 * refresh: a flag that limits execution to queries, defaulting to true, and the keyword that marks
 * a query, defaulting to select.
 */
package com.zensadex.server.va.props;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.cloud.context.config.annotation.RefreshScope;
import org.springframework.stereotype.Component;

/**
 * @ClassName SqlExecuteProperties
 * @Desc 执行配置
 */
@Component
@RefreshScope
@ConfigurationProperties(prefix = SqlExecuteProperties.PREFIX)
public class SqlExecuteProperties {

    public static final String PREFIX = "zensadex.sql-execute";

    private Boolean onlySupportSelect = true;

    /**
     * Lower-case by default; this class does no case handling of its own.
     */
    private String querySqlFlag = "select";

    public Boolean getOnlySupportSelect() {
        return onlySupportSelect;
    }

    public String getQuerySqlFlag() {
        return querySqlFlag;
    }

    public void setOnlySupportSelect(final Boolean onlySupportSelect) {
        this.onlySupportSelect = onlySupportSelect;
    }

    public void setQuerySqlFlag(final String querySqlFlag) {
        this.querySqlFlag = querySqlFlag;
    }
}
