/*
 * Exposes REST endpoints that implement a Feign client interface, so other services can create a
 * dashboard, fetch one, and save its canvas. Each endpoint converts between the feign-side DTO and
 * VO types and the internal ones, calls one of two services, and wraps the outcome in Result. The
 * conversions differ by endpoint. saveDashboard copies fields by hand, getOne uses BeanCopyUtil
 * plus a fastjson round trip for nested parts, and saveCanvas round-trips the whole DTO through
 * JSON. The private helpers walk a FeignDashboardAddDTO top-down into a DashboardQuickCreateDTO;
 * each helper copies one level and hands its nested objects to the next. getOne and saveCanvas
 * turn exceptions into Result.error, while saveDashboard lets BusinessException propagate.
 */
package com.zensadex.server.va.feign;

import com.alibaba.fastjson.JSONObject;
import com.zensadex.server.va.dto.dashboard.DashboardAddDTO;
import com.zensadex.server.va.dto.dashboard.DashboardBackgroundDTO;
import com.zensadex.server.va.dto.dashboard.DashboardBorderDTO;
import com.zensadex.server.va.dto.dashboard.DashboardCanvasSaveDTO;
import com.zensadex.server.va.dto.dashboard.DashboardComponentConfigDTO;
import com.zensadex.server.va.dto.dashboard.DashboardComponentContentDTO;
import com.zensadex.server.va.dto.dashboard.DashboardComponentDTO;
import com.zensadex.server.va.dto.dashboard.DashboardComponentSettingDTO;
import com.zensadex.server.va.dto.dashboard.DashboardGradientColorDTO;
import com.zensadex.server.va.dto.dashboard.DashboardGradientConfigDTO;
import com.zensadex.server.va.dto.dashboard.DashboardQuickCreateDTO;
import com.zensadex.server.va.dto.dashboard.DashboardShadowDTO;
import com.zensadex.server.va.dto.dashboard.base.BaseComponentBorderDTO;
import com.zensadex.server.va.dto.dashboard.base.BaseComponentCarouselIndicatorDTO;
import com.zensadex.server.va.dto.dashboard.base.BaseComponentContentDTO;
import com.zensadex.server.va.dto.dashboard.base.BaseComponentPropertiesDTO;
import com.zensadex.server.va.dto.dashboard.base.BaseComponentShadowDTO;
import com.zensadex.server.va.dto.dashboard.base.BaseComponentStylesDTO;
import com.zensadex.server.va.dto.dashboard.base.BaseComponentVideoControlDTO;
import com.zensadex.server.va.service.dashboard.DashboardOptService;
import com.zensadex.server.va.service.dashboard.DashboardService;
import com.zensadex.server.va.vo.dashboard.DashboardBaseInfoSaveVO;
import com.zensadex.server.va.vo.dashboard.DashboardVO;
import com.zensadex.service.va.dto.dashboard.FeignDashboardAddDTO;
import com.zensadex.service.va.dto.dashboard.FeignDashboardBackgroundDTO;
import com.zensadex.service.va.dto.dashboard.FeignDashboardBorderDTO;
import com.zensadex.service.va.dto.dashboard.FeignDashboardCanvasSaveDTO;
import com.zensadex.service.va.dto.dashboard.FeignDashboardComponentConfigDTO;
import com.zensadex.service.va.dto.dashboard.FeignDashboardComponentContentDTO;
import com.zensadex.service.va.dto.dashboard.FeignDashboardComponentSettingDTO;
import com.zensadex.service.va.dto.dashboard.FeignDashboardGradientConfigDTO;
import com.zensadex.service.va.dto.dashboard.FeignDashboardShadowDTO;
import com.zensadex.service.va.dto.dashboard.base.FeignBaseComponentBorderDTO;
import com.zensadex.service.va.dto.dashboard.base.FeignBaseComponentCarouselIndicatorDTO;
import com.zensadex.service.va.dto.dashboard.base.FeignBaseComponentContentDTO;
import com.zensadex.service.va.dto.dashboard.base.FeignBaseComponentPropertiesDTO;
import com.zensadex.service.va.dto.dashboard.base.FeignBaseComponentShadowDTO;
import com.zensadex.service.va.dto.dashboard.base.FeignBaseComponentStylesDTO;
import com.zensadex.service.va.dto.dashboard.base.FeignBaseComponentVideoControlDTO;
import com.zensadex.service.va.feign.FeignClientDashboardProvider;
import com.zensadex.service.va.vo.FeignDashboardBaseInfoSaveVO;
import com.zensadex.service.va.vo.dashboard.FeignDashboardComponentsVO;
import com.zensadex.service.va.vo.dashboard.FeignDashboardSettingVO;
import com.zensadex.service.va.vo.dashboard.FeignDashboardVO;
import com.zensadex.starter.common.enums.BooleanEnum;
import com.zensadex.starter.common.exception.BusinessException;
import com.zensadex.starter.common.util.BeanCopyUtil;
import com.zensadex.starter.common.web.Result;

