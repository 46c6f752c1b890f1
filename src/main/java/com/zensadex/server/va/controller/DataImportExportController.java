/*
 * Exposes REST endpoints for importing a file into a data source and exporting data as DML or as a
 * spreadsheet or CSV, each delegating directly to DataImportExportService. Import failures are
 * turned into a failure Result, while the export methods write to the HTTP response themselves and
 * let exceptions propagate to Spring's handling.
 */
package com.zensadex.server.va.controller;

import com.zensadex.server.va.dto.sql.DataExportParamDTO;
import com.zensadex.server.va.dto.sql.DataImportParamDTO;
import com.zensadex.server.va.service.DataImportExportService;
import com.zensadex.starter.common.annotations.FileSize;
import com.zensadex.starter.common.web.Result;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.Parameters;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.servlet.http.HttpServletResponse;
import jakarta.validation.Valid;

import lombok.RequiredArgsConstructor;

import org.hibernate.validator.constraints.Range;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RequestPart;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

/**
 * 数据导入导出
 */
@Tag(name = "数据导入导出", description = "数据导入导出")
@Validated
@RestController
@RequestMapping("/dataImportExport")
@RequiredArgsConstructor(onConstructor_ = {@Autowired})
public class DataImportExportController {

    private static final Logger log = LoggerFactory.getLogger(DataImportExportController.class);

    private final DataImportExportService dataImportExportService;

    // The uploaded file is annotated with a limit of 10 * 1024 * 1024 = 10,485,760 bytes, and the
    // DTO fields bound from the request are validated with @Valid before the method runs.
    @Operation(summary = "数据导入接口", description = "数据导入接口：支持：xls、xlsx、csv、sql四种文件格式")
    @PostMapping("/importData")
    public Result<Void> importData(@RequestPart("file") @FileSize(max = 10 * 1024 * 1024, message = "上传文件大小不能超过10MB") MultipartFile file, @Valid DataImportParamDTO param) {
        // Catches every exception the service throws and returns its message in a failure Result;
        // the message may be null for exceptions created without one.
        try {
            return dataImportExportService.importData(file, param);
        } catch (Exception ex) {
            return Result.failure(ex.getMessage());
        }
    }

    @Operation(summary = "导出DML", description = "导出DML")
    @PostMapping("/exportDml")
    public void exportDml(HttpServletResponse response, @Valid @RequestBody DataExportParamDTO param) throws Exception {
        // Exceptions are not caught here, unlike importData, so they reach Spring's exception
        // handling instead of becoming a Result body.
        dataImportExportService.exportDml(response, param);
    }

    @Operation(summary = "数据导出EXCEL", description = "数据导出EXCEL")
    @Parameters({
            @Parameter(name = "exportType", description = "导出类型：0-xls，1-xlsx，2-csv", example = "0", required = true),
    })
    @PostMapping("/exportExcel")
    public void exportExcel(HttpServletResponse response,
                            @Range(min = 0, max = 2) @RequestParam("exportType") Integer exportType,
                            @Valid @RequestBody DataExportParamDTO param) throws Exception {
        // exportType arrives already range-checked: @Range on the parameter is enforced through
        // the class-level @Validated, so a value such as 3 is rejected with a constraint violation
        // before this call.
        dataImportExportService.exportExcel(response, exportType, param);
    }
}
