/*
 * Sends alerts to a Feishu group robot webhook, taking the URL, enabled flag and secret from
 * FeishuRobotsProperties. The first sendMsg checks the enabled flag, then fills an interactive
 * card JSON template by string formatting and posts it without a signature. The second sendMsg and
 * apiAlertMsg build a text-message DTO signed with an HMAC of the timestamp and secret, and skip
 * the flag check. Each sender builds its own OkHttp client, posts synchronously, and returns true
 * only when the HTTP call succeeds and the reply's StatusCode is 0. getExceptionAllInformation
 * renders a full stack trace as text.
 */
package com.zensadex.starter.web.service;

import com.alibaba.fastjson.JSONObject;
import com.zensadex.starter.common.enums.EnvironmentTypeEnum;
import com.zensadex.starter.web.dto.FeishuRobotsAlertTextDTO;
import com.zensadex.starter.web.props.FeishuRobotsProperties;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.concurrent.TimeUnit;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import lombok.SneakyThrows;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * @Description 实现异常情况下向飞书群发送通知
 **/
@Component
public class FeishuRobotsService {

    private static final Logger log = LoggerFactory.getLogger(FeishuRobotsService.class);

    /**
     * Supplies the webhook URL, the enabled flag and the signing secret that every sender reads.
     */
    @Autowired
    private FeishuRobotsProperties feishuRobotsProperties;

