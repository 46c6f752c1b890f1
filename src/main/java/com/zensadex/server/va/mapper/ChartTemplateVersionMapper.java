package com.zensadex.server.va.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.zensadex.server.va.entity.ChartTemplateVersionEntity;

import org.springframework.stereotype.Repository;

/**
 * 图表模板版本Mapper
 */
@Repository
public interface ChartTemplateVersionMapper extends BaseMapper<ChartTemplateVersionEntity> {
}
