/*
 * Starts a local webhook receiver with a signing secret, boots the web and i18n auto-configuration
 * in a web context aimed at that receiver, sends two alerts through FeishuRobotsService, and then
 * checks what the receiver kept. The four-argument overload is expected to send a card whose text
 * joins the message and location as boom【A.java:1】. The three-argument overload is expected to
 * send a plain message under content.text.
 */
package com.zensadex.starter.web;

import static org.assertj.core.api.Assertions.assertThat;

import com.zensadex.starter.common.enums.EnvironmentTypeEnum;
import com.zensadex.starter.i18n.config.I18nAutoConfiguration;
import com.zensadex.starter.web.config.WebAutoConfiguration;
import com.zensadex.starter.web.service.FeishuRobotsService;
import com.zensadex.stubs.feishu.FeishuWebhookReceiver;

import org.junit.jupiter.api.Test;
import org.springframework.boot.autoconfigure.AutoConfigurations;
import org.springframework.boot.test.context.runner.WebApplicationContextRunner;

class FeishuAlertTest {

    @Test
    void alertsReachTheWebhook() throws Exception {
        // Port 0 lets the system pick a free port, and url() reports it, so the configured URL
        // always matches. The receiver refuses a message whose sign field does not match its own
        // secret, so the secret configured below has to be the same value.
        try (FeishuWebhookReceiver receiver = FeishuWebhookReceiver.start(0, "s3cret")) {
            new WebApplicationContextRunner()
                    .withConfiguration(AutoConfigurations.of(WebAutoConfiguration.class, I18nAutoConfiguration.class))
                    .withPropertyValues("spring.application.name=va-test",
                            "zensadex.robots.feishu.web-hook-url=" + receiver.url(),
                            "zensadex.robots.feishu.secret=s3cret")
                    .run(context -> {
                        FeishuRobotsService service = context.getBean(FeishuRobotsService.class);
                        assertThat(service.sendMsg(EnvironmentTypeEnum.PROD, "va", "boom", "A.java:1")).isTrue();
                        assertThat(service.sendMsg("va", EnvironmentTypeEnum.PROD, "signed boom")).isTrue();
                    });
            // This is checked after run() returns. received() holds only accepted messages, so a
            // bad signature would leave fewer than two.
            assertThat(receiver.received()).hasSize(2);
            assertThat(receiver.received().get(0).getJSONObject("card").toJSONString()).contains("boom【A.java:1】");
            assertThat(receiver.received().get(1).getJSONObject("content").getString("text")).contains("signed boom");
        }
    }
}
