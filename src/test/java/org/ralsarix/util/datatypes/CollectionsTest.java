/*
 * Unit tests for the datatypes collection helpers. Each test builds a small collection or makes a
 * helper call, then asserts on contents, order, equality and hash codes. The tests share no state.
 * assertChangeRefused checks that a mutating call ends in UnsupportedOperationException.
 */
package org.ralsarix.util.datatypes;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;

public class CollectionsTest {

    @Test
    public void almostUnmodifiableWrappersReadThroughAndRefuseChanges() {
        List<String> backing = new ArrayList<String>(Arrays.asList("a", "b", "c"));
        List<String> list = new AlmostUnmodifiableList<String>(backing);
        // The backing list changes after it is wrapped, so the size of 4 and the equality checks
        // show that the wrapper reads through to it rather than holding a snapshot.
        backing.add("d");
        assertEquals(4, list.size());
        assertEquals(backing, list);
        // The List contract requires equal lists to have equal hash codes, so this is checked
        // apart from equals.
        assertEquals(backing.hashCode(), list.hashCode());
        assertChangeRefused(() -> list.add("e"));
        assertChangeRefused(() -> list.clear());
        // A change through a sub-list view must be refused as well, or it would reach the backing
        // list.
        assertChangeRefused(() -> list.subList(0, 2).clear());
        Iterator<String> it = list.iterator();
        it.next();
        // next() runs first so that remove() has an element to act on. Only the wrapper's refusal
        // counts here; an IllegalStateException would not be caught by the helper and would error
        // the test.
        assertChangeRefused(() -> it.remove());
        // Size still 4 shows that none of the refused calls changed the backing list.
        assertEquals(4, backing.size());

        // A LinkedHashSet is wrapped, so toString keeps the insertion order a, b, c, d, while
        // equality with a HashSet holds because set equality ignores order.
        Set<String> set = new AlmostUnmodifiableSet<String>(new LinkedHashSet<String>(backing));
        assertEquals(new HashSet<String>(backing), set);
        assertChangeRefused(() -> set.remove("a"));
        assertEquals("[a, b, c, d]", set.toString());
    }

    /**
     * Passes only if the change throws UnsupportedOperationException. A normal return fails the
     * test, and any other exception propagates.
     */
    private static void assertChangeRefused(Runnable change) {
        try {
            change.run();
            fail("change accepted");
        } catch (UnsupportedOperationException expected) {
        }
    }

    @Test
    public void insertSortHashSetKeepsOrderAndIsASet() {
        InsertSortHashSet<String> set = new InsertSortHashSet<String>();
        // The second "b" is dropped as a duplicate, so after "a" is removed the order of first
        // insertion leaves b, then c.
        set.addAll(Arrays.asList("b", "a", "b", "c"));
        set.remove("a");
        assertArrayEquals(new Object[] {"b", "c"}, set.toArray());
        // Comparing with itself and with a HashSet of the same elements in another order checks
        // that equals and hashCode follow the Set contract.
        assertEquals(set, set);
        assertEquals(new HashSet<String>(Arrays.asList("c", "b")), set);
        assertEquals(new HashSet<String>(Arrays.asList("c", "b")).hashCode(), set.hashCode());

        // removing through the iterator keeps contains, remove and the order right
        set.addAll(Arrays.asList("d", "e"));
        assertTrue(set.removeIf("c"::equals));
        assertFalse(set.contains("c"));
        assertTrue(set.remove("d"));
        // After c and d go, b and e remain, still in first-insertion order.
        assertArrayEquals(new Object[] {"b", "e"}, set.toArray());
    }

    @Test
    public void priorityQueueTakesBackAnElementItHandedOut() {
        SimplePriorityQueue<Integer, String> queue = new SimplePriorityQueue<Integer, String>();
        queue.insertElement("b", 2);
        queue.insertElement("a", 1);
        // "a" has priority 1 and "b" has 2, so the lower value comes out first.
        assertEquals("a", queue.next());
        // Once an element has been handed out, the queue no longer reports a value for it, which
        // lets it be inserted again.
        assertNull(queue.getValue("a"));
        queue.insertElement("a", 3);
        // Reinserted with priority 3, "a" now comes after "b".
        assertEquals("b", queue.next());
        assertEquals("a", queue.next());
        assertFalse(queue.hasNext());
    }

    @Test
    public void unionFindIteratesTheSetOfAValueNotSeenBefore() {
        UnionFind<String> unions = new UnionFind<String>();
        unions.union("a", "b");
        List<String> members = new ArrayList<String>();
        // "c" was never passed to union, yet getIterator is expected to yield its set holding just
        // c.
        for (Iterator<String> it = unions.getIterator("c"); it.hasNext();) {
            members.add(it.next());
        }
        assertEquals(Arrays.asList("c"), members);
        assertFalse(unions.sameUnion("a", "c"));
    }

    @Test
    public void arrayHelperSequencesAndRotations() {
        // "1-3" expands to 1, 2 and 3, and 5 follows.
        assertArrayEquals(new int[] {1, 2, 3, 5}, ArrayHelper.getSequenceFromString("1-3,5", 0, 9));
        // c, a, b is a rotation of a, b, c, so it counts as equal. c, b, a is the reverse and no
        // rotation of it, so it does not. Two empty arrays count as equal.
        assertTrue(ArrayHelper.cyclicEquals(Arrays.asList("a", "b", "c"), Arrays.asList("c", "a", "b")));
        assertFalse(ArrayHelper.cyclicEquals(Arrays.asList("a", "b", "c"), Arrays.asList("c", "b", "a")));
        assertTrue(ArrayHelper.cyclicEquals(new Object[0], new Object[0]));
    }
}
