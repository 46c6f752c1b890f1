/*
 * MyBatis-Plus entity for the geographic_location table, one row per administrative area with its
 * country, province, city and district names, an area level in type and a latitude/longitude pair.
 * Lombok generates getters, setters that return this for chaining, equals, hashCode and toString.
 */
package com.zensadex.server.va.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import java.io.Serializable;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * <p>
 * 功能描述: 地理位置(geographic_location)
 * </p>
 */
@Data
@Accessors(chain = true)
@TableName("geographic_location")
public class GeographicLocationEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * With ASSIGN_ID, MyBatis-Plus generates the Long key on insert when id is still null.
     */
    @TableId(value = "id", type = IdType.ASSIGN_ID)
    private Long id;

    @TableField("country")
    private String country;

    @TableField("province")
    private String province;

    @TableField("city")
    private String city;

    @TableField("district")
    private String district;

    /**
     * 区域级别 (GeographicAreaTypeEnum: 0-国家 1-省 2-市 3-区县)
     */
    @TableField("type")
    private Integer type;

    @TableField("latitude")
    private Double latitude;

    @TableField("longitude")
    private Double longitude;
}
