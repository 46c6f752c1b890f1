/*
 * Carries the options for an Excel or CSV datasource: the uploaded file's location and names, its
 * size, whether it goes to the cloud, and which sheets to use. Fields are filled through chaining
 * setters and checked by Bean Validation only when a caller validates the object. The class does
 * not override equals or hashCode, so two instances are equal only if they are the same object.
 */
package com.zensadex.server.va.dto.ds;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;

import java.io.Serializable;
import java.util.List;

/**
 * Excel/Csv连接选项参数（请求参数）
 *
 */
@Schema(description = "Excel/Csv连接选项参数（请求参数）")
public class DsExcelCsvOptionsDTO implements Serializable {

    /**
     * Fixed serialization identifier. Changing it makes previously serialized instances
     * unreadable.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 文件路径不能为空
     *
     */
    @NotBlank(message = "文件路径不能为空")
    @Schema(description = "文件路径不能为空", example = "1", requiredMode = Schema.RequiredMode.REQUIRED)
    private String fileUrl;

    /**
     * 文件名称不能为空
     *
     */
    @NotBlank(message = "文件名称不能为空")
    @Schema(description = "文件名称不能为空", example = "1", requiredMode = Schema.RequiredMode.REQUIRED)
    private String fileName;

    /**
     * 原始文件名称不能为空
     *
     */
    @NotBlank(message = "原始文件名称不能为空")
    @Schema(description = "原始文件名称", example = "1", requiredMode = Schema.RequiredMode.REQUIRED)
    private String originalFileName;

    /**
     * 文件大小不能为空
     *
     */
    @NotNull(message = "文件大小不能为空")
    @Schema(description = "文件大小，单位bit", example = "1", requiredMode = Schema.RequiredMode.REQUIRED)
    private Long fileSize;

    /**
     * 是否上传到云端不能为空
     *
     */
    @NotNull(message = "是否上传到云端不能为空")
    @Schema(description = "是否上传到云端：true-上传云端/false-不上传云端", example = "1", requiredMode = Schema.RequiredMode.REQUIRED)
    private Boolean uploadToCloud;

    /**
     * sheet名称列表不能为空
     *
     */
    @NotNull(message = "sheet名称列表不能为空")
    @Schema(description = "sheet名称列表", example = "[\"Sheet1\", \"Sheet2\"]", requiredMode = Schema.RequiredMode.REQUIRED)
    private List<String> sheetNames;

    public String getFileUrl() {
        return fileUrl;
    }

    public String getFileName() {
        return fileName;
    }

    public String getOriginalFileName() {
        return originalFileName;
    }

    /**
     * NotNull rejects only null, so a size of 0 or a negative number still passes validation.
     */
    public Long getFileSize() {
        return fileSize;
    }

    /**
     * Returns a Boolean that can be null on an unvalidated instance. Unboxing it into a boolean
     * then throws NullPointerException.
     */
    public Boolean getUploadToCloud() {
        return uploadToCloud;
    }

    /**
     * NotNull accepts an empty list, so a request with no sheet names passes validation.
     */
    public List<String> getSheetNames() {
        return sheetNames;
    }

    public DsExcelCsvOptionsDTO setFileUrl(final String fileUrl) {
        this.fileUrl = fileUrl;
        return this;
    }

    public DsExcelCsvOptionsDTO setFileName(final String fileName) {
        this.fileName = fileName;
        return this;
    }

    public DsExcelCsvOptionsDTO setOriginalFileName(final String originalFileName) {
        this.originalFileName = originalFileName;
        return this;
    }

    public DsExcelCsvOptionsDTO setFileSize(final Long fileSize) {
        this.fileSize = fileSize;
        return this;
    }

    public DsExcelCsvOptionsDTO setUploadToCloud(final Boolean uploadToCloud) {
        this.uploadToCloud = uploadToCloud;
        return this;
    }

    /**
     * Stores the caller's list itself rather than a copy, so later changes to that list show
     * through the getter.
     */
    public DsExcelCsvOptionsDTO setSheetNames(final List<String> sheetNames) {
        this.sheetNames = sheetNames;
        return this;
    }

    @Override
    public String toString() {
        return "DsExcelCsvOptionsDTO(fileUrl=" + this.getFileUrl() + ", fileName=" + this.getFileName() + ", originalFileName=" + this.getOriginalFileName() + ", fileSize=" + this.getFileSize() + ", uploadToCloud=" + this.getUploadToCloud() + ", sheetNames=" + this.getSheetNames() + ")";
    }
}
