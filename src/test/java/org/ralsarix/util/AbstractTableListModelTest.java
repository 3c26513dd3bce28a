/*
 * Checks that the table notifications of AbstractTableListModel also reach its list-data listeners
 * with the matching row range, and that getElementAt reads the table values. The anonymous
 * subclass supplies four rows in one column. One listener logs the list events as text, and
 * another collects the table events.
 */
package org.ralsarix.util;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.event.TableModelEvent;

import org.junit.Test;

public class AbstractTableListModelTest {

    @Test
    public void tableEventsReachListListenersWithTheirRows() {
        String[] rows = {"a", "b", "c", "d"};
        // Only size, column count and cell value are supplied; the other table and list methods
        // come from the abstract class.
        AbstractTableListModel model = new AbstractTableListModel() {
            @Override
            public int getSize() {
                return rows.length;
            }

            @Override
            public int getColumnCount() {
                return 1;
            }

            @Override
            public Object getValueAt(int row, int column) {
                return rows[row];
            }
        };
        List<String> events = new ArrayList<String>();
        model.addListDataListener(new ListDataListener() {
            public void intervalAdded(ListDataEvent e) {
                events.add("added " + e.getIndex0() + "-" + e.getIndex1());
            }

            public void intervalRemoved(ListDataEvent e) {
                events.add("removed " + e.getIndex0() + "-" + e.getIndex1());
            }

            public void contentsChanged(ListDataEvent e) {
                events.add("changed " + e.getIndex0() + "-" + e.getIndex1());
            }
        });
        List<TableModelEvent> tableEvents = new ArrayList<TableModelEvent>();
        // The method reference adds each table event to the list, so its size shows how many table
        // events arrived.
        model.addTableModelListener(tableEvents::add);

        model.fireTableRowsInserted(3, 3);
        model.fireTableRowsUpdated(1, 2);
        // Without a range, data changed covers the whole model: rows 0 to getSize minus 1, here 0
        // to 3 for four rows.
        model.fireTableDataChanged();
        // Inserted maps to added and updated maps to changed, each keeping the first and last row
        // of the table event.
        assertEquals(List.of("added 3-3", "changed 1-2", "changed 0-3"), events);
        assertEquals(3, tableEvents.size());
        // Element 2 is the cell of row 2 in the single column, so c.
        assertEquals("c", model.getElementAt(2));
    }
}
