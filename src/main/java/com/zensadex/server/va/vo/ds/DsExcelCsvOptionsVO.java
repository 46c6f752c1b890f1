/*
 * Carries the options of an Excel or CSV connection back to the caller as a response object: the
 * stored file location and name, the name the file was uploaded under, its size, whether it went
 * to cloud storage, and the sheet names found in it. Fields are filled through setters that each
 * return the same instance, so one chained expression can set them all. Values are read back
 * through plain getters. toString builds a one-line summary by calling those getters in field
 * order.
 */
package com.zensadex.server.va.vo.ds;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Getter;
import lombok.ToString;
import lombok.experimental.Accessors;

import java.io.Serializable;
import java.util.List;

/**
 * @description Excel/Csv连接选项参数
 */
@Getter
@Accessors(chain = true)
@ToString
@Schema(description = "Excel/Csv连接选项参数（响应参数）")
public class DsExcelCsvOptionsVO implements Serializable {
    /**
     * Fixed serialization version; changing it makes instances serialized under the old value fail
     * to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    @Schema(description = "文件路径不能为空", example = "1", requiredMode = Schema.RequiredMode.REQUIRED)
    private String fileUrl;
    @Schema(description = "文件名称不能为空", example = "1", requiredMode = Schema.RequiredMode.REQUIRED)
    private String fileName;
    @Schema(description = "原始文件名称", example = "1", requiredMode = Schema.RequiredMode.REQUIRED)
    private String originalFileName;
    /**
     * Boxed Long, so null means the size was never set, which is different from a size of zero;
     * the schema states the unit.
     */
    @Schema(description = "文件大小，单位bit", example = "1", requiredMode = Schema.RequiredMode.REQUIRED)
    private Long fileSize;
    /**
     * Boxed Boolean with three states (null, true, false), so a caller that unboxes it must check
     * for null first.
     */
    @Schema(description = "是否上传到云端：true-上传云端/false-不上传云端", example = "1", requiredMode = Schema.RequiredMode.REQUIRED)
    private Boolean uploadToCloud;

    /**
     * The list reference is stored and returned as given, so later changes to that list through
     * any reference show up in this object.
     */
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

    public Long getFileSize() {
        return fileSize;
    }

    public Boolean getUploadToCloud() {
        return uploadToCloud;
    }

    public List<String> getSheetNames() {
        return sheetNames;
    }

    /**
     * Returns this so setters chain, e.g. new
     * DsExcelCsvOptionsVO().setFileName(n).setFileSize(10L) yields one filled instance.
     */
    public DsExcelCsvOptionsVO setFileUrl(final String fileUrl) {
        this.fileUrl = fileUrl;
        return this;
    }

    public DsExcelCsvOptionsVO setFileName(final String fileName) {
        this.fileName = fileName;
        return this;
    }

    public DsExcelCsvOptionsVO setOriginalFileName(final String originalFileName) {
        this.originalFileName = originalFileName;
        return this;
    }

    public DsExcelCsvOptionsVO setFileSize(final Long fileSize) {
        this.fileSize = fileSize;
        return this;
    }

    public DsExcelCsvOptionsVO setUploadToCloud(final Boolean uploadToCloud) {
        this.uploadToCloud = uploadToCloud;
        return this;
    }

    public DsExcelCsvOptionsVO setSheetNames(final List<String> sheetNames) {
        this.sheetNames = sheetNames;
        return this;
    }

    /**
     * Null fields print as "null" through string concatenation, and the sheet list prints through
     * the list's own toString.
     */
    public String toString() {
        return "DsExcelCsvOptionsVO(fileUrl=" + this.getFileUrl() + ", fileName=" + this.getFileName() + ", originalFileName=" + this.getOriginalFileName() + ", fileSize=" + this.getFileSize() + ", uploadToCloud=" + this.getUploadToCloud() + ", sheetNames=" + this.getSheetNames() + ")";
    }
}
