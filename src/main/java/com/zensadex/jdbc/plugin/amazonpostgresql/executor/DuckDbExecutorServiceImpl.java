/*
 * Runs SQL against the bound DuckDB JDBC connection and returns results in several shapes: the
 * converted result of SqlDataHandelUtils, raw rows as lists, an update count, or a single count
 * value. Each method opens its statement and result set in try-with-resources and closes them
 * before returning, leaving the shared connection open. Database errors are rewritten by
 * formatErrMsg into a JdbcException whose message is either a fixed user-facing text for known
 * file and type errors or the driver's own message.
 */
package com.zensadex.jdbc.plugin.amazonpostgresql.executor;

import com.zensadex.jdbc.plugin.common.exception.JdbcException;
import com.zensadex.jdbc.plugin.common.utils.SqlDataHandelUtils;
import com.zensadex.jdbc.plugin.core.annotation.MethodInterceptor;
import com.zensadex.jdbc.plugin.core.annotation.ServiceInterceptor;
import com.zensadex.jdbc.plugin.core.api.IExecutorService;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

@ServiceInterceptor
public class DuckDbExecutorServiceImpl implements IExecutorService {

    /**
     * Lowercase fragments that formatErrMsg matches against the lowercased driver message; they
     * must stay lowercase for the contains tests to match.
     */
    private final static String ERR_MSG_COLUMN_NOT_EXIST = "does not have a column named";
    private final static String ERR_MSG_ILLEGAL_DATA_CAST = "unimplemented type for cast";
    private final static String ERR_MSG_URL_NOT_FOUND = "unable to connect to url";
    private final static String ERR_MSG_FILE_NOT_FOUND = "cannot open file";
    private final static String ERR_MSG_NO_FILES_FOUND = "no files found that match the pattern";

    /**
     * Supplied by the plugin at bind time and shared by every call; this class never closes it.
     */
    private final Connection connection;

    public DuckDbExecutorServiceImpl(Connection connection) {
        this.connection = connection;
    }
    @MethodInterceptor
    @Override
    public Object execute(String sql) throws JdbcException {
        // Only null or empty SQL is rejected here; whitespace-only SQL passes and fails in the
        // driver, where formatErrMsg handles the message.
        if (StringUtils.isEmpty(sql)) {
            throw new JdbcException("执行的sql不能为空");
        }
        try (PreparedStatement preparedStatement = connection.prepareStatement(sql);
             ResultSet resultSet = preparedStatement.executeQuery()) {
            return SqlDataHandelUtils.handleResData(resultSet);
        }catch (Exception e) {
            String message = formatErrMsg(e);
            throw new JdbcException(message);
        }
    }

    @MethodInterceptor
    public List<List<Object>> executeQuery(String sql, Object[] params) throws JdbcException {
        if (connection == null) {
            throw new JdbcException("连接配置信息不能为空");
        }

        if (sql == null || sql.trim().isEmpty()) {
            throw new JdbcException("SQL 查询语句不能为空");
        }

        List<List<Object>> result = new ArrayList<>();
        try (PreparedStatement pstmt = connection.prepareStatement(sql)) {
            // Parameters bind to placeholders from index 1, so params[0] fills the first ?; with
            // null or empty params the SQL runs with nothing bound.
            if (params != null && params.length > 0) {
                for (int i = 0; i < params.length; i++) {
                    pstmt.setObject(i + 1, params[i]);
                }
            }
            try (ResultSet rs = pstmt.executeQuery()) {
                while (rs.next()) {
                    List<Object> row = new ArrayList<>();
                    // The column count is read from metadata for each row, and each row list holds
                    // its values in column order via getObject.
                    int columnCount = rs.getMetaData().getColumnCount();
                    for (int i = 1; i <= columnCount; i++) {
                        row.add(rs.getObject(i));
                    }
                    result.add(row);
                }
            }
        } catch (SQLException e) {
            String message = formatErrMsg(e);
            throw new JdbcException(message);
        }
        return result;
    }

    @MethodInterceptor
    public int executeUpdate(String sql) throws JdbcException {
        if (connection == null) {
            throw new JdbcException("连接配置信息不能为空");
        }

        if (sql == null || sql.trim().isEmpty()) {
            throw new JdbcException("SQL 更新语句不能为空");
        }

        try (PreparedStatement pstmt = connection.prepareStatement(sql)) {
            // Returns the driver's affected-row count.
            return pstmt.executeUpdate();
        } catch (SQLException e) {
            String message = formatErrMsg(e);
            throw new JdbcException(message);
        }
    }

    @MethodInterceptor
    public Long getTotalCount(String sql) throws JdbcException {
        if (connection == null || sql == null || sql.trim().isEmpty()) {
            throw new JdbcException("连接信息或SQL语句不能为空");
        }
        try (PreparedStatement ps = connection.prepareStatement(sql);
             ResultSet rs = ps.executeQuery()) {
            // Reads only the first column of the first row, as from SELECT COUNT(*) ...; an empty
            // result returns 0.
            if (rs.next()) {
                return rs.getLong(1);
            }
            return 0L;
        } catch (SQLException e) {
            String message = formatErrMsg(e);
            throw new JdbcException(message);
        }
    }

    private static String formatErrMsg(Throwable e) {
        // Returns an empty string when the exception has no message.
        String message = e.getMessage();

        if (message == null) {
            return "";
        }

        // The first matching fragment wins, checked in this order: missing column, bad cast, then
        // unreachable URL or file. Any other message keeps the driver's text.
        if (message.toLowerCase().contains(ERR_MSG_COLUMN_NOT_EXIST)) {
            return "表头不规则，请检查文件格式";
        } else if (message.toLowerCase().contains(ERR_MSG_ILLEGAL_DATA_CAST)) {
            return "非法的数据类型转换";
        } else if (message.toLowerCase().contains(ERR_MSG_URL_NOT_FOUND) || message.toLowerCase().contains(ERR_MSG_FILE_NOT_FOUND)
                || message.toLowerCase().contains(ERR_MSG_NO_FILES_FOUND)) {
            return "数据读取失败";
        }

        return message;
    }
}
