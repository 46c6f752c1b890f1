/*
 * Works with folder hierarchies stored as flat rows linked by parent id, where a parent id of 0
 * marks the top level. Implementations supply leafType(). The default methods copy entities into
 * view objects, assemble them into a tree, sort it by descending sort value, walk ancestor chains
 * or collect all descendants, and compute sort values for moved items. The ancestor helpers throw
 * when a parent id in the chain has no matching row.
 */
package com.zensadex.server.va.service;

import com.zensadex.server.va.entity.FoldEntity;
import com.zensadex.server.va.enums.FoldTypeEnum;
import com.zensadex.server.va.enums.NodeTypeEnum;
import com.zensadex.server.va.vo.FoldListVO;
import com.zensadex.starter.common.exception.BusinessException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import org.springframework.util.CollectionUtils;

public interface FoldService {

    /**
     * 数据库查询list 转换为tree结构
     */
    default <T extends FoldListVO<T>> List<T> buildTree(List<T> list) {
        // 创建映射表便于快速查找父节点
        Map<Long, T> nodeMap = new HashMap<>();
        // A later entry with the same id replaces an earlier one in the lookup, though every entry
        // in the list is still placed in the tree.
        list.forEach(node -> nodeMap.put(node.getId(), node));

        // 构建树
        List<T> tree = new ArrayList<>();
        for (T node : list) {

            // 是否为标签，为标签时才赋予isLeaf属性
            if (leafType() != null && node.getType() == leafType().getType()) {
                // Only nodes whose type equals leafType()'s type are marked as leaves; a null
                // leafType marks nothing.
                node.setIsLeaf(NodeTypeEnum.LEAF.getType());
            }

            Long pid = node.getPid();
            // A pid-0 node is a root unless some node with id 0 exists; then only that node is a
            // root and other pid-0 nodes become its children. E.g. ids {0, 4, 7} with pids {0, 0,
            // 4} give one root 0 holding 4, which holds 7.
            if (pid == 0 && (node.getId() == 0 || !nodeMap.containsKey(0L))) {
                // 根节点
                tree.add(node);
            } else {
                // 非根节点，添加到父节点的children中
                T parent = nodeMap.get(pid);
                // Nodes whose parent is not in the list are dropped from the result.
                if (parent != null) {
                    if (parent.getChildren() == null) {
                        parent.setChildren(new ArrayList<>());
                    }
                    parent.getChildren().add(node);
                }
            }
        }

        // Input objects are modified in place: children lists are filled and leaf flags set.
        return tree;
    }

    /**
     * Copies only id, pid, name and type into a fresh view object per entity. Stream.toList makes
     * the result unmodifiable, while an empty or null input gets a new mutable list.
     */
    default <T extends FoldListVO<T>, E extends FoldEntity> List<T> transferToChildList(List<E> entities, Supplier<T> supplier) {
        if (CollectionUtils.isEmpty(entities)) {
            return new ArrayList<>();
        }
        return entities.stream().map(item -> {
            T foldChildVO = supplier.get();
            foldChildVO.setId(item.getId());
            foldChildVO.setPid(item.getPid());
            foldChildVO.setName(item.getName());
            foldChildVO.setType(item.getType());
            return foldChildVO;
        }).toList();
    }

    /**
     * Collects names from the nearest parent upward, excluding the node itself, then reverses and
     * joins them with "/"; e.g. 5→3→1→0 gives "name of 1/name of 3". Collectors.toMap throws on
     * duplicate ids.
     */
    static <E extends FoldEntity> String listParentNodePath(Long id, List<E> foldEntities) throws BusinessException {
        Map<Long, E> dsFoldIdMap = foldEntities.stream().collect(Collectors.toMap(FoldEntity::getId, v -> v));
        //  分割名称
        List<String> pathSegments = new ArrayList<>();

        Long currentId = id;
        // 逐级向上查找父节点
        while (currentId != null && currentId != 0L) {
            E current = dsFoldIdMap.get(currentId);
            if (current == null) {
                throw new BusinessException("目录链节点为空，ID：" + currentId);
            }

            // The starting node's own name is skipped.
            if (!currentId.equals(id)) {
                // 记录父节点名称
                pathSegments.add(current.getName());
            }

            currentId = current.getPid();
        }

        // 反转路径段
        Collections.reverse(pathSegments);

        // 拼接名称
        return String.join("/", pathSegments);
    }

