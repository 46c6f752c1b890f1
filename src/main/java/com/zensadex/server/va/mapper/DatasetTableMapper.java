package com.zensadex.server.va.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.zensadex.server.va.entity.DatasetTableEntity;

import org.springframework.stereotype.Repository;

/**
 * 数据集数据表Mapper
 */
@Repository
public interface DatasetTableMapper extends BaseMapper<DatasetTableEntity> {
}
