package com.zensadex.starter.i18n.config;

import com.zensadex.starter.i18n.service.I18nSource;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.autoconfigure.AutoConfiguration;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnWebApplication;
import org.springframework.boot.autoconfigure.context.MessageSourceAutoConfiguration;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Import;
import org.springframework.context.support.AbstractApplicationContext;
import org.springframework.context.support.ResourceBundleMessageSource;

/**
 * 国际化：I18nSource 按请求头 lang 取 spring.messages.basename（默认 messages）中的文案
 */
@AutoConfiguration(after = MessageSourceAutoConfiguration.class)
@ConditionalOnWebApplication(type = ConditionalOnWebApplication.Type.SERVLET)
@Import(I18nSource.class)
public class I18nAutoConfiguration {

    /**
     * Boot makes its ResourceBundleMessageSource only when the bundle exists; I18nSource needs one
     * either way, and an unknown code then falls back to the code itself.
     */
    @Bean(AbstractApplicationContext.MESSAGE_SOURCE_BEAN_NAME)
    @ConditionalOnMissingBean(name = AbstractApplicationContext.MESSAGE_SOURCE_BEAN_NAME)
    public ResourceBundleMessageSource messageSource(@Value("${spring.messages.basename:messages}") String[] basenames) {
        // Registered under the bean name the context looks up for its MessageSource. Under any
        // other name it would not be used.
        ResourceBundleMessageSource messageSource = new ResourceBundleMessageSource();
        // A comma-separated spring.messages.basename becomes several bundles searched in order,
        // for example "messages,errors".
        messageSource.setBasenames(basenames);
        // Properties files are read as UTF-8, so Chinese text needs no unicode escapes.
        messageSource.setDefaultEncoding("UTF-8");
        return messageSource;
    }
}
