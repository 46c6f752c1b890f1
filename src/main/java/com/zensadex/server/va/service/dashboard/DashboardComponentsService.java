/*
 * Queries the components placed on dashboards. Every query is restricted to rows whose creator
 * equals getUserId from BaseService. Each method builds a LambdaQueryWrapper of equality
 * conditions and hands it to the inherited exists or list. As a result, rows created by other
 * users are never seen here, and their ids behave as if they did not exist.
 */
package com.zensadex.server.va.service.dashboard;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.extension.service.IService;
import com.zensadex.server.va.entity.DashboardComponentsEntity;
import com.zensadex.server.va.mapper.DashboardComponentsMapper;
import com.zensadex.starter.mybatisplus.service.BaseService;

import java.util.List;

import lombok.RequiredArgsConstructor;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
@RequiredArgsConstructor(onConstructor = @__(@Autowired))
public class DashboardComponentsService extends BaseService<DashboardComponentsMapper, DashboardComponentsEntity>
        implements IService<DashboardComponentsEntity> {

    /**
     * True when the current user has at least one component on the given dashboard. False for a
     * dashboard with no components or one whose components were created by someone else.
     */
    public boolean componentsExists(Long id) {
        return exists(new LambdaQueryWrapper<DashboardComponentsEntity>()
                .eq(DashboardComponentsEntity::getDashboardId, id)
                .eq(DashboardComponentsEntity::getCreateBy, getUserId()));
    }

    public List<DashboardComponentsEntity> listComponentsByDashboardId(Long id) {
        // Only the id, component id, component type and config columns are selected. Other fields
        // of the returned entities, such as dashboardId and createBy, stay unset.
        return list(new LambdaQueryWrapper<DashboardComponentsEntity>()
                .eq(DashboardComponentsEntity::getDashboardId, id)
                .eq(DashboardComponentsEntity::getCreateBy, getUserId())
                .select(DashboardComponentsEntity::getId,
                        DashboardComponentsEntity::getComponentId,
                        DashboardComponentsEntity::getComponentType,
                        DashboardComponentsEntity::getComponentConfig)
        );
    }

    public List<DashboardComponentsEntity> listByComponentId(Long componentId) {
        // Finds where the current user has placed one component. For example, a component used on
        // dashboards 3 and 7 yields two entities, each carrying only componentId and dashboardId.
        return list(new LambdaQueryWrapper<DashboardComponentsEntity>()
                .eq(DashboardComponentsEntity::getComponentId, componentId)
                .eq(DashboardComponentsEntity::getCreateBy, getUserId())
                .select(DashboardComponentsEntity::getComponentId,
                        DashboardComponentsEntity::getDashboardId)
        );
    }
}