import jakarta.validation.constraints.NotNull;

import java.util.List;
import java.util.Objects;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RestController;

/**
 * @Descripiton: FeignClient 对外接口实现类
 */
@Slf4j
@RestController
@RequiredArgsConstructor(onConstructor_ = @Autowired)
public class DashboardProvider implements FeignClientDashboardProvider {

    private final DashboardOptService dashboardOptService;
    /**
     * Backs saveDashboard and getOne.
     */
    private final DashboardService dashboardService;

    /**
     * Forwards exactly five caller fields (name, pid, type, status, description) into a new
     * DashboardAddDTO. There is no catch block, so a BusinessException from the service reaches
     * the caller instead of becoming Result.error as in the other endpoints.
     */
    @Override
    @PostMapping("/provider/dashboard/save")
    public Result<FeignDashboardBaseInfoSaveVO> saveDashboard(@RequestBody FeignDashboardAddDTO data) throws BusinessException {
        DashboardAddDTO dashboardAddParam = new DashboardAddDTO();
        dashboardAddParam.setName(data.getName());
        dashboardAddParam.setPid(data.getPid());
        dashboardAddParam.setType(data.getType());
        dashboardAddParam.setStatus(data.getStatus());
        dashboardAddParam.setDescription(data.getDescription());
        // The template-resource flag is set to BooleanEnum.YES for every dashboard created through
        // this endpoint, regardless of the request.
        dashboardAddParam.setTemplateResourceFlag(BooleanEnum.YES.getValue());

        // addAndGetId returns the saved base info. BeanCopyUtil then fills the feign-side VO from
        // it, because the internal and feign VO types are separate classes.
        DashboardBaseInfoSaveVO dashboardInfo = dashboardService.addAndGetId(dashboardAddParam);
        FeignDashboardBaseInfoSaveVO result = new FeignDashboardBaseInfoSaveVO();
        BeanCopyUtil.copyProperties(dashboardInfo, result);

        return Result.success(result);
    }

    @Override
    @GetMapping("/provider/dashboard/getOne/{id}")
    public Result<FeignDashboardVO> getOne(@PathVariable("id") @NotNull(message = "ID不能为空") Long id) {
        try {
            DashboardVO dashboard = this.dashboardService.getOne(id);
            FeignDashboardVO result = new FeignDashboardVO();
            // After BeanCopyUtil fills the result from the dashboard, settings and components are
            // set explicitly below. This replaces whatever the copy left there, because their
            // internal and feign types differ.
            BeanCopyUtil.copyProperties(dashboard, result);

            // A missing settings object becomes an empty FeignDashboardSettingVO instead of null,
            // so a successful result always hands callers a settings object.
            if (Objects.isNull(dashboard.getSettings())) {
                result.setSettings(new FeignDashboardSettingVO());
            } else {
                // Converts by serialising the internal settings to a JSON string with fastjson and
                // parsing it back as the feign type. Properties match by name, so a field present
                // on only one side is dropped or left at its default.
                result.setSettings(JSONObject
                    .parseObject(JSONObject.toJSONString(dashboard.getSettings()), FeignDashboardSettingVO.class));
            }

            // Both a null and an empty component list map to List.of(), an immutable empty list,
            // so a successful result never carries null components.
            if (CollectionUtils.isEmpty(dashboard.getComponents())) {
                result.setComponents(List.of());
            } else {
                // Same JSON round trip as for settings, but parseArray yields one
                // FeignDashboardComponentsVO per internal component, in the same order.
                result.setComponents(JSONObject
                    .parseArray(JSONObject.toJSONString(dashboard.getComponents()), FeignDashboardComponentsVO.class));
            }

            return Result.success(result);
        } catch (Exception e) {
            return Result.error(e.getMessage());
        }
    }

