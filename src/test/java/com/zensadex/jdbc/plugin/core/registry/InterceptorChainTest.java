/*
 * Checks that ServiceRegistry hands back a proxy for a service annotated with @ServiceInterceptor.
 * Each call to a @MethodInterceptor method must publish an InterceptEvent to the subscribers of
 * InterceptorRegistry. The event carries the arguments, the data-source id from
 * DataSourceContextHolder, a start time and the outcome. A failure must keep the database message
 * two causes down, and unannotated methods must publish nothing.
 */
package com.zensadex.jdbc.plugin.core.registry;

import com.zensadex.jdbc.plugin.common.exception.JdbcException;
import com.zensadex.jdbc.plugin.common.handler.DataSourceContextHolder;
import com.zensadex.jdbc.plugin.common.model.interceptor.InterceptEvent;
import com.zensadex.jdbc.plugin.core.annotation.MethodInterceptor;
import com.zensadex.jdbc.plugin.core.annotation.ServiceInterceptor;
import com.zensadex.jdbc.plugin.core.api.IExecutorService;
import org.junit.jupiter.api.Test;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.jupiter.api.Assertions.*;

class InterceptorChainTest {

    /** A minimal executor in the shape of the plugins' executors, over an in-memory SQLite database. */
    @ServiceInterceptor
    public static class SqliteExecutor implements IExecutorService {
        /**
         * The connection belongs to the test's try block; the executor never closes it.
         */
        private final Connection connection;

        public SqliteExecutor(Connection connection) {
            this.connection = connection;
        }

        @Override
        @MethodInterceptor
        public Object execute(String sql) throws JdbcException {
            // Delegates to executeUpdate on the object itself.
            return executeUpdate(sql);
        }

        @Override
        public List<List<Object>> executeQuery(String sql, Object[] params) {
            // Fixed results without @MethodInterceptor, used to show that such methods publish no
            // event.
            return List.of();
        }

        @Override
        @MethodInterceptor
        public int executeUpdate(String sql) throws JdbcException {
            try (Statement statement = connection.createStatement()) {
                return statement.executeUpdate(sql);
            } catch (SQLException e) {
                // Only the SQLException message is kept; it is the text the test expects to find
                // two causes down.
                throw new JdbcException(e.getMessage());
            }
        }

        @Override
        public Long getTotalCount(String sql) {
            return 0L;
        }
    }

    @Test
    void proxiedCallPublishesEventAndKeepsDatabaseMessageWhereCallersReadIt() throws Exception {
        // The list lets the subscriber append while the test reads it. The subscriber is
        // registered on the shared InterceptorRegistry instance.
        List<InterceptEvent> events = new CopyOnWriteArrayList<>();
        InterceptorRegistry.getInstance().addSubscriber(events::add);
        try (Connection connection = DriverManager.getConnection("jdbc:sqlite::memory:")) {
            ServiceRegistry registry = new ServiceRegistry();
            registry.registerService(IExecutorService.class, new SqliteExecutor(connection));
            IExecutorService executor = registry.getService(IExecutorService.class).orElseThrow();
            assertFalse(executor instanceof SqliteExecutor, "annotated services are proxied");

            // The event context takes this id; the finally block clears it so that it does not
            // reach later tests on the same thread.
            DataSourceContextHolder.setDataSourceId(42L);
            executor.executeUpdate("CREATE TABLE t (id INTEGER)");
            // The latest event is read right after the call, so the test relies on it being
            // published before the call returns.
            InterceptEvent ok = events.getLast();
            assertTrue(ok.isSuccess());
            assertEquals("CREATE TABLE t (id INTEGER)", ok.getArgs()[0]);
            assertEquals(42L, ok.getContext().getDatasourceId());
            assertTrue(ok.getContext().getStartTime() > 0);

            // A missing table makes the SQLite call fail, which the proxy reports as a failed
            // event.
            Exception failure = assertThrows(Exception.class, () -> executor.executeUpdate("INSERT INTO missing VALUES (1)"));
            // the server reads the database's message at e.getCause().getCause().getMessage()
            assertInstanceOf(JdbcException.class, failure.getCause().getCause());
            assertTrue(failure.getCause().getCause().getMessage().contains("no such table: missing"));
            InterceptEvent failed = events.getLast();
            assertFalse(failed.isSuccess());
            assertNotNull(failed.getThrowable());

            // The event count before a call to an unannotated method; it must not change.
            int before = events.size();
            executor.getTotalCount("SELECT 1");
            assertEquals(before, events.size(), "methods without @MethodInterceptor publish nothing");
        } finally {
            DataSourceContextHolder.clear();
        }
    }
}
