package com.zensadex.server.va.controller;

import com.zensadex.starter.common.web.Result;

import io.swagger.v3.oas.annotations.tags.Tag;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * Answers GET /health/check with a success Result holding true, giving clients a simple way to see
 * that the server is up and handling requests.
 */
@Tag(description = "健康检查控制器", name = "健康检查控制器")
@RestController
@RequestMapping("/health")
public class HealthCheckController {

    @GetMapping("/check")
    public Result<Boolean> checkService() {
        return Result.success(true);
    }

}