    /**
     * Converts the whole incoming DTO to DashboardCanvasSaveDTO with a fastjson round trip, so the
     * two types only need matching property names, not a shared class. Exceptions from either the
     * conversion or the service come back as Result.error with their message. On success the
     * service's boolean is wrapped unchanged.
     */
    @Override
    @PutMapping("/provider/dashboard/saveCanvas")
    public Result<Boolean> saveCanvas(FeignDashboardCanvasSaveDTO data) {
        try {
            String str = JSONObject.toJSONString(data);
            DashboardCanvasSaveDTO param = JSONObject.parseObject(str, DashboardCanvasSaveDTO.class);
            boolean result = this.dashboardOptService.saveCanvas(param);
            return Result.success(result);
        } catch (Exception e) {
            return Result.error(e.getMessage());
        }
    }

    /**
     * Builds a DashboardQuickCreateDTO by hand: top-level fields here, then the component tree
     * through getDashboardComponents. Unlike saveDashboard, it also carries canvasSizeId and
     * components. Each nested object it descends into is dereferenced without a null check. The
     * input therefore needs a component list, and each component needs its config, content,
     * styles, properties, controls, indicators, setting, background, gradient, border and shadow,
     * or a NullPointerException results.
     */
    private DashboardQuickCreateDTO doCopyAddInfo(FeignDashboardAddDTO feignData) {
        DashboardQuickCreateDTO dashboardToSave = new DashboardQuickCreateDTO();

        dashboardToSave.setName(feignData.getName());
        dashboardToSave.setPid(feignData.getPid());
        dashboardToSave.setType(feignData.getType());
        dashboardToSave.setDescription(feignData.getDescription());
        dashboardToSave.setStatus(feignData.getStatus());
        dashboardToSave.setCanvasSizeId(feignData.getCanvasSizeId());
        dashboardToSave.setComponents(getDashboardComponents(feignData));

        return dashboardToSave;
    }

    /**
     * Copies type, bgColor and imageUrl, then converts the gradient whatever the background type
     * is, so the input must always carry a gradient.
     */
    private DashboardBackgroundDTO getDashboardBackground(FeignDashboardBackgroundDTO feignBackground) {
        DashboardBackgroundDTO dashboardBackground = new DashboardBackgroundDTO();
        dashboardBackground.setType(feignBackground.getType());
        dashboardBackground.setBgColor(feignBackground.getBgColor());
        dashboardBackground.setImageUrl(feignBackground.getImageUrl());
        dashboardBackground.setGradient(getDashboardGradientConfig(feignBackground));
        return dashboardBackground;
    }

    /**
     * Receives the whole background rather than the gradient and unwraps the gradient itself.
     * Direction is copied, and the colour stops are converted one by one by
     * getDashboardGradientColors.
     */
    private DashboardGradientConfigDTO getDashboardGradientConfig(FeignDashboardBackgroundDTO feignBackground) {
        FeignDashboardGradientConfigDTO feignBackgroundGradient = feignBackground.getGradient();
        DashboardGradientConfigDTO dashboardGradientConfig = new DashboardGradientConfigDTO();
        dashboardGradientConfig.setDirection(feignBackgroundGradient.getDirection());
        dashboardGradientConfig.setColors(getDashboardGradientColors(feignBackgroundGradient));
        return dashboardGradientConfig;
    }

    /**
     * Maps each incoming component to a new DashboardComponentDTO in input order. Ids and types
     * copy straight across, while the config is split into content and setting and rebuilt by
     * their helpers. Stream.toList() returns an unmodifiable list, so any later attempt to add to
     * it throws.
     */
    private List<DashboardComponentDTO> getDashboardComponents(FeignDashboardAddDTO feignData) {
        return feignData.getComponents().stream().map(comp -> {
            DashboardComponentDTO component = new DashboardComponentDTO();
            component.setId(comp.getId());
            component.setDashboardId(comp.getDashboardId());
            component.setComponentId(comp.getComponentId());
            component.setComponentType(comp.getComponentType());

            DashboardComponentConfigDTO componentConfig = new DashboardComponentConfigDTO();
            // The same feign config object feeds both the content branch and the setting branch
            // below.
            FeignDashboardComponentConfigDTO feignComponentConfig = comp.getComponentConfig();
            componentConfig.setComponentContent(getDashboardComponentContent(feignComponentConfig));
            componentConfig.setSetting(getDashboardComponentSetting(feignComponentConfig));

            component.setComponentConfig(componentConfig);
            return component;
        }).toList();
    }

