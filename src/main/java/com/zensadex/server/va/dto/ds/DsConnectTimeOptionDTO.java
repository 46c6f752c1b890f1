/*
 * Carries a single optional integer time value as a request option; this class does not fix its
 * unit, and Lombok supplies chained accessors.
 */
package com.zensadex.server.va.dto.ds;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;
import lombok.experimental.Accessors;

import java.io.Serializable;

/**
 * 连接时间选项（请求参数）
 */
@Schema(description = "连接时间选项（请求参数）")
@Accessors(chain = true)
@Data
public class DsConnectTimeOptionDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    @Schema(description = "时间", example = "30")
    private Integer time;
}
