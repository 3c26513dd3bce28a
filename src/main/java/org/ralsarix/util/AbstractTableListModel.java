package org.ralsarix.util;

import javax.swing.ListModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.table.AbstractTableModel;

/**
 * Serves one data set both as a table model and as a list model. List listeners are kept in the
 * table's listenerList under ListDataListener.class, so both listener kinds share one array.
 */
public abstract class AbstractTableListModel extends AbstractTableModel implements ListModel {
	private static final long serialVersionUID = -2498769549465614610L;

	@Override
	public void addListDataListener(ListDataListener l) {
		listenerList.add(ListDataListener.class, l);
	}

	@Override
	public Object getElementAt(int index) {
		// A list shows only one value per row, so the column for each row comes from
		// getColumnForList. By default that is column 0.
		return getValueAt(index, getColumnForList(index));
	}

	@Override
	public void removeListDataListener(ListDataListener l) {
		listenerList.remove(ListDataListener.class, l);
	}

	@Override
	public final int getRowCount() {
		// Final so the append-row rule cannot be bypassed. With getShowAppendRow true, 3 elements
		// give 4 table rows, while the list side still reports getSize() and never shows the extra
		// row.
		return getSize() + (getShowAppendRow() ? 1 : 0);
	}

	@Override
	public void fireTableCellUpdated(int row, int column) {
		super.fireTableCellUpdated(row, column);
		// Each table event is passed to list listeners after the table listeners have been
		// notified.
		fireListChanged(new ListDataEvent(this, ListDataEvent.CONTENTS_CHANGED, row, row));

	}

	@Override
	public void fireTableDataChanged() {
		super.fireTableDataChanged();
		// For an empty model the interval runs from 0 to -1.
		fireListChanged(new ListDataEvent(this, ListDataEvent.CONTENTS_CHANGED, 0, getSize() - 1));
	}

	@Override
	public void fireTableRowsDeleted(int firstRow, int lastRow) {
		super.fireTableRowsDeleted(firstRow, lastRow);
		fireListChanged(new ListDataEvent(this, ListDataEvent.INTERVAL_REMOVED, firstRow, lastRow));
	}

	@Override
	public void fireTableRowsInserted(int firstRow, int lastRow) {
		super.fireTableRowsInserted(firstRow, lastRow);
		fireListChanged(new ListDataEvent(this, ListDataEvent.INTERVAL_ADDED, firstRow, lastRow));
	}

	@Override
	public void fireTableRowsUpdated(int firstRow, int lastRow) {
		super.fireTableRowsUpdated(firstRow, lastRow);
		fireListChanged(new ListDataEvent(this, ListDataEvent.CONTENTS_CHANGED, firstRow, lastRow));
	}

	@Override
	public void fireTableStructureChanged() {
		super.fireTableStructureChanged();
		fireListChanged(new ListDataEvent(this, ListDataEvent.CONTENTS_CHANGED, 0, getSize() - 1));
	}

	/**
	 * Feuert an alle registrierten <code>ListDataListener</code>s den gegebenen <code>ListDataEvent</code>.
	 * 
	 * @param event
	 *            Das zu sendende Event.
	 */
	public void fireListChanged(ListDataEvent event) {
		Object[] listeners = this.listenerList.getListenerList();
		// The array holds class/listener pairs, so the loop steps by 2 from the last pair down.
		// Later-registered listeners are notified first, and event types other than the three
		// handled reach no one.
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if (listeners[i] == ListDataListener.class)
				switch (event.getType()) {
				case ListDataEvent.CONTENTS_CHANGED:
					((ListDataListener) listeners[i + 1]).contentsChanged(event);
					break;
				case ListDataEvent.INTERVAL_ADDED:
					((ListDataListener) listeners[i + 1]).intervalAdded(event);
					break;
				case ListDataEvent.INTERVAL_REMOVED:
					((ListDataListener) listeners[i + 1]).intervalRemoved(event);
					break;
				}
		}
	}

	/**
	 * Gibt an, welche Spalte des Table-Models für die Zeile in der Liste verwendet wird. Die Einschränkung, dass
	 * gleichzeitig höchstens eine Spalte angezeigt werden kann, gibt die <code>ListModel</code>-Schnittstelle vor.
	 * 
	 * @param index
	 *            Zeile in der Liste
	 * @return Zu verwendende Spaltennummer; die Default-Implementierung verwendet die Spalte 0
	 */
	protected int getColumnForList(int index) {
		return 0;
	}

	/**
	 * Gibt an, ob am Ende der Tabelle/Liste eine leere Zeile zum hinzufügen einer neuen Zeile angezeigt werden soll.
	 * die Default implementierung gibt <code>false</code> zurück. überschreibt man diese Methode dann ergibt die
	 * <code>getRowCount</code>-Methode <code>getSize()+(getShowAppendRow()?1:0)</code> zurück.
	 * 
	 * @return <code>true</code> wenn eine Zeile am Ende angezeigt werden soll.
	 */
	public boolean getShowAppendRow() {
		return false;
	}
}