    /**
     * Copies position, size, the fixed flag and border radius directly; background, border and
     * shadow are nested objects rebuilt by helpers. The background is unwrapped here before its
     * helper is called, whereas the border and shadow helpers receive the whole setting and unwrap
     * it themselves.
     */
    private DashboardComponentSettingDTO getDashboardComponentSetting(FeignDashboardComponentConfigDTO feignComponentConfig) {
        FeignDashboardComponentSettingDTO feignSetting = feignComponentConfig.getSetting();
        DashboardComponentSettingDTO dashboardComponentSetting = new DashboardComponentSettingDTO();
        dashboardComponentSetting.setCoordinateX(feignSetting.getCoordinateX());
        dashboardComponentSetting.setCoordinateY(feignSetting.getCoordinateY());
        dashboardComponentSetting.setWidth(feignSetting.getWidth());
        dashboardComponentSetting.setHeight(feignSetting.getHeight());
        dashboardComponentSetting.setFixed(feignSetting.getFixed());
        dashboardComponentSetting.setBorderRadius(feignSetting.getBorderRadius());
        dashboardComponentSetting.setBackground(getDashboardBackground(feignSetting.getBackground()));
        dashboardComponentSetting.setBorder(getDashboardBorder(feignSetting));
        dashboardComponentSetting.setShadow(getDashboardShadow(feignSetting));

        return dashboardComponentSetting;
    }

    /**
     * Copies the five shadow values unchanged (x and y offsets, blur, spread, colour), so the
     * setting must carry a shadow object.
     */
    private DashboardShadowDTO getDashboardShadow(FeignDashboardComponentSettingDTO feignSetting) {
        FeignDashboardShadowDTO feignSettingShadow = feignSetting.getShadow();
        DashboardShadowDTO dashboardShadow = new DashboardShadowDTO();
        dashboardShadow.setX(feignSettingShadow.getX());
        dashboardShadow.setY(feignSettingShadow.getY());
        dashboardShadow.setBlur(feignSettingShadow.getBlur());
        dashboardShadow.setSpread(feignSettingShadow.getSpread());
        dashboardShadow.setColor(feignSettingShadow.getColor());

        return dashboardShadow;
    }

    /**
     * Only colour and width are read from the setting's border, and they are copied unchanged.
     */
    private DashboardBorderDTO getDashboardBorder(FeignDashboardComponentSettingDTO feignSetting) {
        FeignDashboardBorderDTO feignSettingBorder = feignSetting.getBorder();
        DashboardBorderDTO dashboardBorder = new DashboardBorderDTO();
        dashboardBorder.setColor(feignSettingBorder.getColor());
        dashboardBorder.setWidth(feignSettingBorder.getWidth());

        return dashboardBorder;
    }

    /**
     * Converts each colour stop, keeping its value and stop position. For example, two stops in
     * give two DashboardGradientColorDTOs out in the same order. A null list or a null entry fails
     * with NullPointerException, and the returned list is unmodifiable.
     */
    private List<DashboardGradientColorDTO> getDashboardGradientColors(FeignDashboardGradientConfigDTO feignBackgroundGradient) {
        return feignBackgroundGradient.getColors().stream().map(gc-> {
            DashboardGradientColorDTO dashboardGradientColor = new DashboardGradientColorDTO();
            dashboardGradientColor.setValue(gc.getValue());
            dashboardGradientColor.setStop(gc.getStop());

            return dashboardGradientColor;
        }).toList();
    }

