/*
 * Reads forms from their XML stored in the local database and parses them with a JAXB unmarshaller
 * that is built on first use. Failures of any kind are logged and rethrown as
 * CommunicationException, including parse errors on data that is already stored locally. syncForms
 * fetches the server's comma-separated list of form ids and versions, downloads the forms that are
 * new or whose version differs, and deletes local forms the list no longer contains. It then
 * recalculates the done status of all tours, because changed forms can affect it.
 */
package de.alrevio.peppergis.android.mobileclient.bl;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import de.alrevio.mobile.tools.util.xml.JaxbUnmarshaller;
import de.alrevio.mobile.tools.util.xml.JaxbUnmarshallerImpl;
import de.alrevio.peppergis.android.mobileclient.communication.CommunicationException;
import de.alrevio.peppergis.android.mobileclient.communication.Communicator;
import de.alrevio.peppergis.android.mobileclient.communication.CommunicatorImpl;
import de.alrevio.peppergis.android.mobileclient.dao.SQLiteDao;
import de.alrevio.peppergis.android.mobileclient.dao.SQLiteDaoImpl;
import de.alrevio.peppergis.android.mobileclient.domain.FormDo;
import de.alrevio.peppergis.android.mobileclient.util.TourUtil;
import de.alrevio.peppergis.mobile.jaxb.Form;
import de.alrevio.peppergis.mobile.jaxb.ObjectFactory;

import java.io.ByteArrayInputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

public class FormHandlerImpl implements FormHandler {

	/**
	 * Request targets passed to the communicator: one fetches a single form's XML, the other the
	 * id and version list.
	 */
	private static final String FETCH_FORM_TARGET = "fetchForm";
	private static final String FETCH_FORMS_ID_AND_VERSION = "fetchFormsIdAndVersion";

	private Communicator communicator;
	private Context context;

	private JaxbUnmarshaller<Form> jaxbFormUnmarshaller;
	private ObjectFactory objectFactory;

	/**
	 * Static, so all instances share it; getForm records every lookup here, including a null
	 * result for an unknown id.
	 */
	private static Map<Long, Form> formCache = new HashMap<Long, Form>();

	public FormHandlerImpl(final Context context,
			final SharedPreferences sharedPreferences) {

		this.communicator = new CommunicatorImpl(context, sharedPreferences);
		this.context = context;
	}

	@Override
	public Form getForm(Long formId) throws CommunicationException {

		// This overload opens its own dao and releases it in finally, after the form has been
		// read.
		SQLiteDao dao = SQLiteDaoImpl.newInstance(context, false);

		try {
			return getForm(formId, dao);
		} finally {
			dao.release();
		}
	}

	@Override
	public String getFormName(Long formId) throws CommunicationException {

		Form form = getForm(formId);
		// Gives null for a missing form, while the dao overload below gives "???" instead.
		return form == null ? null : form.getName();
	}

	@Override
	public Form getForm(Long formId, SQLiteDao dao)
			throws CommunicationException {

		Form form = null;
		try {
			FormDo formDo = dao.getFormById(formId);
			// An id without a stored row is not an error: null is cached and returned.
			if (formDo != null) {
				String formXml = formDo.getFormXml();
				form = getJaxbFormUnmarshaller().unmarshall(
						new ByteArrayInputStream(formXml.getBytes("UTF-8")));
			}
			formCache.put(formId, form);
			return form;
		} catch (Exception e) {
			Log.e(FormHandlerImpl.class.getName(), e.getMessage(), e);
			throw new CommunicationException(e);
		}
	}

	@Override
	public String getFormName(Long formId, SQLiteDao dao)
			throws CommunicationException {

		Form form = getForm(formId, dao);
		return form == null ? "???" : form.getName();
	}

	private JaxbUnmarshaller<Form> getJaxbFormUnmarshaller() {

		// The unmarshaller and the object factory are created lazily and reused for every later
		// parse by this instance.
		if (jaxbFormUnmarshaller == null) {
			jaxbFormUnmarshaller = new JaxbUnmarshallerImpl<Form>(Form.class,
					getObjectFactory());
		}
		return jaxbFormUnmarshaller;
	}

	private ObjectFactory getObjectFactory() {

		if (objectFactory == null) {
			objectFactory = new ObjectFactory();
		}
		return objectFactory;
	}

	@Override
	public void syncForms() throws CommunicationException {

		// fetch ids and versions of all forms from the server
		String versionsReq = communicator.send(FETCH_FORMS_ID_AND_VERSION,
				Collections.<String, String> emptyMap(), (String) null);

		// Tokens alternate id and version: "3,7,5,2" means form 3 at version 7 and form 5 at
		// version 2.
		String data = versionsReq.trim();
		StringTokenizer st = new StringTokenizer(data, ",");

		// The version list is fetched before the database is opened, so a failed request leaves
		// the stored forms untouched.
		SQLiteDao dao = SQLiteDaoImpl.newInstance(context, false);
		try {

			// load all existing forms
			List<FormDo> forms = dao.getAllForms();
			Map<Long, FormDo> idFormMap = new HashMap<Long, FormDo>();
			for (FormDo form : forms) {
				idFormMap.put(form.getId(), form);
			}

			while (st.hasMoreTokens()) {
				String idStr = st.nextToken();
				// An odd number of tokens makes this call throw, and a non-numeric token makes
				// Long.valueOf throw; both are wrapped by the catch below.
				String versionStr = st.nextToken();

				Long id = Long.valueOf(idStr);
				Long version = Long.valueOf(versionStr);

				// Removing each listed id from the map leaves only local forms the server no
				// longer lists, which the loop after this one deletes.
				FormDo formDo = idFormMap.remove(id);

				if (formDo == null) {
					// create it
					Map<String, String> params = Collections.singletonMap(
							"formId", id.toString());
					String formXml = communicator.send(
							FETCH_FORM_TARGET, params, (String) null);

					Form form = getJaxbFormUnmarshaller().unmarshall(
							new ByteArrayInputStream(formXml
									.getBytes("UTF-8")));
					// The stored version comes from the parsed form itself, not from the list
					// entry.
					formDo = new FormDo(id, 0, formXml, form.getVersion(),
							false);
					dao.store(formDo, System.currentTimeMillis());
				} else {
					// update if version does not match
					if (!version.equals(formDo.getVersion())) {
						Map<String, String> params = Collections.singletonMap(
								"formId", id.toString());
						String formXml = communicator.send(
								FETCH_FORM_TARGET, params, (String) null);

						Form form = getJaxbFormUnmarshaller()
								.unmarshall(
										new ByteArrayInputStream(formXml
												.getBytes("UTF-8")));

						formDo.setVersion(form.getVersion());
						formDo.setFormXml(formXml);
						// store db obj
						dao.store(formDo, System.currentTimeMillis());
					}
				}
			}

			// delete forms not fetched from server
			for (FormDo formDo : idFormMap.values()) {
				dao.delete(formDo);
			}

			// update tours as forms could be changed
			TourUtil.calculateDoneStatusForTours(dao.getAllTours(), this, dao);

		} catch (Exception e) {
			Log.e(FormHandlerImpl.class.getName(), e.getMessage(), e);
			throw new CommunicationException(e);
		} finally {
			dao.release();
		}
	}

}
