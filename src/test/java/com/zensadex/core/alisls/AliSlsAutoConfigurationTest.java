/*
 * Tests the SLS logging starter by building an application context from only those
 * auto-configuration classes listed for the starter's package. With the feature off, the context
 * must start without any SLS beans. With it on, a WARN line must reach the stub server and be read
 * back through SlsLogService, and an INFO line must not. The Logback state is recorded once before
 * any test, so the appender, filters and levels the starter adds can be undone after the last
 * test. The stub server is opened in that same setup and closed at the very end.
 */
package com.zensadex.core.alisls;

import static org.assertj.core.api.Assertions.assertThat;
import static org.junit.jupiter.api.Assertions.assertEquals;

import ch.qos.logback.classic.Level;
import ch.qos.logback.classic.LoggerContext;
import ch.qos.logback.classic.turbo.TurboFilter;
import ch.qos.logback.core.Appender;

import com.aliyun.openservices.log.Client;
import com.aliyun.openservices.log.common.LogItem;
import com.aliyun.openservices.log.common.Project;
import com.aliyun.openservices.log.exception.LogException;
import com.zensadex.core.alisls.service.SlsLogService;
import com.zensadex.stubs.sls.SlsStubServer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.slf4j.LoggerFactory;
import org.springframework.boot.autoconfigure.AutoConfiguration;
import org.springframework.boot.autoconfigure.AutoConfigurations;
import org.springframework.boot.context.annotation.ImportCandidates;
import org.springframework.boot.test.context.runner.ApplicationContextRunner;

/**
 * The starter as Spring Boot loads it (AutoConfiguration.imports), shipping log lines to the SLS
 * stand-in of stubs/ and reading them back through SlsLogService. The SDK takes no port in its
 * endpoint, so the stand-in listens on port 80 of loopback.
 */
class AliSlsAutoConfigurationTest {

    /**
     * One server for the whole class: opened in startLogService and closed in
     * detachAppenderAndStop after the appenders that send to it are stopped.
     */
    static SlsStubServer sls;

    /**
     * The cast holds only while SLF4J is bound to Logback.
     */
    static final LoggerContext LOGGING = (LoggerContext) LoggerFactory.getILoggerFactory();

    /**
     * Copied when the class loads, before any context runs, so cleanup can drop any turbo filter
     * added afterwards.
     */
    static final List<TurboFilter> TURBO_FILTERS = new ArrayList<>(LOGGING.getTurboFilterList());

    /**
     * Logger name to its level before the tests; a null value means the level was inherited.
     */
    static final Map<String, Level> LEVELS = new HashMap<>();

    @BeforeAll
    static void startLogService() throws Exception {
        // Only loggers that exist at this point get an entry, so at cleanup LEVELS.get returns
        // null for loggers created later and sets them back to inheriting.
        LOGGING.getLoggerList().forEach(logger -> LEVELS.put(logger.getName(), logger.getLevel()));
        sls = new SlsStubServer(80);
    }

    @AfterAll
    static void detachAppenderAndStop() {
        // retainAll removes every turbo filter not present in the snapshot taken at class load.
        LOGGING.getTurboFilterList().retainAll(TURBO_FILTERS);
        for (ch.qos.logback.classic.Logger logger : LOGGING.getLoggerList()) {
            // Only loggers carrying the appender named "sls-appender" are reset; the appender is
            // stopped before it is detached.
            Appender<?> appender = logger.getAppender("sls-appender");
            if (appender != null) {
                appender.stop();
                logger.detachAppender("sls-appender");
                logger.setLevel(LEVELS.get(logger.getName()));
            }
        }
        sls.close();
    }

    /**
     * Reads the AutoConfiguration.imports candidates on the classpath, keeps those under the
     * starter's package and loads them, so the test sees exactly what Spring Boot would register;
     * each test adds its own properties on top.
     */
    private final ApplicationContextRunner runner = new ApplicationContextRunner()
            .withConfiguration(AutoConfigurations.of(ImportCandidates.load(AutoConfiguration.class, getClass().getClassLoader())
                    .getCandidates().stream().filter(name -> name.startsWith("com.zensadex.core.alisls."))
                    .map(this::load).toArray(Class<?>[]::new)))
            .withPropertyValues("spring.application.name=zensadex-va", "spring.profiles.active=test");

    /**
     * Turns the checked exception into an unchecked one so the method can be used in the stream
     * above.
     */
    private Class<?> load(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    void slsIsOffUnlessEnabled() {
        // No zensadex.sls.enabled property is set here, so neither the service nor the SDK client
        // may exist, yet the context must still start.
        runner.run(context -> assertThat(context).hasNotFailed()
                .doesNotHaveBean(SlsLogService.class).doesNotHaveBean(Client.class));
    }

    @Test
    void loggedLineIsShippedAndFoundThroughSlsLogService() {
        // A random marker makes the query match only lines written by this run.
        String marker = UUID.randomUUID().toString();
        runner.withPropertyValues("zensadex.sls.enabled=true", "zensadex.sls.endpoint=http://localhost",
                        "zensadex.sls.access-id=test-id", "zensadex.sls.access-key=test-key",
                        "zensadex.sls.project-name=zensadex-logs", "zensadex.sls.log-store-name=va-logstore",
                        "zensadex.sls.linger-ms=100")
                .run(context -> {
                    SlsLogService service = context.getBean(SlsLogService.class);
                    // Epoch seconds; the query window is then now-60 to now+60, which tolerates
                    // clock skew of up to a minute.
                    int now = (int) (System.currentTimeMillis() / 1000);
                    // Both lines contain the marker, so the later size check of 1 shows the WARN
                    // line was shipped and the INFO line was not.
                    LoggerFactory.getLogger("com.zensadex.server.va.service.FileService").warn("upload {} failed", marker);
                    LoggerFactory.getLogger("com.zensadex.server.va.service.FileService").info("not shipped {}", marker);

                    List<LogItem> found = List.of();
                    // Polls up to 100 times at 100 ms, about ten seconds in total, and stops as
                    // soon as anything is found; linger-ms=100 keeps the batch delay short.
                    for (int i = 0; i < 100 && found.isEmpty(); i++) {
                        Thread.sleep(100);
                        try {
                            found = service.queryLog("zensadex-logs", "va-logstore", marker, now - 60, now + 60);
                        } catch (LogException logStoreNotYetWritten) {
                            // the stand-in knows a project and log store once the first batch arrived
                        }
                    }

                    assertEquals(1, found.size());
                    Map<String, String> contents = new HashMap<>();
                    // Flattens the log item into field name to value, so message and level can be
                    // checked by key.
                    found.getFirst().GetLogContents().forEach(c -> contents.put(c.GetKey(), c.GetValue()));
                    assertEquals("upload " + marker + " failed", contents.get("message"));
                    assertEquals("WARN", contents.get("level"));
                    // The only project listed is the one the shipped batch created.
                    assertThat(service.queryProjects()).extracting(Project::getProjectName).containsExactly("zensadex-logs");
                    // Page 1 with size 10 lists the single log store.
                    assertEquals(List.of("va-logstore"), service.queryLogStorePage("zensadex-logs", 1, 10));
                });
    }
}
