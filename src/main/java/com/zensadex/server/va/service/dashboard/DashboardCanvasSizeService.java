/*
 * Reads dashboard canvas size data through a custom mapper, on top of the generic entity
 * operations that BaseService provides. The list read passes mapper results through unchanged. The
 * single read turns a missing row into a BusinessException, so callers of getSizeInfo never
 * receive null.
 */
package com.zensadex.server.va.service.dashboard;

import com.baomidou.mybatisplus.extension.service.IService;
import com.zensadex.server.va.entity.DashboardCanvasSizeEntity;
import com.zensadex.server.va.mapper.DashboardCanvasSizeMapper;
import com.zensadex.server.va.vo.dashboard.DashboardCanvasSizeListVO;
import com.zensadex.server.va.vo.dashboard.DashboardCanvasSizeVO;
import com.zensadex.starter.common.exception.BusinessException;
import com.zensadex.starter.mybatisplus.service.BaseService;

import java.util.List;

import lombok.RequiredArgsConstructor;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
@RequiredArgsConstructor(onConstructor = @__(@Autowired))
public class DashboardCanvasSizeService extends BaseService<DashboardCanvasSizeMapper, DashboardCanvasSizeEntity>
    implements IService<DashboardCanvasSizeEntity> {

    private final DashboardCanvasSizeMapper dashboardCanvasSizeMapper;

    public List<DashboardCanvasSizeListVO> getSizeList() {
        // The result is returned unchanged, with no user filter or error handling, unlike
        // getSizeInfo.
        return dashboardCanvasSizeMapper.getSizeList();
    }

    /**
     * The id goes to the mapper without any check. Whenever the mapper finds nothing and returns
     * null, the caller gets the exception below instead of a null value.
     */
    public DashboardCanvasSizeVO getSizeInfo(Long canvasSizeId) throws BusinessException {
        DashboardCanvasSizeVO dashboard = dashboardCanvasSizeMapper.getSizeInfo(canvasSizeId);
        if (dashboard == null) {
            // The message tells the user the canvas size does not exist or was deleted and asks
            // them to refresh and try again.
            throw new BusinessException("画布尺寸不存在或已被删除，请刷新后再试");
        }
        return dashboard;
    }
}
