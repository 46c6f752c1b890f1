package com.zensadex.server.va.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.zensadex.server.va.entity.WorksheetShareEntity;
import com.zensadex.server.va.vo.worksheet.v1.WorksheetShareVO;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

/**
 * @Description 
 * 工作表分享Mapper
 **/
@Repository
public interface WorksheetShareMapper extends BaseMapper<WorksheetShareEntity> {

    /**
     * 分页查询
     */
    IPage<WorksheetShareVO> findPage(IPage<WorksheetShareVO> page, @Param("param") WorksheetShareVO worksheetShareVO);

    /**
     * 根据主键查询
     */
    WorksheetShareVO findByPrimaryKey(@Param("id")Long id);

    /**
     * 获取分享信息
     */
    WorksheetShareVO getShareInfo(@Param("id") Long id);
}
