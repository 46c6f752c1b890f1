package com.zensadex.server.va.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.zensadex.server.va.entity.ChartTemplateEntity;
import com.zensadex.server.va.vo.worksheet.v1.ChartTemplateOutVO;
import com.zensadex.server.va.vo.worksheet.v1.ChartTemplateVO;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

/**
 * 图表模板Mapper
 */
@Repository
public interface ChartTemplateMapper extends BaseMapper<ChartTemplateEntity> {

    /**
     * 查询指定图表类型的已上架模板及其当前版本配置
     */
    List<ChartTemplateOutVO> getChatTemplateListByTypes(@Param("types") List<Integer> types);

    /**
     * 查询模板及其当前版本号
     */
    ChartTemplateVO getChatTemplateInfoById(@Param("id") Long id);
}
