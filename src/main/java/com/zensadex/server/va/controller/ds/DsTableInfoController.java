/*
 * Exposes read-only GET endpoints under /table that describe one table of a data source, chosen by
 * a datasourceId path variable plus schema and tableName query parameters. The structure, detail
 * and column endpoints pass these, with the caller's id from the inherited getUserId(), to
 * DsTableInfoService. The Excel/CSV field endpoint goes to ExcelCsvFileService without a user id.
 * Each service result is wrapped in a Result, but errors surface differently: one endpoint lets
 * BusinessException leave the method, one catches only BusinessException, and two turn any
 * exception's message into a failure Result.
 */
package com.zensadex.server.va.controller.ds;

import com.zensadex.jdbc.plugin.common.model.meta.TableDetailMeta;
import com.zensadex.server.va.service.ExcelCsvFileService;
import com.zensadex.server.va.service.ds.DsTableInfoService;
import com.zensadex.server.va.vo.TableStructureVo;
import com.zensadex.server.va.vo.ds.DsTableFieldVO;
import com.zensadex.service.va.vo.FeignTableFieldVO;
import com.zensadex.starter.common.exception.BusinessException;
import com.zensadex.starter.common.web.Result;
import com.zensadex.starter.web.controller.BaseController;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.Parameters;
import io.swagger.v3.oas.annotations.tags.Tag;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 数据表信息.
 */
@Tag(name = "数据表信息查询", description = "数据表信息查询")
@RestController
@RequestMapping("/table")
public class DsTableInfoController extends BaseController {

    /**
     * Set once by the constructor and shared by the structure, detail and column endpoints.
     */
    private final DsTableInfoService tableInfoService;

    @Parameters({
        @Parameter(name = "datasourceId", description = "数据源id", example = "字符串", required = true),
        @Parameter(name = "schema", description = "数据库/模式", example = "字符串", required = true),
        @Parameter(name = "tableName", description = "表名称", example = "字符串", required = true),
    })
    @Operation(summary = "获取表结构", description = "获取表结构")
    @GetMapping("/getTableStruct/{datasourceId}")
    public Result<TableStructureVo> getTableStruct(
        @PathVariable("datasourceId") Long datasourceId,
        @RequestParam("schema") String schema,
        @RequestParam("tableName") String tableName
    ) throws BusinessException {
        // There is no try/catch here. A BusinessException from the service leaves this method
        // through its throws clause instead of becoming a Result.failure, as it does in the other
        // endpoints.
        TableStructureVo structure = tableInfoService.getTableStructure(datasourceId, schema, tableName, getUserId());
        return Result.success(structure);
    }

    /**
     * 获取表信息.
     */
    @Parameters({
        @Parameter(name = "datasourceId", description = "数据源id", example = "字符串", required = true),
        @Parameter(name = "schema", description = "数据库/模式", example = "字符串", required = true),
        @Parameter(name = "tableName", description = "表名称", example = "字符串", required = true),
    })
    @Operation(summary = "获取表信息", description = "获取表信息")
    @GetMapping("/info/{datasourceId}")
    public Result<TableDetailMeta> getTableInfo(
        @PathVariable("datasourceId") Long datasourceId,
        @RequestParam("schema") String schema,
        @RequestParam("tableName") String tableName
    ) {
        // Only BusinessException is caught, and its message becomes the failure Result. Any other
        // runtime exception from the service propagates out of the endpoint.
        try {
            TableDetailMeta info = tableInfoService.getTableInfo(datasourceId, schema, tableName, getUserId());
            return Result.success(info);
        } catch (BusinessException e) {
            return Result.failure(e.getMessage());
        }
    }

    @Parameters({
        @Parameter(name = "datasourceId", description = "数据源id", example = "字符串", required = true),
        @Parameter(name = "schema", description = "数据库/模式", example = "字符串", required = true),
        @Parameter(name = "tableName", description = "表名称", example = "字符串", required = true),
    })
    @Operation(summary = "获取表字段列表", description = "获取表字段列表")
    @GetMapping("/getTableColumns/{datasourceId}")
    public Result<List<DsTableFieldVO>> getTableColumns(
        @PathVariable("datasourceId") Long datasourceId,
        @RequestParam("schema") String schema,
        @RequestParam("tableName") String tableName
    ) {
        // Catching Exception means unexpected errors are also returned as a failure Result. The
        // client gets only the exception message.
        try {
            List<DsTableFieldVO> tableColumList = tableInfoService.getTableColumns(datasourceId, schema,
                tableName,
                getUserId());
            return Result.success(tableColumList);
        } catch (Exception e) {
            return Result.failure(e.getMessage());
        }
    }

    @Parameters({
        @Parameter(name = "datasourceId", description = "数据源id", example = "字符串", required = true),
        @Parameter(name = "schema", description = "数据库/模式", example = "字符串", required = true),
        @Parameter(name = "tableName", description = "表名称", example = "字符串", required = true),
    })
    @Operation(summary = "获取表字段列表", description = "获取表字段列表")
    @GetMapping("/getExcelCsvFields/{datasourceId}")
    public Result<List<FeignTableFieldVO>> getExcelCsvFields(
        @PathVariable("datasourceId") Long datasourceId,
        @RequestParam("schema") String schema,
        @RequestParam("tableName") String tableName
    ) {
        try {
            // No user id is passed, unlike the DsTableInfoService calls. This lookup depends only
            // on datasource, schema and table name.
            List<FeignTableFieldVO> tableColumns = excelCsvFileService.getExcelCsvFields(datasourceId,
                schema, tableName);
            // Uses the two-argument success with the message "ok", where the other endpoints use
            // the one-argument form.
            return Result.success(tableColumns, "ok");
        } catch (Exception e) {
            return Result.failure(e.getMessage());
        }
    }

    /**
     * Declared after the endpoints but still final and assigned in the constructor. It is
     * therefore set before any request method can run.
     */
    private final ExcelCsvFileService excelCsvFileService;

    /**
     * Constructor injection sets both final services; neither can be reassigned afterwards.
     */
    @Autowired
    public DsTableInfoController(
        final DsTableInfoService tableInfoService,
        final ExcelCsvFileService excelCsvFileService) {
        this.tableInfoService = tableInfoService;
        this.excelCsvFileService = excelCsvFileService;
    }
}
