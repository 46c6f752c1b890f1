/*
 * Feign-facing REST endpoint that serves chart templates to other services by loading them from
 * ChartTemplateService and copying each one into the shared Feign VO types. The public method
 * drops explore-type templates, then copies fields one by one and hands the nested lists to three
 * private helpers, which run as a chain: config entries are mapped first, and each config maps its
 * own component list. The result is wrapped in a success Result with no error path of its own.
 */
package com.zensadex.server.va.feign;

import com.zensadex.server.va.service.worksheet.ChartTemplateService;
import com.zensadex.server.va.vo.worksheet.v1.ChartTemplateConfigVO;
import com.zensadex.server.va.vo.worksheet.v1.ChartTemplateOutVO;
import com.zensadex.service.va.feign.FeignClientChartTemplateProvider;
import com.zensadex.service.va.vo.FeignChartTemplateComponentVO;
import com.zensadex.service.va.vo.FeignChartTemplateConfigVO;
import com.zensadex.service.va.vo.FeignChartTemplateMdSettingVO;
import com.zensadex.service.va.vo.FeignChartTemplateOutVO;
import com.zensadex.starter.common.web.Result;

import java.util.List;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RestController;

/**
 * 图表模板Provider
 */
@RestController
@Slf4j
@RequiredArgsConstructor(onConstructor_ = @Autowired)
public class ChartTemplateProvider implements FeignClientChartTemplateProvider {

    /**
     * Template type code treated as explore; templates carrying this type are left out of the list
     * this provider returns.
     */
    private static final Integer TPL_TYPE_EXPLORE = 24;
    private final ChartTemplateService chartTemplateService;

    /**
     * 获取图表模板列表，排除探索类型模板
     *
     * @param type 模板类型
     * @return 模板列表
     */
    @Override
    public Result<List<FeignChartTemplateOutVO>> getChartTemplateList(Integer type) {
        // Type filtering is delegated to the service; only the explore exclusion below is applied
        // here.
        List<ChartTemplateOutVO> chartTemplateList = chartTemplateService.getChartTemplateList(type);
        // Comparison is done as 24.equals(type), so a template whose type is null is kept rather
        // than failing; for example with types [24, 3, null] the output holds the templates of
        // types 3 and null.
        List<FeignChartTemplateOutVO> chartTemplateOutList = chartTemplateList.stream()
                .filter(tpl -> !TPL_TYPE_EXPLORE.equals(tpl.getType()))
                .map(tpl -> {
                    FeignChartTemplateOutVO feignChartTemplate = new FeignChartTemplateOutVO();
                    feignChartTemplate.setId(tpl.getId());
                    feignChartTemplate.setName(tpl.getName());
                    feignChartTemplate.setType(tpl.getType());
                    feignChartTemplate.setDescription(tpl.getDescription());
                    feignChartTemplate.setPublishStatus(tpl.getPublishStatus());
                    feignChartTemplate.setCurrentActiveVersionId(tpl.getCurrentActiveVersionId());
                    // The config tree is copied deeply through the helpers below, while mdConfig
                    // is handed over as the same object the service returned.
                    feignChartTemplate.setConfig(getFeignChartTemplateConfigs(tpl));
                    feignChartTemplate.setMdConfig(tpl.getMdConfig());
                    List<FeignChartTemplateMdSettingVO> feignMdSettings = getFeignChartTemplateMdSettings(tpl);
                    feignChartTemplate.setMdSetting(feignMdSettings);
                    return feignChartTemplate;
                }).toList();
        // Stream.toList yields an unmodifiable list, so callers in this process cannot add to it.
        return Result.success(chartTemplateOutList);
    }

    /**
     * Flattens each markdown setting into the Feign type field by field; expects getMdSetting to
     * return a list, since the stream is opened on it directly, and an empty list gives an empty
     * result.
     */
    private List<FeignChartTemplateMdSettingVO> getFeignChartTemplateMdSettings(ChartTemplateOutVO tpl) {
        return tpl.getMdSetting().stream()
                .map(mdSetting -> {
                    FeignChartTemplateMdSettingVO feignMdSetting = new FeignChartTemplateMdSettingVO();
                    feignMdSetting.setIndex(mdSetting.getIndex());
                    feignMdSetting.setLabel(mdSetting.getLabel());
                    feignMdSetting.setSupportType(mdSetting.getSupportType());
                    feignMdSetting.setOperateType(mdSetting.getOperateType());
                    feignMdSetting.setLimit(mdSetting.getLimit());
                    return feignMdSetting;
                }).toList();
    }

    /**
     * Maps each config entry's label and index and recurses into its components, so the output
     * keeps the same config order and nesting.
     */
    private List<FeignChartTemplateConfigVO> getFeignChartTemplateConfigs(ChartTemplateOutVO tpl) {
        return tpl.getConfig().stream()
                .map(config -> {
                    FeignChartTemplateConfigVO feignChartTemplateConfig = new FeignChartTemplateConfigVO();
                    feignChartTemplateConfig.setLabel(config.getLabel());
                    feignChartTemplateConfig.setIndex(config.getIndex());
                    feignChartTemplateConfig.setComponents(getFeignChartTemplateComponents(config));
                    return feignChartTemplateConfig;
                }).toList();
    }

    /**
     * Copies each component's fields, including both fieldName and actualFieldName, in the list's
     * original order; componentProps and default and current values are passed along as the same
     * objects.
     */
    private List<FeignChartTemplateComponentVO> getFeignChartTemplateComponents(ChartTemplateConfigVO config) {
        return config.getComponents().stream()
                .map(comp -> {
                    FeignChartTemplateComponentVO feignChartTemplateComponent = new FeignChartTemplateComponentVO();
                    feignChartTemplateComponent.setIndex(comp.getIndex());
                    feignChartTemplateComponent.setComponent(comp.getComponent());
                    feignChartTemplateComponent.setFieldName(comp.getFieldName());
                    feignChartTemplateComponent.setActualFieldName(comp.getActualFieldName());
                    feignChartTemplateComponent.setLabel(comp.getLabel());
                    feignChartTemplateComponent.setDefaultValue(comp.getDefaultValue());
                    feignChartTemplateComponent.setValue(comp.getValue());
                    feignChartTemplateComponent.setComponentProps(comp.getComponentProps());
                    return feignChartTemplateComponent;
                }).toList();
    }
}
