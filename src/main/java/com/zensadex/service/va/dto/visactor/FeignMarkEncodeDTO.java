/*
 * Describes one encoding channel of a chart mark, namely the encode kind, the fields bound to it
 * and its settings, nested under FeignMarkItemDTO.encodes and serialized along with that tree.
 */
package com.zensadex.service.va.dto.visactor;

import io.swagger.v3.oas.annotations.media.Schema;
import lombok.Data;
import lombok.experimental.Accessors;

import java.io.Serial;
import java.io.Serializable;
import java.util.List;

/**
 * 编码通道DTO
 */
@Data
@Accessors(chain = true)
@Schema(description = "编码通道DTO")
public class FeignMarkEncodeDTO implements Serializable {

    @Serial
    private static final long serialVersionUID = 1L;

    /**
     * 编码类型
     */
    @Schema(description = "编码类型", example = "color", requiredMode = Schema.RequiredMode.REQUIRED)
    private String encode;

    /**
     * 字段
     */
    private List<FeignMarkFieldDTO> fields;

    /**
     * 设置
     */
    private FeignMarkSettingDTO settings;


}