    /**
     * 飞书机器人 生成签名
     *
     * @param secret    密钥
     * @param timestamp 当前时间，格式为TimeStamp
     * @return 签名
     */
    @SneakyThrows
    private static String genSign(String secret, String timestamp) {
        // The timestamp, a newline and the secret are joined into one string.
        String stringToSign = timestamp + "\n" + secret;
        Mac mac = Mac.getInstance("HmacSHA256");
        // The joined string is the HMAC-SHA256 key, not the message.
        mac.init(new SecretKeySpec(stringToSign.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        // The data signed is empty, so the signature depends only on timestamp and secret.
        byte[] signData = mac.doFinal(new byte[]{});
        return Base64.getEncoder().encodeToString(signData);
    }

    /**
     * Prints the stack trace, including causes, into an in-memory buffer and returns it as text in
     * the platform default charset.
     */
    public static String getExceptionAllInformation(Exception ex) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream pout = new PrintStream(out);
        ex.printStackTrace(pout);
        String ret = out.toString();
        pout.close();
        try {
            out.close();
        } catch (Exception e) {
            // closing an in-memory stream cannot fail meaningfully
        }
        return ret;
    }

    @SneakyThrows
    public boolean sendMsg(EnvironmentTypeEnum env, String appName, String exceptionInfo, String exceptionLocation) {
        // When disabled, this method logs how to enable it and returns false without any network
        // call.
        if (!feishuRobotsProperties.getEnabled()) {
            log.info("目前飞书异常通知信息推送被禁用，如果需要开启，请将值改成如下：zensadex.robots.feishu.enabled=true");
            return false;
        }

        // The local host address goes into the card title so alerts from different machines can be
        // told apart.
        String ip = InetAddress.getLocalHost().getHostAddress();
        // Keeping the first ten digits of the millisecond clock gives whole seconds; a 13-digit
        // value simply loses its last three digits.
        String timestamp = String.valueOf(System.currentTimeMillis()).substring(0, 10);
        StringBuilder content = new StringBuilder();
        content.append(exceptionInfo);
        if (StringUtils.isNotEmpty(exceptionLocation)) {
            // The location follows the info inside 【】, and the double quote after it becomes a
            // single quote in the escaping step below.
            content.append("【").append(exceptionLocation).append("】\"").append("\n");
        }
        // Placeholders, in order: timestamp, card text, header title; this body carries no sign
        // field.
        String template = "{\n" +
                "  \"timestamp\": \"%s\",\n" +
                "  \"msg_type\": \"interactive\",\n" +
                "  \"card\": {\n" +
                "    \"config\": {\n" +
                "       \"wide_screen_mode\": true,\n" +
                "       \"enable_forward\": true\n" +
                "     },\n" +
                "    \"elements\": [\n" +
                "      {\n" +
                "        \"tag\": \"div\",\n" +
                "        \"text\": {\n" +
                "          \"content\": \"%s\",\n" +
                "          \"tag\": \"lark_md\"\n" +
                "        }\n" +
                "      }\n" +
                "    ],\n" +
                "    \"header\": {\n" +
                "      \"title\": {\n" +
                "        \"content\": \"%s\",\n" +
                "        \"tag\": \"plain_text\"\n" +
                "      }\n" +
                "    }\n" +
                "  }\n" +
                "}\n" +
                "";
        // The title starts with one character given as a surrogate pair, followed by the app name,
        // host address and environment remark in 【】 brackets.
        String headerTitle = "\uD83D\uDC1E" + appName + "【" + ip + "】【" + env.getRemark() + "】";
        // The text goes into a JSON string by String.format, so backslashes are doubled, double
        // quotes become single quotes, tabs and carriage returns are escaped, and newlines become
        // <br/> so the card text stays valid JSON.
        String tempContent = content.toString().replace("\\", "\\\\").replaceAll("\"", "'").replaceAll("\n", "<br/>")
                .replace("\t", "\\t").replace("\r", "\\r");
        // Only the card text was escaped, so the title and timestamp must not contain double
        // quotes or backslashes if the JSON is to stay valid.
        template = String.format(template, timestamp, tempContent, headerTitle);

        // A new client for each call, with 60-second connect, read and write timeouts, so a slow
        // webhook blocks the calling thread.
        OkHttpClient okHttpClient = new OkHttpClient().newBuilder()
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                // write 超时
                .writeTimeout(60, TimeUnit.SECONDS)
                .build();
        Request request = new Request.Builder()
                .url(feishuRobotsProperties.getWebHookUrl())
                .addHeader("Content-Type", "application/json")
                .post(RequestBody.create(template, MediaType.parse("application/json;charset=utf-8")))
                .build();
        // Synchronous; a network failure throws IOException, which @SneakyThrows lets escape
        // undeclared instead of returning false.
        Response response = okHttpClient.newCall(request).execute();
        // Any non-2xx HTTP status returns false before the body is read.
        if (!response.isSuccessful()) {
            return false;
        }
        // The reply body is read in full and parsed as JSON expected to hold StatusCode and
        // StatusMessage.
        JSONObject jsonObject = JSONObject.parseObject(response.body().string());
        response.close();
        Integer statusCode = jsonObject.getInteger("StatusCode");
        // A missing StatusCode counts as failure, just like a non-zero one; the StatusMessage is
        // logged at error level.
        if (statusCode == null || 0 != statusCode) {
            String statusMessage = jsonObject.getString("StatusMessage");
            log.error(statusMessage);
            return false;
        }
        return true;
    }

    /**
     * Sends a plain text alert with the app name, environment remark and exception text on three
     * labeled lines, signed with the configured secret.
     */
    @SneakyThrows
    public boolean sendMsg(String appName, EnvironmentTypeEnum env, String exceptionInfo) {
        String timestamp = String.valueOf(System.currentTimeMillis()).substring(0, 10);

        FeishuRobotsAlertTextDTO template = new FeishuRobotsAlertTextDTO();
        template.setMsg_type("text");
        template.setTimestamp(timestamp);
        // The same timestamp string is both sent and signed, so the two always match.
        template.setSign(genSign(feishuRobotsProperties.getSecret(), timestamp));

        String info = "来源应用：" + appName + "\n" +
                "来源环境：" + env.getRemark() + "\n" +
                "异常信息：" + exceptionInfo + "\n";

        FeishuRobotsAlertTextDTO.Content content = new FeishuRobotsAlertTextDTO.Content();
        content.setText(info);
        template.setContent(content);

        OkHttpClient okHttpClient = new OkHttpClient().newBuilder()
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                // write 超时
                .writeTimeout(60, TimeUnit.SECONDS)
                .build();
        // fastjson escapes quotes and newlines inside the text, so this path needs no hand
        // escaping.
        String reqData = JSONObject.toJSONString(template);
        Request request = new Request.Builder()
                .url(feishuRobotsProperties.getWebHookUrl())
                .addHeader("Content-Type", "application/json")
                .post(RequestBody.create(reqData, MediaType.parse("application/json;charset=utf-8")))
                .build();
        Response response = okHttpClient.newCall(request).execute();
        if (!response.isSuccessful()) {
            return false;
        }
        JSONObject jsonObject = JSONObject.parseObject(response.body().string());
        Integer statusCode = jsonObject.getInteger("StatusCode");
        // Same success rule as the card sender: StatusCode must be present and 0.
        if (statusCode == null || 0 != statusCode) {
            String statusMessage = jsonObject.getString("StatusMessage");
            log.error(statusMessage);
            return false;
        }
        return true;
    }

    /**
     * Posts a slow-endpoint alert with the module, environment, URL and execution time, using the
     * same signing, timeouts and success rule as the text sendMsg.
     */
    @SneakyThrows
    public boolean apiAlertMsg(String appName, EnvironmentTypeEnum env, Long executeTime, String url) {
        String timestamp = String.valueOf(System.currentTimeMillis()).substring(0, 10);

        FeishuRobotsAlertTextDTO template = new FeishuRobotsAlertTextDTO();
        template.setMsg_type("text");
        template.setTimestamp(timestamp);
        template.setSign(genSign(feishuRobotsProperties.getSecret(), timestamp));

        // For example, executeTime 1500 gives the last line "执行时长：1500 ms"; a null executeTime
        // prints "null".
        String info = "模块：" + appName + "\n" +
                "环境：" + env.getRemark() + "\n" +
                "慢接口：" + url + "\n" +
                "执行时长：" + executeTime + " ms";

        FeishuRobotsAlertTextDTO.Content content = new FeishuRobotsAlertTextDTO.Content();
        content.setText(info);
        template.setContent(content);
        OkHttpClient okHttpClient = new OkHttpClient().newBuilder()
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                // write 超时
                .writeTimeout(60, TimeUnit.SECONDS)
                .build();
        String reqData = JSONObject.toJSONString(template);
        Request request = new Request.Builder()
                .url(feishuRobotsProperties.getWebHookUrl())
                .addHeader("Content-Type", "application/json")
                .post(RequestBody.create(reqData, MediaType.parse("application/json;charset=utf-8")))
                .build();
        Response response = okHttpClient.newCall(request).execute();
        if (!response.isSuccessful()) {
            return false;
        }
        JSONObject jsonObject = JSONObject.parseObject(response.body().string());
        response.close();
        Integer statusCode = jsonObject.getInteger("StatusCode");
        if (statusCode == null || 0 != statusCode) {
            String statusMessage = jsonObject.getString("StatusMessage");
            log.error(statusMessage);
            return false;
        }
        return true;
    }

}
