package com.zensadex.server.va.props;

import org.springframework.boot.context.properties.ConfigurationProperties;

/**
 * @ClassName ClientMarketTemplateProperties
 * @Desc 模板市场客户端配置
 */
@ConfigurationProperties(ClientMarketTemplateProperties.PREFIX)
public class ClientMarketTemplateProperties {

    /**
     * 配置前缀
     */
    public static final String PREFIX = "zensadex.market";

    /**
     * 模板市场模板地址
     */
    private String cloudTemplateResourcePath = "http://market.example:9000/server-va/market/getTemplateResources";

    /**
     * The default points at a fixed host and port; override it under zensadex.market for other
     * deployments.
     */
    public String getCloudTemplateResourcePath() {
        return cloudTemplateResourcePath;
    }

    public void setCloudTemplateResourcePath(final String cloudTemplateResourcePath) {
        this.cloudTemplateResourcePath = cloudTemplateResourcePath;
    }
}
