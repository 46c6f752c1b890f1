/*
 * Carries the options for an Excel or CSV file source: where the stored file is, its stored and
 * original names, its size, whether it goes to cloud storage, and which sheets to use. Each of the
 * six fields has a NotBlank or NotNull constraint, enforced only when a validator runs. fileSize
 * has no range check, so 0 or a negative value passes. The class overrides neither equals nor
 * hashCode, so two instances are equal only if they are the same object.
 */
package com.zensadex.service.va.dto.datasource;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;

import java.io.Serializable;
import java.util.List;

/**
 * excel/csv 连接选项参数（请求参数）
 */
@Schema(description = "Excel/Csv连接选项参数（请求参数）")
public class FeignDsExcelCsvOptionsDTO implements Serializable {

    // =========================================================================================================
    // 类属性
    // =========================================================================================================
    private static final long serialVersionUID = 1L;

    /**
     * 文件路径不能为空
     */
    @NotBlank(message = "文件路径不能为空")
    @Schema(description = "文件路径不能为空", example = "1", requiredMode = Schema.RequiredMode.REQUIRED)
    private String fileUrl;

    /**
     * 文件名称不能为空
     */
    @NotBlank(message = "文件名称不能为空")
    @Schema(description = "文件名称不能为空", example = "1", requiredMode = Schema.RequiredMode.REQUIRED)
    private String fileName;

    /**
     * 原始文件名称不能为空
     */
    @NotBlank(message = "原始文件名称不能为空")
    @Schema(description = "原始文件名称", example = "1", requiredMode = Schema.RequiredMode.REQUIRED)
    private String originalFileName;

    /**
     * 文件大小不能为空
     */
    @NotNull(message = "文件大小不能为空")
    @Schema(description = "文件大小，单位bit", example = "1", requiredMode = Schema.RequiredMode.REQUIRED)
    private Long fileSize;

    /**
     * 是否上传到云端不能为空
     */
    @NotNull(message = "是否上传到云端不能为空")
    @Schema(description = "是否上传到云端：true-上传云端/false-不上传云端", example = "1", requiredMode = Schema.RequiredMode.REQUIRED)
    private Boolean uploadToCloud;

    @NotNull(message = "sheet名称列表")
    @Schema(description = "sheet名称列表", example = "['aaa','sdsd']", requiredMode = Schema.RequiredMode.REQUIRED)
    private List<String> sheetNames;

    /**
     * Leaves all fields null until the setters run.
     */
    public FeignDsExcelCsvOptionsDTO() {
    }

    public String getFileUrl() {
        return this.fileUrl;
    }

    public String getFileName() {
        return this.fileName;
    }

    public String getOriginalFileName() {
        return this.originalFileName;
    }

    public Long getFileSize() {
        return this.fileSize;
    }

    public Boolean getUploadToCloud() {
        return this.uploadToCloud;
    }

    /**
     * Returns the stored list itself, so a caller that changes it changes this object's state.
     */
    public List<String> getSheetNames() {
        return this.sheetNames;
    }

    public FeignDsExcelCsvOptionsDTO setFileUrl(final String fileUrl) {
        this.fileUrl = fileUrl;
        return this;
    }

    public FeignDsExcelCsvOptionsDTO setFileName(final String fileName) {
        this.fileName = fileName;
        return this;
    }

    public FeignDsExcelCsvOptionsDTO setOriginalFileName(final String originalFileName) {
        this.originalFileName = originalFileName;
        return this;
    }

    public FeignDsExcelCsvOptionsDTO setFileSize(final Long fileSize) {
        this.fileSize = fileSize;
        return this;
    }

    public FeignDsExcelCsvOptionsDTO setUploadToCloud(final Boolean uploadToCloud) {
        this.uploadToCloud = uploadToCloud;
        return this;
    }

    /**
     * Keeps the caller's list reference without copying it; later changes to that list show
     * through getSheetNames.
     */
    public FeignDsExcelCsvOptionsDTO setSheetNames(final List<String> sheetNames) {
        this.sheetNames = sheetNames;
        return this;
    }

    /**
     * Formats the sheet names with the list's own toString, for example [aaa, sdsd].
     */
    @Override
    public String toString() {
        return "FeignDsExcelCsvOptionsDTO(fileUrl=" + this.getFileUrl() + ", fileName=" + this.getFileName() + ", originalFileName=" + this.getOriginalFileName() + ", fileSize=" + this.getFileSize() + ", uploadToCloud=" + this.getUploadToCloud() + ", sheetNames=" + this.getSheetNames() + ")";
    }
}
