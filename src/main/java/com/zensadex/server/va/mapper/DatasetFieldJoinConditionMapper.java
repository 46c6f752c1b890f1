package com.zensadex.server.va.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.zensadex.server.va.entity.DatasetFieldJoinConditionEntity;

import org.springframework.stereotype.Repository;

/**
 * 数据集关联条件Mapper
 */
@Repository
public interface DatasetFieldJoinConditionMapper extends BaseMapper<DatasetFieldJoinConditionEntity> {
}
