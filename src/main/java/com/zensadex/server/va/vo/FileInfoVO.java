/*
 * Response object describing one uploaded file. Lombok @Data generates getters, setters, equals,
 * hashCode and toString, and @Accessors(chain = true) makes each setter return this, so several
 * fields can be set in one chained expression. The Schema annotations only supply OpenAPI
 * descriptions and sample values.
 */
package com.zensadex.server.va.vo;

import io.swagger.v3.oas.annotations.media.Schema;

import java.io.Serializable;
import java.util.List;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 上传文件信息
 */
@Data
@Accessors(chain = true)
@Schema(description = "上传文件信息")
public class FileInfoVO implements Serializable {

    private static final long serialVersionUID = 1L;

    @Schema(description = "原始文件名称", example = "sales.xlsx")
    private String originalFileName;

    @Schema(description = "保存后的文件名称", example = "1f2e3d.xlsx")
    private String fileName;

    @Schema(description = "文件后缀", example = "xlsx")
    private String suffix;

    @Schema(description = "文件MD5", example = "d41d8cd98f00b204e9800998ecf8427e")
    private String md5;

    @Schema(description = "文件类型", example = "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet")
    private String contentType;

    /**
     * The size is held in bytes as a Long, so files over 2 GB still fit, and it is null until it
     * is set.
     */
    @Schema(description = "文件大小(字节)", example = "1024")
    private Long size;

    @Schema(description = "sheet名称列表")
    private List<String> sheetNames;

    @Schema(description = "文件地址", example = "/home/user/.zensadex/1f2e3d.xlsx")
    private String url;
}
