/*
 * Collects custom Calcite optimizer rules in the order they are registered and hands them out as a
 * read-only view.
 */
package com.zensadex.tools.calcite.rule;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.calcite.plan.RelOptRule;

/**
 * 优化规则注册中心
 * 允许注册自定义优化规则
 */
public class OptimizerRuleRegistry {

    private final List<RelOptRule> rules = new ArrayList<>();

    public void registerRule(RelOptRule rule) {
        rules.add(rule);
    }

    /**
     * The view shows rules registered later as well, and any attempt to modify it throws
     * UnsupportedOperationException.
     */
    public List<RelOptRule> getRules() {
        return Collections.unmodifiableList(rules);
    }
}
