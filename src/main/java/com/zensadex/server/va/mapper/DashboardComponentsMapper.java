package com.zensadex.server.va.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.zensadex.server.va.entity.DashboardComponentsEntity;

import org.springframework.stereotype.Repository;

/**
 * 仪表盘组件Mapper
 */
@Repository
public interface DashboardComponentsMapper extends BaseMapper<DashboardComponentsEntity> {
}