    /**
     * Copies the content's id, name and description, then converts its config, which carries the
     * component's styles and properties.
     */
    private DashboardComponentContentDTO getDashboardComponentContent(FeignDashboardComponentConfigDTO feignComponentConfig) {
        DashboardComponentContentDTO componentContent = new DashboardComponentContentDTO();
        FeignDashboardComponentContentDTO feignComponentContent = feignComponentConfig.getComponentContent();
        componentContent.setId(feignComponentContent.getId());
        componentContent.setName(feignComponentContent.getName());
        componentContent.setDescription(feignComponentContent.getDescription());
        componentContent.setConfig(getBaseComponentContent(feignComponentContent));

        return componentContent;
    }

    /**
     * basicComponentType, key and component copy as they are; styles and properties are each
     * rebuilt by a helper that reads them from this same feign config.
     */
    private BaseComponentContentDTO getBaseComponentContent(FeignDashboardComponentContentDTO feignComponentContent) {
        BaseComponentContentDTO baseComponentContent = new BaseComponentContentDTO();
        FeignBaseComponentContentDTO feignBaseComponent = feignComponentContent.getConfig();
        baseComponentContent.setBasicComponentType(feignBaseComponent.getBasicComponentType());
        baseComponentContent.setKey(feignBaseComponent.getKey());
        baseComponentContent.setComponent(feignBaseComponent.getComponent());
        baseComponentContent.setStyles(getBaseComponentStyles(feignBaseComponent));
        baseComponentContent.setProperties(getBaseComponentProperties(feignBaseComponent));

        return baseComponentContent;
    }

    /**
     * Controls and indicators are nested objects rebuilt by their own helpers, so both must be
     * present on the input. All other properties copy straight across.
     */
    private BaseComponentPropertiesDTO getBaseComponentProperties(FeignBaseComponentContentDTO feignBaseComponent) {
        FeignBaseComponentPropertiesDTO feignBaseCompProps = feignBaseComponent.getProperties();
        BaseComponentPropertiesDTO baseComponentProperties = new BaseComponentPropertiesDTO();
        baseComponentProperties.setValue(feignBaseCompProps.getValue());
        baseComponentProperties.setResourceOriginates(feignBaseCompProps.getResourceOriginates());
        baseComponentProperties.setControls(getBaseComponentVideoControl(feignBaseCompProps));
        baseComponentProperties.setImages(feignBaseCompProps.getImages());
        baseComponentProperties.setAutoplay(feignBaseCompProps.getAutoplay());
        baseComponentProperties.setDirection(feignBaseCompProps.getDirection());
        baseComponentProperties.setInterval(feignBaseCompProps.getInterval());
        baseComponentProperties.setIndicators(getBaseComponentCarouselIndicator(feignBaseCompProps));
        baseComponentProperties.setTimeFormat(feignBaseCompProps.getTimeFormat());
        baseComponentProperties.setFill(feignBaseCompProps.getFill());

        return baseComponentProperties;
    }

    /**
     * Copies the show flag plus the active and inactive colours, so the properties must carry an
     * indicators object.
     */
    private BaseComponentCarouselIndicatorDTO getBaseComponentCarouselIndicator(FeignBaseComponentPropertiesDTO feignBaseCompProps) {
        FeignBaseComponentCarouselIndicatorDTO feignIndicators = feignBaseCompProps.getIndicators();

        BaseComponentCarouselIndicatorDTO baseComponentCarouselIndicator = new BaseComponentCarouselIndicatorDTO();
        baseComponentCarouselIndicator.setShow(feignIndicators.getShow());
        baseComponentCarouselIndicator.setActiveColor(feignIndicators.getActiveColor());
        baseComponentCarouselIndicator.setInactiveColor(feignIndicators.getInactiveColor());

        return baseComponentCarouselIndicator;
    }

    /**
     * Copies the four playback flags autoplay, loop, muted and hideControls. This autoplay is
     * separate from the properties-level autoplay copied in getBaseComponentProperties.
     */
    private BaseComponentVideoControlDTO getBaseComponentVideoControl(FeignBaseComponentPropertiesDTO feignBaseCompProps) {
        BaseComponentVideoControlDTO baseComponentVideoControl = new BaseComponentVideoControlDTO();
        FeignBaseComponentVideoControlDTO feignVideoControls = feignBaseCompProps.getControls();

        baseComponentVideoControl.setAutoplay(feignVideoControls.getAutoplay());
        baseComponentVideoControl.setLoop(feignVideoControls.getLoop());
        baseComponentVideoControl.setMuted(feignVideoControls.getMuted());
        baseComponentVideoControl.setHideControls(feignVideoControls.getHideControls());

        return baseComponentVideoControl;
    }

