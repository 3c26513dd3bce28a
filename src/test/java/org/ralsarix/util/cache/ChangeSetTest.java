/*
 * Tests the change recording of ChangeSet. Setters wrap their assignment in startChange and
 * finishChange, the changes collect in a list held per thread, and ChangeSetUndoEditable replays
 * them for the Swing UndoManager. Further tests check that a thread that recorded changes can be
 * collected after it ends, and that a failed undo doesn't stop later recording. The last one
 * checks that Cache lists its instances while another thread removes and stores them again.
 */
package org.ralsarix.util.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import javax.swing.undo.UndoManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class ChangeSetTest {

    /**
     * A recorded bean: setters report their property to ChangeSet around the assignment, and
     * delete reports the object after setting its flag.
     */
    public static class Entity {
        private String name;
        private int count;
        private boolean deleted;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            // A null name is refused before anything is recorded, which the failed-undo test
            // relies on.
            if (name == null) {
                throw new IllegalArgumentException("name required");
            }
            // startChange comes before the assignment, while the old value needed for undo is
            // still in the field.
            ChangeSet.startChange(this, "name");
            this.name = name;
            ChangeSet.finishChange();
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            ChangeSet.startChange(this, "count");
            this.count = count;
            ChangeSet.finishChange();
        }

        public boolean isDeleted() {
            return deleted;
        }

        public void delete() {
            deleted = true;
            ChangeSet.delete(this);
        }

        public void undelete() {
            deleted = false;
        }
    }

    /** Adds an overload, so delete is found both with and without parameters. */
    public static class Item extends Entity {
        public void delete(String reason) {
            delete();
        }
    }

    /**
     * The transaction list the test thread records into; it is set before each test and removed
     * after it.
     */
    private final List<ChangeSet> transaction = new ArrayList<ChangeSet>();

    @Before
    public void joinTransaction() {
        ChangeSet.currentChangeTransaction.set(transaction);
    }

    @After
    public void leaveTransaction() {
        // Removing the entry, not just clearing the list, keeps this thread's value from reaching
        // the next test.
        ChangeSet.currentChangeTransaction.remove();
    }

    @Test
    public void aThreadThatRecordedChangesIsFreedWhenItEnds() throws Exception {
        // The worker records into its own list and removes it before it ends.
        Thread worker = new Thread(() -> {
            ChangeSet.currentChangeTransaction.set(new ArrayList<ChangeSet>());
            new Item().setName("w");
            ChangeSet.currentChangeTransaction.remove();
        });
        worker.start();
        worker.join();
        // Once worker is set to null only this weak reference remains, so repeated gc calls can
        // clear it unless the recording still refers to the thread.
        WeakReference<Thread> ended = new WeakReference<Thread>(worker);
        worker = null;
        for (int i = 0; i < 100 && ended.get() != null; i++) {
            System.gc();
            Thread.sleep(10);
        }
        assertNull(ended.get());
    }

    @Test
    public void undoAndRedoReplayRecordedChanges() {
        Item item = new Item();
        item.setName("a");
        // Clearing drops the first change, so undo goes back to a rather than to null.
        transaction.clear();
        item.setName("b");
        item.setCount(3);
        item.setName("c");
        item.delete("obsolete");
        // the three changes of one object fold into one change set, the delete is its own
        assertEquals(2, transaction.size());

        UndoManager undoManager = new UndoManager();
        // A copy is passed; the final check then shows that undo and redo added no change sets to
        // the live transaction.
        undoManager.addEdit(new ChangeSetUndoEditable("edit item", new ArrayList<ChangeSet>(transaction)));
        undoManager.undo();
        assertEquals("a", item.getName());
        assertEquals(0, item.getCount());
        assertFalse(item.isDeleted());
        undoManager.redo();
        assertEquals("c", item.getName());
        assertEquals(3, item.getCount());
        assertTrue(item.isDeleted());
        assertEquals(2, transaction.size());
    }

    @Test(timeout = 20000)
    public void cacheListsAllInstancesWhileAnotherThreadStoresAndRemoves() throws Exception {
        // Stores 200 values, each under its index.
        Cache<Integer, String> cache = new Cache<Integer, String>();
        List<String> values = new ArrayList<String>();
        for (int i = 0; i < 200; i++) {
            values.add("v" + i);
            cache.setInstance(i, values.get(i));
        }
        Thread writer = new Thread(() -> {
            for (int i = 0; i < 20000; i++) {
                // Each key is removed and then put back, so at most one key is missing at any
                // moment, hence at least 199 below.
                cache.removeInstance(i % 200);
                cache.setInstance(i % 200, values.get(i % 200));
            }
        });
        writer.start();
        try {
            // Lists again and again while the writer runs, so each listing overlaps with a removal
            // or a store.
            while (writer.isAlive()) {
                assertTrue(cache.getAllInstances().size() >= 199);
            }
        } finally {
            writer.join();
        }
        // Once the writer is done, every key is present again.
        assertEquals(200, cache.getAllInstances().size());
    }

    @Test
    public void recordingGoesOnAfterAFailedUndo() {
        Item item = new Item();
        item.setName("a");
        try {
            // the old value null is refused by the setter
            new ChangeSetUndoEditable("set name", new ArrayList<ChangeSet>(transaction)).undo();
            fail("undo to null accepted");
        } catch (RuntimeException expected) {
        }
        // After the failed undo, the next setter must still record one change set.
        transaction.clear();
        item.setCount(7);
        assertEquals(1, transaction.size());
    }
}