    /**
     * Same upward walk, but it returns entity objects, nearest parent first without reversing, and
     * signals a broken chain with an unchecked exception.
     */
    default <E extends FoldEntity> List<E> listParentNodes(Long id, Map<Long, E> dsFoldIdMap) {
        if (CollectionUtils.isEmpty(dsFoldIdMap)) {
            return Collections.emptyList();
        }

        List<E> parentNodes = new ArrayList<>();

        Long currentId = id;
        // 逐级向上查找父节点
        while (currentId != null && currentId != 0L) {
            E current = dsFoldIdMap.get(currentId);
            if (current == null) {
                throw new RuntimeException("目录链节点为空，ID：" + currentId);
            }

            if (!currentId.equals(id)) {
                parentNodes.add(current);
            }

            currentId = current.getPid();
        }

        return parentNodes;
    }

    default <E extends FoldEntity> List<E> listChildFolds(Long id, List<E> allFoldEntities) {
        // Breadth-first over rows grouped by pid, returning every descendant level by level but
        // never the starting row itself; an id with no children returns an empty list.
        Map<Long, List<E>> dsFoldGroupByPid = allFoldEntities.stream().collect(Collectors.groupingBy(FoldEntity::getPid));

        List<E> result = new ArrayList<>();
        Queue<Long> queue = new LinkedList<>();
        queue.offer(id);

        while (!queue.isEmpty()) {
            Long currentPid = queue.poll();
            List<E> children = dsFoldGroupByPid.getOrDefault(currentPid, Collections.emptyList());
            result.addAll(children);
            children.forEach(f -> queue.offer(f.getId()));
        }

        return result;
    }


    /**
     * 计算新的排序号
     */
    default Long calculateNewSort(Long prevSort, Long nextSort) {
        // 如果前一个和后一个都为空，使用当前时间戳
        if (prevSort == null && nextSort == null) {
            // With no neighbours, the current time in milliseconds becomes the sort value.
            return System.currentTimeMillis();
        }

        // 如果前一个为空，说明移动到列表顶部
        if (prevSort == null) {
            // Since lists sort descending, a value 1000 above the next item places the moved item
            // first.
            return nextSort + 1000L;
        }

        // 如果后一个为空，说明移动到列表底部
        if (nextSort == null) {
            // A value 1000 below the previous item places it last. Between two items the integer
            // average is used, e.g. 3000 and 1000 give 2000.
            return prevSort - 1000L;
        }

        // 计算中间值
        return (prevSort + nextSort) / 2;
    }



    /**
     * 对树结构根据排序字段进行排序（降序）
     */
    default <T extends FoldListVO<T>> void sortTree(List<T> nodes) {
        // The top level is sorted first, then a queue visits every node so each children list is
        // sorted by the same descending rule.
        if (CollectionUtils.isEmpty(nodes)) {
            return;
        }
        // 先排序当前层级
        nodes.sort(Comparator.<T>comparingLong(FoldListVO::getSort).reversed());

        // 逐层排序子节点
        Queue<T> queue = new LinkedList<>(nodes);
        while (!queue.isEmpty()) {
            T node = queue.poll();
            List<T> children = node.getChildren();
            if (children != null && !children.isEmpty()) {
                // 按sort字段排序，降序排列
                children.sort(Comparator.<T>comparingLong(FoldListVO::getSort).reversed());
                // 将子节点加入队列继续处理
                queue.addAll(children);
            }
        }
    }


    /**
     * Type whose nodes buildTree marks as leaves; returning null disables leaf marking.
     */
    FoldTypeEnum leafType();

}
