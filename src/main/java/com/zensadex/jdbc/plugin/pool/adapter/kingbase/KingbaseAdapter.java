/*
 * Reuses the PostgreSQL adapter unchanged, swapping only the driver enum, database type and
 * isolated package prefix passed to its protected constructor.
 */
package com.zensadex.jdbc.plugin.pool.adapter.kingbase;

import com.zensadex.jdbc.plugin.common.enums.DbTypeEnum;
import com.zensadex.jdbc.plugin.common.enums.DriverVersionEnum;
import com.zensadex.jdbc.plugin.pool.adapter.amazon.postgresql.AmazonPostgreSqlAdapter;

/**
 * 人大金仓 Kingbase 适配器：kingbase8 驱动（PostgreSQL 协议），所有版本共用一个 jar；
 * URL、SSL 属性与时区处理同 PostgreSQL
 */
public class KingbaseAdapter extends AmazonPostgreSqlAdapter {

    public KingbaseAdapter() {
        super(DriverVersionEnum.KINGBASE_8, DbTypeEnum.KINGBASE, "com.kingbase8");
    }
}
