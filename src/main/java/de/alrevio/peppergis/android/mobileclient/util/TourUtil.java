/*
 * Works out done flags from form conditions and stored entry values, and rolls them up the tree of
 * tour, tour part, stop and stop action. Each level is done only when all its children are. Every
 * level's new flag is stored with the current time as soon as it is computed.
 */
package de.alrevio.peppergis.android.mobileclient.util;

import de.alrevio.peppergis.android.mobileclient.bl.FormHandler;
import de.alrevio.peppergis.android.mobileclient.communication.CommunicationException;
import de.alrevio.peppergis.android.mobileclient.dao.SQLiteDao;
import de.alrevio.peppergis.android.mobileclient.domain.StopActionDo;
import de.alrevio.peppergis.android.mobileclient.domain.StopActionEntryDo;
import de.alrevio.peppergis.android.mobileclient.domain.StopDo;
import de.alrevio.peppergis.android.mobileclient.domain.TourDo;
import de.alrevio.peppergis.android.mobileclient.domain.TourPartDo;
import de.alrevio.peppergis.mobile.GpsStatus;
import de.alrevio.peppergis.mobile.jaxb.AllowedValue;
import de.alrevio.peppergis.mobile.jaxb.DoneCondition;
import de.alrevio.peppergis.mobile.jaxb.Form;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.builder.EqualsBuilder;

public final class TourUtil {

	private TourUtil() {
		// Hide constructor
	}

	/**
	 * Every done condition must hold: the value under its target key must equal one of its allowed
	 * values. A form without conditions counts as done; a missing key gives null, which matches
	 * only a null allowed value.
	 */
	public static boolean isServiceDone(Form form, Map<String, String> valueMap) {
		for (DoneCondition doneCondition : form.getDoneCondition()) {
			String value = valueMap.get(doneCondition.getTarget());
			boolean isInAllowedValue = false;
			for (AllowedValue allowedValue : doneCondition
					.getAllowedValue()) {
				if (new EqualsBuilder().append(value,
						allowedValue.getAllowedValue()).isEquals()) {
					isInAllowedValue = true;
					break;
				}
			}
			if (!isInAllowedValue) {
				return false;
			}
		}
		return true;
	}

	public static boolean isServiceDone(Form form, StopActionDo stopActionDo,
			SQLiteDao dao) {
		List<StopActionEntryDo> entries = stopActionDo
				.getStopActionEntryDos(dao);
		// If two entries share a key, the later one in the list wins.
		Map<String, String> valueMap = new HashMap<String, String>();
		for (StopActionEntryDo entry : entries) {
			valueMap.put(entry.getKey(), entry.getValue());
		}
		return isServiceDone(form, valueMap);
	}

	public static void calculateDoneStatusForTours(Collection<TourDo> tours,
			FormHandler formHandler, SQLiteDao dao) {

		for (TourDo tourDo : tours) {
			// A node without children stays done. The &= operator does not short-circuit, so every
			// child is still visited and stored even after one is found not done.
			Boolean tourDone = true;
			List<TourPartDo> tourParts = tourDo.getChildren(dao);
			for (TourPartDo tourPart : tourParts) {
				Boolean tourPartDone = true;
				List<StopDo> stops = tourPart.getChildren(dao);
				for (StopDo stop : stops) {
					Boolean stopDone = true;

					List<StopActionDo> stopActions = stop.getChildren(dao); 
							
					for (StopActionDo stopAction : stopActions) {
						stopDone &= isStopActionDone(formHandler, dao,
								stopAction);
					}

					stop.setDone(stopDone);
					dao.store(stop, System.currentTimeMillis());
					tourPartDone &= stopDone;
				}
				tourPart.setDone(tourPartDone);
				dao.store(tourPart, System.currentTimeMillis());
				tourDone &= tourPartDone;
			}
			tourDo.setDone(tourDone);
			dao.store(tourDo, System.currentTimeMillis());
		}
	}

	private static boolean isStopActionDone(FormHandler formHandler,
			SQLiteDao dao, StopActionDo stopAction) {
		Boolean done = false;
		// A stop action with a GPS perimeter whose GPS status is DONE is done without looking at
		// its form.
		if (stopAction.getAutoGpsPerimeter() != null
				&& stopAction.getGpsStatus() == GpsStatus.DONE) {
			done = true;
		}
		if (!done) {
			Form form;
			try {
				// If the form cannot be fetched or is null, the action stays not done; its flag is
				// stored either way.
				form = formHandler.getForm(stopAction.getServiceId(), dao);
				if (form != null) {
					done = isServiceDone(form, stopAction, dao);
				}
			} catch (CommunicationException e) {
				// Form not available, stop action stays not done
			}

		}
		stopAction.setDone(done);
		dao.store(stopAction, System.currentTimeMillis());
		return done;
	}
}
