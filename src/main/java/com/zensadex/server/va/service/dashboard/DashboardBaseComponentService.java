/*
 * Spring service for base dashboard component records. It inherits the generic MyBatis-Plus CRUD
 * operations from ServiceImpl and adds one read that returns view objects straight from a custom
 * mapper query.
 */
package com.zensadex.server.va.service.dashboard;

import com.baomidou.mybatisplus.extension.service.IService;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.zensadex.server.va.entity.DashboardBaseComponentEntity;
import com.zensadex.server.va.mapper.DashboardBaseComponentMapper;
import com.zensadex.server.va.vo.dashboard.DashboardBaseComponentVO;

import java.util.List;

import lombok.RequiredArgsConstructor;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
@RequiredArgsConstructor(onConstructor = @__(@Autowired))
public class DashboardBaseComponentService extends ServiceImpl<DashboardBaseComponentMapper, DashboardBaseComponentEntity>
        implements IService<DashboardBaseComponentEntity> {
    private final DashboardBaseComponentMapper dashboardBaseComponentMapper;


    /**
     * Method: listBaseComponent
     * Description: 获取基础组件列表
     *
     */

    public List<DashboardBaseComponentVO> listBaseComponent() {
        // The mapper's result is returned as is: no filtering by user, no paging and no conversion
        // from entities. The custom mapper query alone decides which rows and fields appear.
        return dashboardBaseComponentMapper.listBaseComponents();
    }

}
