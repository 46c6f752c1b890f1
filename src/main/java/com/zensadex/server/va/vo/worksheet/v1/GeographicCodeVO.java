/*
 * One geographic entry with country, province, city and district names, a level code and a
 * coordinate. type gives the level the entry describes, from 0 for a country to 3 for a district;
 * for example, a city row carries type 2.
 */
package com.zensadex.server.va.vo.worksheet.v1;

import io.swagger.v3.oas.annotations.media.Schema;

import java.io.Serializable;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 地理位置编码信息
 */
@Data
@Accessors(chain = true)
@Schema(description = "地理位置编码信息")
public class GeographicCodeVO implements Serializable {

    private static final long serialVersionUID = 1L;

    @Schema(description = "国家", example = "中国")
    private String country;

    @Schema(description = "省份", example = "贵州省")
    private String province;

    @Schema(description = "城市", example = "贵阳市")
    private String city;

    @Schema(description = "区/县", example = "南明区")
    private String district;

    @Schema(description = "类型 0-国家 1-省份 2-城市 3-区/县", example = "1")
    private Integer type;

    /**
     * Double wrappers, so a missing coordinate is null rather than 0.0.
     */
    @Schema(description = "纬度", example = "26.647")
    private Double latitude;

    @Schema(description = "经度", example = "106.630")
    private Double longitude;
}
