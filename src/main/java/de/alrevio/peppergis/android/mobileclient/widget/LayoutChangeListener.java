package de.alrevio.peppergis.android.mobileclient.widget;

import de.alrevio.peppergis.android.mobileclient.domain.LayoutSchemaDo;

/**
 * Listener, dem die Löschungen und/oder Aktualisierungen von LayoutEntries gemeldet wird.
 */
public interface LayoutChangeListener {
    /**
     * The affected schema is passed with each event. DELETE is sent only after the database row is
     * removed.
     */
    void layoutChanged(EventType eventType, LayoutSchemaDo layoutSchemaDo);

    enum EventType { DELETE, UPDATE };
}
