/*
 * Holds query settings exchanged between services: a row limit, a page number and a page size. It
 * also holds an optional nested object that names the longitude and latitude fields. Lombok
 * generates accessors, equals, hashCode and toString, and each setter returns the object itself so
 * calls can be chained.
 */
package com.zensadex.service.va.dto.visactor;

import io.swagger.v3.oas.annotations.media.Schema;

import java.io.Serializable;

import lombok.Data;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true)
@Schema(description = "查询设置 DTO")
public class FeignSettingsDTO implements Serializable {

    private static final long serialVersionUID = 1L;


    /**
     * 返回数据最大条数
     */
    @Schema(description = "返回数据最大条数", example = "2000")
    private Integer limit;

    /**
     * 当前页码
     */
    @Schema(description = "返回数据最大条数", example = "1")
    private Integer pageCurrent;

    /**
     * 页大小
     */
    @Schema(description = "页大小", example = "10")
    private Integer pageSize;

    /**
     * Holds the names of the coordinate fields, not coordinate values; it has no constraint, so it
     * may be left null.
     */
    @Schema(description = "地理角色配置")
    private GetRoleDTO getRole;

    @Data
    @Accessors(chain = true)
    @Schema(description = "地理角色配置 DTO")
    public static class GetRoleDTO {


        /**
         * 经度字段名
         */
        @Schema(description = "经度字段名", example = "lng")
        private String longitude;

        /**
         * 纬度字段名
         */
        @Schema(description = "纬度字段名", example = "lat")
        private String latitude;
    }

}
