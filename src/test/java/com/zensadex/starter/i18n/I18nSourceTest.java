/*
 * Runs the i18n auto configuration in a web application context whose class loader can see two
 * properties files written to a temporary folder, with spring.messages.basename set to their base
 * name "app". Each lookup runs through inLanguage, which binds a mock request carrying the lang
 * header to the current thread and unbinds it afterwards, so the bundle I18nSource reads depends
 * on that header.
 */
package com.zensadex.starter.i18n;

import static org.assertj.core.api.Assertions.assertThat;

import com.zensadex.starter.i18n.config.I18nAutoConfiguration;
import com.zensadex.starter.i18n.service.I18nSource;

import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.boot.autoconfigure.AutoConfigurations;
import org.springframework.boot.autoconfigure.context.PropertyPlaceholderAutoConfiguration;
import org.springframework.boot.test.context.runner.WebApplicationContextRunner;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * The i18n starter in a servlet application: I18nSource reads a bundle of the application's, in
 * the language the request's lang header names.
 */
class I18nSourceTest {

    @Test
    void messageFollowsTheLangHeaderAndFillsNamedParameters(@TempDir Path bundle) throws Exception {
        // The file names are the base name "app" plus the en_US and zh_CN locale suffixes.
        Files.writeString(bundle.resolve("app_en_US.properties"), "greeting=Hello {name}\n", StandardCharsets.UTF_8);
        Files.writeString(bundle.resolve("app_zh_CN.properties"), "greeting=你好 {name}\n", StandardCharsets.UTF_8);
        // The temporary folder is added ahead of the test's own class loader as its child, so the
        // two files load as classpath resources.
        ClassLoader loader = new URLClassLoader(new URL[]{bundle.toUri().toURL()}, getClass().getClassLoader());
        // PropertyPlaceholderAutoConfiguration is loaded next to the i18n configuration under
        // test.
        new WebApplicationContextRunner().withClassLoader(loader).withPropertyValues("spring.messages.basename=app")
                .withConfiguration(AutoConfigurations.of(PropertyPlaceholderAutoConfiguration.class, I18nAutoConfiguration.class))
                .run(context -> {
                    I18nSource source = context.getBean(I18nSource.class);
                    // Without parameters the {name} placeholder is left in the text as written.
                    assertThat(inLanguage("en_US", () -> source.getMessage("greeting"))).isEqualTo("Hello {name}");
                    // The map fills {name} by its name, giving "你好 Li" from the zh_CN bundle.
                    assertThat(inLanguage("zh_CN", () -> source.getMessage("greeting", Map.of("name", "Li"))))
                            .isEqualTo("你好 Li");
                    // an unknown code comes back as itself
                    assertThat(inLanguage("en_US", () -> source.getMessage("missing"))).isEqualTo("missing");
                });
    }

    /**
     * The attributes are reset in finally so no request stays bound to the thread, even when the
     * lookup throws.
     */
    private static String inLanguage(String lang, java.util.function.Supplier<String> message) {
        MockHttpServletRequest request = new MockHttpServletRequest();
        request.addHeader("lang", lang);
        RequestContextHolder.setRequestAttributes(new ServletRequestAttributes(request));
        try {
            return message.get();
        } finally {
            RequestContextHolder.resetRequestAttributes();
        }
    }
}
