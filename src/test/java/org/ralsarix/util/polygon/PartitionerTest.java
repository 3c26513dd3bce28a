/*
 * Tests Partitioner's tree partition of a list and its overlap search over a list of collections.
 * The ranges helper renders each partition as inclusive from-to indices for easy comparison.
 */
package org.ralsarix.util.polygon;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.junit.Test;

public class PartitionerTest {

    private static List<String> ranges(Iterable<? extends TreePartition> partitions) {
        List<String> result = new ArrayList<String>();
        for (TreePartition p : partitions) {
            result.add(p.getRange().getFrom() + "-" + p.getRange().getTo());
        }
        return result;
    }

    @Test
    public void groupsRunsOfEqualElementsIntoABalancedTree() {
        // The runs of equal elements (a at 0-1, b at 2, c at 3-4) become the leaves. The root 0-4
        // has 2 children, 0-2 and 3-4, and iterateNodes lists parents before their children.
        TreePartition root = Partitioner.treePartition(Arrays.asList("a", "a", "b", "c", "c"), 2);
        assertEquals(Arrays.asList("0-1", "2-2", "3-4"), ranges(root.iterateLeafs()));
        assertEquals(Arrays.asList("0-4", "0-2", "0-1", "2-2", "3-4"), ranges(root.iterateNodes()));
        assertEquals(2, root.countChildren());
    }

    @Test
    public void firstPartitionStartOverlappingIsTheSizeWhenAllOverlap() {
        List<Collection<?>> partitions = Arrays.<Collection<?>>asList(
                Arrays.asList("x", "y"), Arrays.asList("y"), Arrays.asList("z"), Arrays.asList("x"));
        // Index 2 holds [z], the first partition that shares no element with those before it. For
        // a single partition the result is 1, the list's size.
        assertEquals(2, Partitioner.findFirstPartitionStartOverlapping(partitions));
        assertEquals(1, Partitioner.findFirstPartitionStartOverlapping(Arrays.<Collection<?>>asList(Arrays.asList("x"))));
    }
}
