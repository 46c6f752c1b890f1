/*
 * MyBatis-Plus mapper for worksheets: BaseMapper supplies CRUD, and the added queries return
 * WorksheetVO views by id, folder, dataset or user. Most of them take a userId alongside the key.
 */
package com.zensadex.server.va.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.zensadex.server.va.entity.WorksheetEntity;
import com.zensadex.server.va.vo.worksheet.v1.WorksheetVO;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface WorksheetMapper extends BaseMapper<WorksheetEntity> {
    WorksheetVO getWorksheetWithFold(@Param("id")Long worksheetId, @Param("userId") Long userId);

    /**
     * Unlike getWorksheetWithFold, this query takes only the worksheet id and binds no user id.
     */
    WorksheetVO getWorksheetWithNoPrivilege(@Param("id")Long worksheetId);

    WorksheetVO getColumnsInfo(@Param("id")Long worksheetId, @Param("userId") Long userId);

    List<WorksheetVO> selectByFolderIds(@Param("folderIds")List<Long> folderIds, @Param("userId")Long userId);

    List<WorksheetVO> selectByIds(@Param("ids")List<Long> ids);

    List<WorksheetVO> getByDatasetId(@Param("datasetId")Long dataSetId, @Param("userId")Long userId);

    /**
     * 获取文件系统支持的文件列表
     */
    List<WorksheetVO> getFileSystemWorksheets(@Param("userId") Long userId);

    /**
     * The result is a boxed Integer, so it may be null when the query yields no row.
     */
    Integer getWorksheetCount(@Param("userId")Long userId);
}
