/*
 * Builds an immutable type-to-adapter map once, in the static initializer. The map holds the
 * scanned adapters plus a BaseChartAdapter for each remaining constant.
 */
package com.zensadex.tools.charts.factory;

import com.zensadex.tools.charts.adapter.BaseChartAdapter;
import com.zensadex.tools.charts.adapter.ChartAdapter;
import com.zensadex.tools.charts.annotation.ChartAdapterAutoRegistrar;
import com.zensadex.tools.charts.enums.BasicChartTypeEnum;

import java.util.Collections;
import java.util.Map;

/**
 * 图表适配器入口。adapter.types 包下带 {@link ChartAdapterAutoRegistrar} 的适配器在类加载时注册，
 * 其余图表类型使用通用的 {@link BaseChartAdapter}，因此每个图表类型都有适配器。
 */
public final class ChartAdapterFactory {

    private static final Map<BasicChartTypeEnum, ChartAdapter> ADAPTERS;

    static {
        Map<BasicChartTypeEnum, ChartAdapter> adapters = ChartRegistry.scan("com.zensadex.tools.charts.adapter.types",
                ChartAdapterAutoRegistrar.class, ChartAdapterAutoRegistrar::type, ChartAdapter.class);
        // putIfAbsent keeps scanned adapters; only types left without one get a base adapter bound
        // to their own type.
        for (BasicChartTypeEnum type : BasicChartTypeEnum.values()) {
            adapters.putIfAbsent(type, new BaseChartAdapter(type));
        }
        // Read-only from here on. A scan failure in the initializer surfaces as
        // ExceptionInInitializerError on first use of the class.
        ADAPTERS = Collections.unmodifiableMap(adapters);
    }

    private ChartAdapterFactory() {
    }

    public static ChartAdapter getAdapter(BasicChartTypeEnum chartType) {
        // Every non-null constant finds an adapter. A null chartType returns null, because EnumMap
        // treats null as an absent key.
        return ADAPTERS.get(chartType);
    }
}
