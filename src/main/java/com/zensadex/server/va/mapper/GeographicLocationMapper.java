package com.zensadex.server.va.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.zensadex.server.va.entity.GeographicLocationEntity;

import org.springframework.stereotype.Repository;

/**
 * @Description
 * 地理位置Mapper
 **/
@Repository
public interface GeographicLocationMapper extends BaseMapper<GeographicLocationEntity> {
}
