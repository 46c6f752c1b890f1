/*
 * Represents one item of a mark list, a field with its alias, rename and mark type, plus the
 * encoding channels that each bind FeignMarkFieldDTO entries. It is the root of the item, channel
 * and field tree.
 */
package com.zensadex.service.va.dto.visactor;

import io.swagger.v3.oas.annotations.media.Schema;
import lombok.Data;
import lombok.experimental.Accessors;

import java.io.Serial;
import java.io.Serializable;
import java.util.List;

/**
 * Lombok gives the encodes list no default value, so it stays null until set and callers must
 * check before iterating.
 */
@Data
@Accessors(chain = true)
@Schema(description = "标记列表项DTO")
public class FeignMarkItemDTO implements Serializable {

    @Serial
    private static final long serialVersionUID = 1L;

    @Schema(description = "字段名称", example = "销售额", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private String field;

    @Schema(description = "字段别名", example = "销售额", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private String alias;

    /**
     * 重命名
     */
    @Schema(description = "重命名", example = "销售额", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private String rename;

    /**
     * 标记类型
     */
    @Schema(description = "标记类型", example = "auto", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private String markType;

    /**
     * 编码通道
     */
    private List<FeignMarkEncodeDTO> encodes;


}
