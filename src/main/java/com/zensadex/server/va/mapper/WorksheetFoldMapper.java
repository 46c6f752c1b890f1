/*
 * MyBatis-Plus mapper for worksheet folders that adds to BaseMapper's CRUD one lookup, which
 * returns folder details for a folder id together with a given user id.
 */
package com.zensadex.server.va.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.zensadex.server.va.entity.WorksheetFoldEntity;
import com.zensadex.server.va.vo.worksheet.v1.WorksheetFoldInfoVO;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface WorksheetFoldMapper extends BaseMapper<WorksheetFoldEntity> {
    /*** @MethodName getFoldInfo* @Description 查询文件相关的文件夹信息* @Param foldId* @Param userId* @Return com.zensadex.server.va.vo.worksheet.v1.WorksheetFoldInfoVO**/
    public WorksheetFoldInfoVO getFoldInfo(@Param("foldId") Long foldId, @Param("userId") Long userId);
}
