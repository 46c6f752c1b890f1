/*
 * Boots a small Spring servlet context with only the web, i18n, validation, Jackson and MVC
 * auto-configurations plus TestController, and drives it through MockMvc. Thrown business errors
 * and failed validation must come back as Result bodies with code 500. A token from TokenIssuer
 * fills the user fields that BaseController and BaseService expose, and a token signed with
 * another key gets 401. The signature check builds AppSignatureInterceptor by hand, outside the
 * context, and feeds it requests made by signed().
 */
package com.zensadex.starter.web;

import static org.assertj.core.api.Assertions.assertThat;
import static org.hamcrest.Matchers.anyOf;
import static org.hamcrest.Matchers.is;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import cn.hutool.jwt.JWT;

import com.zensadex.starter.common.exception.BusinessException;
import com.zensadex.starter.common.web.Result;
import com.zensadex.starter.i18n.config.I18nAutoConfiguration;
import com.zensadex.starter.mybatisplus.service.BaseService;
import com.zensadex.starter.validation.annotation.FastFailValid;
import com.zensadex.starter.web.config.WebAutoConfiguration;
import com.zensadex.starter.web.controller.BaseController;
import com.zensadex.starter.web.handler.AppSignatureInterceptor;
import com.zensadex.starter.web.props.SignProperties;
import com.zensadex.stubs.uaa.TokenIssuer;

import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Base64;
import java.util.Date;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import lombok.Data;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.ImportAutoConfiguration;
import org.springframework.boot.autoconfigure.http.HttpMessageConvertersAutoConfiguration;
import org.springframework.boot.autoconfigure.jackson.JacksonAutoConfiguration;
import org.springframework.boot.autoconfigure.validation.ValidationAutoConfiguration;
import org.springframework.boot.autoconfigure.web.servlet.DispatcherServletAutoConfiguration;
import org.springframework.boot.autoconfigure.web.servlet.WebMvcAutoConfiguration;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;
import org.springframework.http.MediaType;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.test.util.ReflectionTestUtils;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RestController;

/**
 * The web starter switched on in a servlet app: global handler, user-context filter, JwtUtil.
 */
@SpringBootTest(classes = WebStarterTest.App.class, properties = "spring.application.name=va-test")
@AutoConfigureMockMvc
class WebStarterTest {

    @Autowired
    private MockMvc mockMvc;

    @Test
    void businessExceptionAndValidationFailureBecomeErrorResults() throws Exception {
        // The endpoint throws BusinessException. The response carries its message as msg, with
        // code 500.
        mockMvc.perform(get("/t/business"))
                .andExpect(jsonPath("$.code").value(500))
                .andExpect(jsonPath("$.msg").value("数据集不存在"));

        // Two bad fields, one message: @FastFailValid stops at the first.
        mockMvc.perform(post("/t/save").contentType(MediaType.APPLICATION_JSON).content("{\"name\":\" \"}"))
                .andExpect(status().isOk())
                .andExpect(jsonPath("$.code").value(500))
                .andExpect(jsonPath("$.msg").value(anyOf(is("名称不能为空"), is("类型不能为空"))));

        // Both constraints hold (name not blank, type present), so the request succeeds.
        mockMvc.perform(post("/t/save").contentType(MediaType.APPLICATION_JSON).content("{\"name\":\"a\",\"type\":1}"))
                .andExpect(jsonPath("$.code").value(200));
    }

    @Test
    void userComesFromStandInTokenAndForgedTokenIsRefused() throws Exception {
        // User 1001, name alice, tenant 7, valid for five minutes, sent in the va-Auth header.
        String token = TokenIssuer.issue(1001L, "alice", 7L, Duration.ofMinutes(5));
        // data joins the user id, name and tenant with BaseService.getUserId(), which is why 1001
        // appears twice.
        mockMvc.perform(get("/t/user").header("va-Auth", token))
                .andExpect(jsonPath("$.data").value("1001/alice/7/1001"));

        // The payload and expiry are valid, but it is signed with a different key, so its
        // signature cannot verify.
        String forged = JWT.create().setPayload("userId", 1L).setPayload("userName", "root")
                .setExpiresAt(new Date(System.currentTimeMillis() + 60_000))
                .setKey("not-the-secret".getBytes(StandardCharsets.UTF_8)).sign();
        // The refused request gets 401 and a body without data.
        mockMvc.perform(get("/t/user").header("va-Auth", forged))
                .andExpect(status().isUnauthorized())
                .andExpect(jsonPath("$.data").doesNotExist());
        // The filter set no user, and none leaks from the earlier request on this thread.
        mockMvc.perform(get("/t/context").header("va-Auth", forged))
                .andExpect(jsonPath("$.data").doesNotExist());
    }

