/*
 * Maps each supported database type to a single shared adapter instance and returns it by type.
 * The map is filled once in the static initialiser and only read after that, so concurrent lookups
 * need no locking. The version detector and the jar path helper both call this factory before they
 * load a driver or build a jar path. If the enum has a type with no entry here, that type cannot
 * be used anywhere that goes through getAdapter.
 */
package com.zensadex.jdbc.plugin.pool.factory;

import com.zensadex.jdbc.plugin.common.enums.DbTypeEnum;
import com.zensadex.jdbc.plugin.pool.adapter.amazon.mysql.AmazonMySqlAdapter;
import com.zensadex.jdbc.plugin.pool.adapter.amazon.postgresql.AmazonPostgreSqlAdapter;
import com.zensadex.jdbc.plugin.pool.adapter.clickhouse.ClickHouseAdapter;
import com.zensadex.jdbc.plugin.pool.adapter.db2.Db2Adapter;
import com.zensadex.jdbc.plugin.pool.adapter.doris.DorisAdapter;
import com.zensadex.jdbc.plugin.pool.adapter.duckdb.DuckDbAdapter;
import com.zensadex.jdbc.plugin.pool.adapter.iotdb.IotDbAdapter;
import com.zensadex.jdbc.plugin.pool.adapter.kingbase.KingbaseAdapter;
import com.zensadex.jdbc.plugin.pool.adapter.mariadb.MariaDbAdapter;
import com.zensadex.jdbc.plugin.pool.adapter.mysql.MySqlAdapter;
import com.zensadex.jdbc.plugin.pool.adapter.oracle.OracleAdapter;
import com.zensadex.jdbc.plugin.pool.adapter.polar.mysql.PolarMySqlAdapter;
import com.zensadex.jdbc.plugin.pool.adapter.polar.x.PolarxAdapter;
import com.zensadex.jdbc.plugin.pool.adapter.selectdb.SelectDbAdapter;
import com.zensadex.jdbc.plugin.pool.adapter.sqlserver.SqlServerAdapter;
import com.zensadex.jdbc.plugin.pool.adapter.starrocks.StarRocksAdapter;
import com.zensadex.jdbc.plugin.pool.adapter.tdsql.a.TdsqlaAdapter;
import com.zensadex.jdbc.plugin.pool.adapter.tdsql.c.TdsqlcAdapter;
import com.zensadex.jdbc.plugin.pool.adapter.tdsql.mysql.TdsqlMySqlAdapter;
import com.zensadex.jdbc.plugin.pool.adapter.tidb.TiDbAdapter;
import com.zensadex.jdbc.plugin.pool.api.DataSourceAdapter;
import com.zensadex.jdbc.plugin.pool.exception.PoolException;

import java.util.EnumMap;
import java.util.Map;

/**
 * 数据源适配器工厂：数据库类型 → 适配器（适配器无状态，共用一个实例）
 */
public final class DataSourceAdapterFactory {

    /**
     * EnumMap stores entries in ordinal order. A type with no put below, such as POSTGRESQL, has
     * no entry, so get returns null for it and getAdapter turns that into an exception.
     */
    private static final Map<DbTypeEnum, DataSourceAdapter> ADAPTERS = new EnumMap<>(DbTypeEnum.class);

    static {
        // One instance per type is shared by every caller and thread. Each adapter must therefore
        // keep no per-call state.
        ADAPTERS.put(DbTypeEnum.MYSQL, new MySqlAdapter());
        ADAPTERS.put(DbTypeEnum.MARIADB, new MariaDbAdapter());
        ADAPTERS.put(DbTypeEnum.DORIS, new DorisAdapter());
        ADAPTERS.put(DbTypeEnum.SELECTDB, new SelectDbAdapter());
        ADAPTERS.put(DbTypeEnum.STARROCKS, new StarRocksAdapter());
        ADAPTERS.put(DbTypeEnum.TIDB, new TiDbAdapter());
        ADAPTERS.put(DbTypeEnum.POLARMYSQL, new PolarMySqlAdapter());
        ADAPTERS.put(DbTypeEnum.POLARX, new PolarxAdapter());
        ADAPTERS.put(DbTypeEnum.TDSQLMYSQL, new TdsqlMySqlAdapter());
        ADAPTERS.put(DbTypeEnum.TDSQLC, new TdsqlcAdapter());
        ADAPTERS.put(DbTypeEnum.TDSQLA, new TdsqlaAdapter());
        ADAPTERS.put(DbTypeEnum.AMAZONMYSQL, new AmazonMySqlAdapter());
        ADAPTERS.put(DbTypeEnum.AMAZONPOSTGRESQL, new AmazonPostgreSqlAdapter());
        ADAPTERS.put(DbTypeEnum.KINGBASE, new KingbaseAdapter());
        ADAPTERS.put(DbTypeEnum.ORACLE, new OracleAdapter());
        ADAPTERS.put(DbTypeEnum.SQLSERVER, new SqlServerAdapter());
        ADAPTERS.put(DbTypeEnum.IBMDB2, new Db2Adapter());
        ADAPTERS.put(DbTypeEnum.CLICKHOUSE, new ClickHouseAdapter());
        ADAPTERS.put(DbTypeEnum.IOTDB, new IotDbAdapter());
        ADAPTERS.put(DbTypeEnum.DUCKDB, new DuckDbAdapter());
    }

    /**
     * 获取适配器；没有适配器的类型抛出 {@link PoolException}
     */
    public static DataSourceAdapter getAdapter(DbTypeEnum dbType) {
        // A null type skips the map lookup and follows the same path as an unregistered type. Both
        // cases end in one PoolException, whose message shows the type, or the text null when the
        // type is null.
        DataSourceAdapter adapter = dbType == null ? null : ADAPTERS.get(dbType);
        if (adapter == null) {
            throw new PoolException("不支持的数据库类型: " + dbType + "，没有对应的连接适配器");
        }
        return adapter;
    }

    private DataSourceAdapterFactory() {
    }
}
