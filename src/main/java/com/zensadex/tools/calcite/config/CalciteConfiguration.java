/*
 * Registers three Spring beans: an exception handler, a SQL parser extension loader and an
 * optimizer rule registry. Each is built with its no-argument constructor, and none depends on
 * another.
 */
package com.zensadex.tools.calcite.config;

import com.zensadex.tools.calcite.handel.CalciteStarterExceptionHandler;
import com.zensadex.tools.calcite.rule.OptimizerRuleRegistry;
import com.zensadex.tools.calcite.service.SqlParserExtensionLoader;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class CalciteConfiguration {

    @Bean
    public CalciteStarterExceptionHandler calciteStarterExceptionHandler() {
        return new CalciteStarterExceptionHandler();
    }

    @Bean
    public SqlParserExtensionLoader sqlParserExtensionLoader() {
        return new SqlParserExtensionLoader();
    }

    @Bean
    public OptimizerRuleRegistry optimizerRuleRegistry() {
        return new OptimizerRuleRegistry();
    }


}