    @Test
    void signedRequestPassesWithTheSecretGivenToTheServerAndAClientWithoutOneIsRefused() throws Exception {
        // The teacher app's key reaches the interceptor only through this system property, which
        // stays set for the rest of the JVM.
        System.setProperty("zensadex.sign.teacher-secret", "teacher-key");
        SignProperties signProperties = new SignProperties();
        signProperties.setEnabled(true);
        AppSignatureInterceptor interceptor = new AppSignatureInterceptor();
        // Set by reflection because the interceptor is created with new, so Spring injects nothing
        // into it.
        ReflectionTestUtils.setField(interceptor, "signProperties", signProperties);

        // The teacher app signs with the same key the server was given, so preHandle lets the
        // request through.
        assertThat(interceptor.preHandle(signed("zensadex-teacher", "teacher-key"), new MockHttpServletResponse(), null)).isTrue();
        MockHttpServletResponse refused = new MockHttpServletResponse();
        // No key was configured for the org app, so preHandle returns false and writes the reason
        // into the response body.
        assertThat(interceptor.preHandle(signed("zensadex-org", "org-key"), refused, null)).isFalse();
        assertThat(refused.getContentAsString()).contains("illegal app secret");
    }

    private static MockHttpServletRequest signed(String appId, String secret) throws Exception {
        // Timestamp in seconds, not milliseconds.
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        MockHttpServletRequest request = new MockHttpServletRequest("GET", "/t/user");
        request.addHeader("x-app-id", appId);
        request.addHeader("x-timestamp", timestamp);
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        // The signature is HMAC-SHA256 over the app id, key and timestamp joined by newlines, then
        // Base64-encoded. The interceptor must build the same string for the check to match.
        byte[] signature = mac.doFinal((appId + "\n" + secret + "\n" + timestamp).getBytes(StandardCharsets.UTF_8));
        request.addHeader("signature", Base64.getEncoder().encodeToString(signature));
        return request;
    }

    /**
     * Only the listed auto-configurations load. App has no component scan, so TestController must
     * be imported explicitly.
     */
    @Configuration
    @ImportAutoConfiguration({WebAutoConfiguration.class, I18nAutoConfiguration.class, ValidationAutoConfiguration.class,
            JacksonAutoConfiguration.class, HttpMessageConvertersAutoConfiguration.class,
            DispatcherServletAutoConfiguration.class, WebMvcAutoConfiguration.class})
    @Import(TestController.class)
    static class App {
    }

    /**
     * The body {"name":" "} breaks both constraints: name is blank and type is missing.
     */
    @Data
    static class SaveDTO {
        @NotBlank(message = "名称不能为空")
        private String name;
        @NotNull(message = "类型不能为空")
        private Integer type;
    }

    /**
     * Extends BaseController for getUserId, getUsername and getTenantId.
     */
    @RestController
    @Validated
    static class TestController extends BaseController {

        /**
         * Created with new, outside Spring. Its getUserId must match the controller's user in
         * /t/user and return nothing in /t/context after a refused token.
         */
        private final BaseService<?, ?> baseService = new BaseService<>();

        @GetMapping("/t/business")
        public Result<Void> business() {
            throw new BusinessException("数据集不存在");
        }

        @PostMapping("/t/save")
        public Result<Boolean> save(@RequestBody @FastFailValid SaveDTO data) {
            return Result.success(true);
        }

        @GetMapping("/t/user")
        public Result<String> user() {
            // Joined with slashes, so one string shows all four values at once.
            String user = getUserId() + "/" + getUsername() + "/" + getTenantId() + "/" + baseService.getUserId();
            return Result.success(user, "ok");
        }

        @GetMapping("/t/context")
        public Result<Long> context() {
            return Result.success(baseService.getUserId());
        }
    }
}
