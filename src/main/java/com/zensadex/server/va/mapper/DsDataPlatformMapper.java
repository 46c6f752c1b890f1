package com.zensadex.server.va.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.zensadex.server.va.entity.DsDataPlatformEntity;

import org.springframework.stereotype.Repository;

/**
 * @Description
 * 数据平台Mapper
 **/
@Repository
public interface DsDataPlatformMapper extends BaseMapper<DsDataPlatformEntity> {
}
