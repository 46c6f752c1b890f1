/*
 * Supplies a default method that sorts a tree of TreeNodeVO nodes in place, level by level, using
 * one key extractor for the roots and every descendant.
 */
package com.zensadex.server.va.service;

import com.zensadex.server.va.vo.TreeNodeVO;

import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.function.Function;

import org.springframework.util.CollectionUtils;

public interface TreeService {



	
	/**
	 * 功能描述：根据sortFunc中指定的排序字段对树中的节点进行排序
	 * @param tree		树根节点集合
	 * @param sortFunc  树中节点排序字段的获取方式
	 * @param reverse	是否降序
	 * @return	排序后的树根节点集合
	 */
	default <T extends TreeNodeVO<T>, R extends Comparable<? super R>>
	List<T> sortTree(List<T> tree, Function<T, R> sortFunc, boolean reverse) {
		// Null or empty input returns a new immutable empty list, not the argument.
		if(CollectionUtils.isEmpty(tree)) {
			return Collections.emptyList();
		}
		
		if(reverse) {
			// reversed() gives descending order; List.sort is stable, so nodes with equal keys
			// keep their existing order.
			tree.sort(Comparator.comparing(sortFunc).reversed());
		}else {
			tree.sort(Comparator.comparing(sortFunc));
		}
		
		/* 按层次遍历树结构，并同级节点排序 */
		Queue<T> queue = new LinkedList<>(tree);
		// Breadth-first walk: each node's children are sorted before they are queued, so every
		// level ends up ordered.
		while(!queue.isEmpty()) {
			T node = queue.poll();
			List<T> children = node.getChildren();
			if(null != children && !children.isEmpty()) {
				if(reverse) {
					children.sort(Comparator.comparing(sortFunc).reversed());
				}else {
					children.sort(Comparator.comparing(sortFunc));
				}
				// Children lists are sorted in place, so each must be mutable.
				queue.addAll(children);
			}
		}
		
		// Returns the same list instance that was passed in, now reordered.
		return tree;
	}
}
