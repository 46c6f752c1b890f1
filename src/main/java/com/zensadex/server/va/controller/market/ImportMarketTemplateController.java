/*
 * Accepts POST requests under /market that import a template-market resource for the current user
 * or query template resources. Both endpoints delegate to BaseImportMarketTemplateService after
 * @Valid bean validation of the request body. They differ in error handling: the import catches
 * everything, while the query lets BusinessException propagate.
 */
package com.zensadex.server.va.controller.market;

import com.zensadex.server.va.dto.market.MarketTemplateRefAddDTO;
import com.zensadex.server.va.service.market.BaseImportMarketTemplateService;
import com.zensadex.server.va.vo.market.MarkTemplateResourceVO;
import com.zensadex.server.va.vo.market.dashboard.RefTemplateDashboardVO;
import com.zensadex.server.va.vo.market.query.TemplateResourcesQueryVO;
import com.zensadex.starter.common.exception.BusinessException;
import com.zensadex.starter.common.web.Result;
import com.zensadex.starter.web.controller.BaseController;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.validation.Valid;

import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@Tag(description = "模板市场引用资源", name = "模板市场引用资源")
@RestController
@RequestMapping("/market")
public class ImportMarketTemplateController extends BaseController {

    private final BaseImportMarketTemplateService baseImportMarketTemplateService;

    @Operation(summary = "导入模板资源", description = "导入模板资源")
    @PostMapping("/importTemplateResource")
    public Result<RefTemplateDashboardVO> importTemplateResource(@RequestBody @Valid MarketTemplateRefAddDTO data,
        HttpServletRequest request) {
        // The service receives the inherited getUserId() and the raw HttpServletRequest. Any
        // Exception becomes Result.error with its message, rather than the Result.failure used by
        // the other controllers.
        try {
            RefTemplateDashboardVO result = baseImportMarketTemplateService.importTemplateResource(data, getUserId(),
                request);
            return Result.success(result, "ok");
        } catch (Exception e) {
            return Result.error(e.getMessage());
        }
    }

    @Operation(summary = "获取模板资源", description = "获取模板资源")
    @PostMapping("/getTemplateResources")
    public Result<MarkTemplateResourceVO> getTemplateResources(@RequestBody @Valid TemplateResourcesQueryVO data)
        throws BusinessException {
        // BusinessException is not caught here and leaves the endpoint through the throws clause.
        MarkTemplateResourceVO result = baseImportMarketTemplateService.getTemplateResources(data);
        return Result.success(result);
    }

    public ImportMarketTemplateController(final BaseImportMarketTemplateService baseImportMarketTemplateService) {
        this.baseImportMarketTemplateService = baseImportMarketTemplateService;
    }
}
