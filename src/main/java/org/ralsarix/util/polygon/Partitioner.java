/*
 * Splits a list into runs of consecutive equal elements and arranges them into a TreePartition.
 * The runs are the leaves, and each inner node spans neighbouring runs, with at most a given
 * number of children per node. LogTree supplies the grouping shape over run numbers, and
 * buildPartitions turns each group back into an element range. A separate helper walks a list of
 * collections from the front and reports the first one that shares no item with the last
 * collection and with those accepted before it.
 */
package org.ralsarix.util.polygon;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.datatypes.ArrayHelper;
import org.ralsarix.util.datatypes.Range;

public class Partitioner {

    /**
     * When ArrayHelper reports the array empty, null is returned instead of a partition.
     */
    public static TreePartition treePartition(Object[] a) {
        if (ArrayHelper.isEmpty(a)) {
            return null;
        }
        return treePartition(Arrays.asList(a));
    }

    public static TreePartition treePartition(List<?> list) {
        // Defaults to two children per inner node.
        return treePartition(list, 2);
    }

    public static TreePartition treePartition(Object[] a, int maxPartitionChildren) {
        if (ArrayHelper.isEmpty(a)) {
            return null;
        }
        return treePartition(Arrays.asList(a), maxPartitionChildren);
    }

    public static TreePartition treePartition(List<?> list, int maxPartitionChildren) {
        if (ArrayHelper.isEmpty(list)) {
            return null;
        }
        // Fewer than two children per node could never reduce the number of runs, so the call is
        // rejected.
        if (maxPartitionChildren < 2) {
            throw new IllegalArgumentException("mindestens zwei Kinder müssen in Partition erlaubt sein");
        }
        List<Range> simplePartitions = new LinkedList<Range>();
        List<Integer> idxs = new LinkedList<Integer>();
        Object left = list.get(0);
        int partitionsCount = 1;
        // Each element is compared with the first element of the current run, and a difference
        // starts a new run at that index. Example: [a,a,b,c,c] records starts 2 and 3, then the
        // size 5 is appended, giving runs 0-1, 2-2 and 3-4 and a partitionsCount of 3.
        for (int index = 0; index < list.size(); index++) {
            Object right = list.get(index);
            if (!new EqualsBuilder().append(left, right).isEquals()) {
                idxs.add(index);
                partitionsCount++;
                left = right;
            }
        }
        idxs.add(list.size());
        int from = 0;
        for (Integer to : idxs) {
            simplePartitions.add(new Range(from, to - 1));
            from = to;
        }
        TreePartition result = new TreePartition(new Range(0, list.size() - 1));
        // With more runs than allowed children, a LogTree over the run numbers groups them.
        // Otherwise the runs attach directly to the root, and a single run leaves the root with no
        // children.
        if (partitionsCount > maxPartitionChildren) {
            LogTree logTree = new LogTree(partitionsCount, maxPartitionChildren);
			System.err.println("build partitions ");
            buildPartitions(simplePartitions, logTree, result);
        } else {
            if (simplePartitions.size() > 1) {
                for (Range simplePartition : simplePartitions) {
                    result.addChild(new TreePartition(simplePartition));
                }
            }
        }
        return result;
    }

    /**
     * Recursive. Each SubTree's range of run numbers becomes the element range from its first
     * run's start to its last run's end, and its nested tree fills the new node. Each IndexChild
     * becomes a leaf that copies its run's element range.
     */
    private static void buildPartitions(List<Range> simplePartitions, LogTree logTree, TreePartition currentNode) {
        TreePartition newNode;
        for (LogTree.Child child : logTree.getChildren()) {
            if (child instanceof LogTree.SubTree) {
                LogTree.SubTree subTree = (LogTree.SubTree)child;
                Range rng = subTree.getRange();
                Range rngFrom = simplePartitions.get(rng.getFrom());
                Range rngTo = simplePartitions.get(rng.getTo());
                rng = new Range(rngFrom.getFrom(), rngTo.getTo());
                newNode = new TreePartition(rng);
                buildPartitions(simplePartitions, subTree.getTree(), newNode);
                currentNode.addChild(newNode);
            } else {
                int idx = ((LogTree.IndexChild) child).getIndex();
                Range rng = simplePartitions.get(idx);
                currentNode.addChild(new TreePartition(new Range(rng.getFrom(), rng.getTo())));
            }
        }
    }
    /**
     * Partitions must hold at least one collection, since the last one is read before anything
     * else.
     */
    public static int findFirstPartitionStartOverlapping(List<Collection<?>> partitions){
        int firstOverlappingPartition = 0;
        int maxPart= partitions.size();
        int last = maxPart-1;
        // If the last collection is empty, the result is the index of the first non-empty
        // collection, or the size when all are empty.
        if (ArrayHelper.isEmpty(partitions.get(last))){
            firstOverlappingPartition = maxPart;
            for (int i = 0; i < maxPart; i++) {
                if (!ArrayHelper.isEmpty(partitions.get(i))){
                    firstOverlappingPartition = i;
                    break;
                }
            }
        } else {
            // The last collection's items seed a set, and collections are checked from index 0.
            // Each one that shares an item is merged into the set, and the first that is empty or
            // shares nothing is returned. Example: [{a},{b},{a}] gives 1, since {a} meets the seed
            // but {b} does not.
            Set<Object> filledPartition = new HashSet<Object>();
            filledPartition.addAll(partitions.get(last));
            int partition=0;
            // the size when every partition shares an item, as when all are empty
            firstOverlappingPartition = maxPart;
            while (partition<maxPart) {
                if (ArrayHelper.isEmpty(partitions.get(partition))){
                    firstOverlappingPartition = partition;
                    break;
                }
                boolean nextPartition = false;
                for (Object partitionItem : partitions.get(partition)) {
                    if (filledPartition.contains(partitionItem)){
                        filledPartition.addAll(partitions.get(partition));
                        partition++;
                        nextPartition=true;
                        break;
                    }
                }
                if (nextPartition) {
                    continue;
                } else {
                    firstOverlappingPartition = partition;
                    break;
                }
            }
        }
        return firstOverlappingPartition;
    }
}
