package com.zensadex.server.va.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.zensadex.server.va.entity.DatasetTableRelationshipEntity;

import org.springframework.stereotype.Repository;

/**
 * 数据集数据表关联关系Mapper
 */
@Repository
public interface DatasetTableRelationshipMapper extends BaseMapper<DatasetTableRelationshipEntity> {
}
