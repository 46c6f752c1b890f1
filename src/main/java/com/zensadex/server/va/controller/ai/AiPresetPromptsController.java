/*
 * Serves three GET endpoints under /presetPrompts that fetch metadata for AI preset prompts: table
 * metadata for a datasource and schema, and table or worktable metadata for a dataset. All three
 * delegate to the one injected AiPresetPromptsService, and the two dataset endpoints also pass the
 * id from the inherited getUserId. Each wraps the service's return value in Result.success. Any
 * exception the service throws is caught and turned into Result.error carrying only its message,
 * so the caller gets a Result instead of a propagated exception.
 */
package com.zensadex.server.va.controller.ai;

import com.zensadex.server.va.dto.ai.AiTableMetaParamDTO;
import com.zensadex.server.va.service.ai.AiPresetPromptsService;
import com.zensadex.server.va.vo.ai.AiDataSetVO;
import com.zensadex.server.va.vo.ai.AiDatasourceMetaVO;
import com.zensadex.server.va.vo.ai.AiWorkTableMetaVO;
import com.zensadex.starter.common.web.Result;
import com.zensadex.starter.web.controller.BaseController;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.validation.Valid;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * <p>
 * Ai获取预设提示内容
 * </p>
 *
 */
@Tag(name = "Ai获取预设提示内容", description = "Ai获取预设提示内容")
@Validated
@RestController
@RequestMapping("/presetPrompts")
public class AiPresetPromptsController extends BaseController {

	/**
	 * Set once by the constructor and shared by every endpoint in this controller.
	 */
	private final AiPresetPromptsService presetPromptsService;

    @Operation(summary = "获取【数据源】下的表元数据", description = "获取【数据源】下的表元数据")
    @GetMapping("/getDatasourceMetaData")
    public Result<AiDatasourceMetaVO> getDatasourceMetaData(@Valid AiTableMetaParamDTO param) {
        // Binding and @Valid checks on param run before this body, so their failures are not
        // caught by this block; only exceptions from the service call are.
        try {
            // param has no @RequestBody, so Spring fills it from query parameters; datasourceId
            // and schema come from there.
            AiDatasourceMetaVO result = presetPromptsService.getDatasourceMetaData(param.getDatasourceId(), param.getSchema());
            return Result.success(result);
        } catch (Exception e) {
            // Only the message is kept, so the exception type and stack trace are lost; the
            // message can be null for exceptions created without one.
            return Result.error(e.getMessage());
        }
    }

    @Operation(summary = "Ai获取数据集表元数据", description = "Ai获取数据集表元数据")
    @GetMapping("/getAiTableMetadata/{datasetId}")
    public Result<AiDataSetVO> getAiDataSetTableMetadata(@PathVariable("datasetId") Long datasetId) {
        try {
            // Passes the dataset id from the path together with the requesting user's id taken
            // from the inherited getUserId.
            AiDataSetVO result = presetPromptsService.getAiTableMetaData(datasetId, this.getUserId());
            return Result.success(result);
        } catch (Exception e) {
            return Result.error(e.getMessage());
        }
    }

    @Operation(summary = "根据数据集Id生成工作表Meta数据", description = "根据数据集Id生成工作表Meta数据")
    @GetMapping("/getWorkTableMetaData/{datasetId}")
    public Result<AiWorkTableMetaVO> getWorkTableMetaData(@PathVariable("datasetId") Long datasetId) {
        try {
            // Same flow as the dataset metadata endpoint, but the service returns worktable
            // metadata for the dataset.
            AiWorkTableMetaVO result = presetPromptsService.getWorkTableMetaData(datasetId, this.getUserId());
            return Result.success(result);
        } catch (Exception e) {
            return Result.error(e.getMessage());
        }
    }

     /**
      * Constructor injection fills the final service field.
      */
     @Autowired
     public AiPresetPromptsController(final AiPresetPromptsService presetPromptsService) {
         this.presetPromptsService = presetPromptsService;
     }
}
