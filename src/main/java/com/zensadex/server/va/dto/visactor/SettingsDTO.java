/*
 * Holds query settings for a row cap, paging and an optional geographic role, as a chainable
 * serializable bean. No field has validation constraints, so any of them may arrive null.
 */
package com.zensadex.server.va.dto.visactor;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;
import lombok.experimental.Accessors;

import java.io.Serial;
import java.io.Serializable;

@Data
@Accessors(chain = true)
@Schema(description ="查询设置 DTO")
public class SettingsDTO implements Serializable {

    /**
     * The fixed id keeps serialized forms readable across compatible recompiles.
     */
    @Serial
    private static final long serialVersionUID = 1L;

    /**
     * 返回数据最大条数
     */
    @Schema(description = "返回数据最大条数", example = "2000")
    private Integer limit;

    /**
     * 当前页
     */
    @Schema(description = "返回数据最大条数", example = "1")
    private Integer pageCurrent;

    /**
     * 页大小
     */
    @Schema(description ="页大小", example = "10")
    private Integer pageSize;

    /**
     * 地理角色配置
     */
    @Schema(description ="地理角色配置")
    private GetRoleDTO getRole;

    /**
     * Static nested, so it needs no outer instance. Its two fields name the longitude and latitude
     * columns rather than holding coordinate values.
     */
    @Data
    @Accessors(chain = true)
    @Schema(description ="地理角色配置 DTO")
    public static class GetRoleDTO {
        /**
         * 经度字段名
         */
        @Schema(description ="经度字段名", example = "lng")
        private String longitude;

        /**
         * 纬度字段名
         */
        @Schema(description ="纬度字段名", example = "lat")
        private String latitude;
    }

}