    /**
     * Border and shadow are nested objects built by their helpers. Every other style value copies
     * straight across, including borderColor and borderWidth, which sit beside the nested border
     * rather than inside it.
     */
    private BaseComponentStylesDTO getBaseComponentStyles(FeignBaseComponentContentDTO feignBaseComponent) {
        FeignBaseComponentStylesDTO feignBaseCompStyle = feignBaseComponent.getStyles();
        BaseComponentStylesDTO baseComponentStyles = new BaseComponentStylesDTO();
        baseComponentStyles.setBorder(getBaseComponentBorder(feignBaseCompStyle));
        baseComponentStyles.setShadow(getBaseComponentShadow(feignBaseCompStyle));
        baseComponentStyles.setBorderRadius(feignBaseCompStyle.getBorderRadius());
        baseComponentStyles.setColor(feignBaseCompStyle.getColor());
        baseComponentStyles.setBorderColor(feignBaseCompStyle.getBorderColor());
        baseComponentStyles.setBorderWidth(feignBaseCompStyle.getBorderWidth());
        baseComponentStyles.setFontWeight(feignBaseCompStyle.getFontWeight());
        baseComponentStyles.setLineThrough(feignBaseCompStyle.getLineThrough());
        baseComponentStyles.setItalic(feignBaseCompStyle.getItalic());
        baseComponentStyles.setUnderline(feignBaseCompStyle.getUnderline());
        baseComponentStyles.setTextAlign(feignBaseCompStyle.getTextAlign());
        baseComponentStyles.setAlignItems(feignBaseCompStyle.getAlignItems());
        baseComponentStyles.setWritingMode(feignBaseCompStyle.getWritingMode());
        baseComponentStyles.setPadding(feignBaseCompStyle.getPadding());
        baseComponentStyles.setFontSize(feignBaseCompStyle.getFontSize());
        baseComponentStyles.setLetterSpacing(feignBaseCompStyle.getLetterSpacing());
        baseComponentStyles.setOverflow(feignBaseCompStyle.getOverflow());
        baseComponentStyles.setFillMode(feignBaseCompStyle.getFillMode());
        baseComponentStyles.setFullRadiusSize(feignBaseCompStyle.getFullRadiusSize());
        baseComponentStyles.setFullRound(feignBaseCompStyle.getFullRound());
        baseComponentStyles.setShowBorder(feignBaseCompStyle.getShowBorder());
        baseComponentStyles.setShowRadius(feignBaseCompStyle.getShowRadius());

        return baseComponentStyles;
    }

    /**
     * Carries the same five values as the dashboard-level shadow, but from the style's nested
     * shadow into the base-component shadow type.
     */
    private BaseComponentShadowDTO getBaseComponentShadow(FeignBaseComponentStylesDTO feignBaseCompStyle) {
        FeignBaseComponentShadowDTO feignShadow = feignBaseCompStyle.getShadow();
        BaseComponentShadowDTO baseComponentShadow = new BaseComponentShadowDTO();
        baseComponentShadow.setX(feignShadow.getX());
        baseComponentShadow.setY(feignShadow.getY());
        baseComponentShadow.setBlur(feignShadow.getBlur());
        baseComponentShadow.setSpread(feignShadow.getSpread());
        baseComponentShadow.setColor(feignShadow.getColor());
        return baseComponentShadow;
    }

    /**
     * Static because it reads only its argument; copies colour and width of the style's nested
     * border, which must be present.
     */
    private static BaseComponentBorderDTO getBaseComponentBorder(FeignBaseComponentStylesDTO feignBaseCompStyle) {
        FeignBaseComponentBorderDTO feignBorder = feignBaseCompStyle.getBorder();
        BaseComponentBorderDTO baseComponentBorder = new BaseComponentBorderDTO();
        baseComponentBorder.setColor(feignBorder.getColor());
        baseComponentBorder.setWidth(feignBorder.getWidth());
        return baseComponentBorder;
    }

}
