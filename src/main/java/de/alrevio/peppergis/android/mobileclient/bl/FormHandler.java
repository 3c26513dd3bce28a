/*
 * Declares loading of parsed forms and their names by form id, and a sync of the stored forms with
 * the server. Each lookup comes in two overloads: one without a dao and one that uses a dao the
 * caller supplies.
 */
package de.alrevio.peppergis.android.mobileclient.bl;

import de.alrevio.peppergis.android.mobileclient.communication.CommunicationException;
import de.alrevio.peppergis.android.mobileclient.dao.SQLiteDao;
import de.alrevio.peppergis.mobile.jaxb.Form;

public interface FormHandler {

	Form getForm(Long formId) throws CommunicationException;
	Form getForm(Long formId, SQLiteDao dao) throws CommunicationException;

	String getFormName(Long formId) throws CommunicationException;
	String getFormName(Long formId, SQLiteDao dao) throws CommunicationException;

	void syncForms() throws CommunicationException;

}
