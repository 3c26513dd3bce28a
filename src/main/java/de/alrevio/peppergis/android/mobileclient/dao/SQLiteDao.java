/*
 * Storage operations are declared here, grouped by domain type: storing with a change timestamp,
 * loading by id, listing the children of a parent object, listing changed or unsynced rows, and
 * deleting by id, in bulk or by cascade. The interface contains no code, so the queries, the
 * meaning of changed and unsynced, and any order of calls are left to each implementation.
 */
package de.alrevio.peppergis.android.mobileclient.dao;

import de.alrevio.peppergis.android.mobileclient.domain.AbstractCascadingDomainObject;
import de.alrevio.peppergis.android.mobileclient.domain.AbstractDomainObject;
import de.alrevio.peppergis.android.mobileclient.domain.AbstractGeoPositionDo;
import de.alrevio.peppergis.android.mobileclient.domain.ContactDo;
import de.alrevio.peppergis.android.mobileclient.domain.FormDo;
import de.alrevio.peppergis.android.mobileclient.domain.GpsGeoPositionDo;
import de.alrevio.peppergis.android.mobileclient.domain.LayoutSchemaDo;
import de.alrevio.peppergis.android.mobileclient.domain.LocationCapturingDo;
import de.alrevio.peppergis.android.mobileclient.domain.MetaDataDo;
import de.alrevio.peppergis.android.mobileclient.domain.NetworkGeoPositionDo;
import de.alrevio.peppergis.android.mobileclient.domain.PlaceOfBusinessDo;
import de.alrevio.peppergis.android.mobileclient.domain.StopActionDo;
import de.alrevio.peppergis.android.mobileclient.domain.StopActionEntryDo;
import de.alrevio.peppergis.android.mobileclient.domain.StopDo;
import de.alrevio.peppergis.android.mobileclient.domain.TermsAndConditionsDo;
import de.alrevio.peppergis.android.mobileclient.domain.TourDo;
import de.alrevio.peppergis.android.mobileclient.domain.TourPartDo;
import de.alrevio.peppergis.android.mobileclient.util.GeoPositionType;

import java.util.Date;
import java.util.List;

public interface SQLiteDao {

	///////////////
	// TOUR
	///////////////

	public void storeTour(final TourDo tour, final Long changeTimestamp);

	/**
	 * Tour, part, stop and action lookups take a boxed Long and may receive null. deleteTour takes
	 * a primitive long, so passing a null Long to it throws NullPointerException during unboxing
	 * at the call site.
	 */
	public TourDo getTourById(final Long id);

	public void deleteTour(final long id);

	public List<TourDo> getAllTours();

	public List<TourDo> getChangedTours();

	public TourDo getTourByNumber(final String tourNumber);

	///////////////
	// TourPart
	///////////////

	public void storePart(final TourPartDo part, final Long changeTimestamp);

	public TourPartDo getPartById(final Long id);

	public void deleteTourPart(final long id);

	public List<TourPartDo> getPartsForTour(final TourDo tour);

	///////////////
	// Stop
	///////////////

	public void storeStop(final StopDo stop, final Long changeTimestamp);

	public StopDo getStopById(final Long id);

	/**
	 * Children are looked up by passing the parent object itself rather than its id, as
	 * getPartsForTour, getActionsForStop and getContactsForStop also do.
	 */
	public List<StopDo> getStopsForPart(TourPartDo part);

	public void resetStops();

	public void deleteStop(final long id);

	/**
	 * It takes no argument, so it is not given the list that getChangedStops returned.
	 */
	public void updateStopsToUnchanged();

	public List<StopDo> getChangedStops();

	/////////////
	// StopAction
	////////////

	public void storeAction(final StopActionDo action,
			final Long timeOfCompletion);

	public void deleteStopAction(long id);

	public StopActionDo getActionById(final Long actionId);

	public List<StopActionDo> getActionsForStop(StopDo stop);

	///////////////
	// PLACE_OF_BUSINESS
	//////////////

	public List<PlaceOfBusinessDo> getAllPlaceOfBusiness();

	public void deleteAllPlaceOfBusiness();

	///////////////
	// Contacts
	///////////////

	public List<ContactDo> getContactsForStop(StopDo stop);

	/////////////////
	// Forms
	/////////////////

	public List<FormDo> getAllForms();

	/**
	 * Form and layout schema lookups take primitive long ids, so null cannot be passed for them.
	 */
	public FormDo getFormById(long formId);

	/////////////
	// Schema
	/////////////

	public List<LayoutSchemaDo> getAllLayoutSchemas();

	public LayoutSchemaDo getLayoutSchemaById(long schemaId);

	///////////////
	// STOP_ACTION_ENTRIES
	///////////////

	public List<StopActionEntryDo> getStopActionEntriesFor(
			StopActionDo stopActionDo);

	/**
	 * Unlike getStopActionEntriesFor above, this takes no parent action.
	 */
	public List<StopActionEntryDo> getAllBinaryStopActionEntries();




	///////////////
	// GENERAL STUFF
	///////////////

	public void store(final AbstractDomainObject dataObject,
			final Long changeTimestamp);

	public void removeOlder(final Long tourId);

	/**
	 * delete accepts any domain object, while deleteCascade below compiles only for
	 * AbstractCascadingDomainObject subtypes.
	 */
	public void delete(AbstractDomainObject domainObject);

	public void deleteCascade(AbstractCascadingDomainObject domainObject);

	/**
	 * It takes nothing and returns nothing, so callers get no result from it; what it frees is up
	 * to each implementation.
	 */
	public void release();

	///////////////
	// Geo POSITIONS
	///////////////


	public List<NetworkGeoPositionDo> getAllNetworkGeoPositions();

	/**
	 * The cutoff is a java.util.Date, not a Long timestamp like the ones the store methods take.
	 */
	public void deleteGeoPositonsOlderThan(Date date);

	public List<GpsGeoPositionDo> getAllGpsGeoPositions();

	public List<NetworkGeoPositionDo> getUnsyncedNetworkGeoPositions();

	public List<GpsGeoPositionDo> getUnsyncedGpsGeoPositions();

	////////////////
	// Location Capturings
	///////////////

	public List<LocationCapturingDo> getUnsyncedLocationCapturingDos();

	/**
	 * It takes no argument, so it is not bound to the list that a preceding
	 * getUnsyncedLocationCapturingDos call returned.
	 */
	public void markCapturingLocationAsSynced();

	/**
	 * It returns the common supertype, so one list can hold both GPS and network positions; a
	 * count and a GeoPositionType are its inputs.
	 */
	public List<AbstractGeoPositionDo> getLastValidGeoPositions(int numberOfPositions,
			GeoPositionType gpsType);

	/////////////////
	// Stops with changed pictures
	///////////////
	public List<StopDo> getStopsWithUntransmittedImagesAttached();


	///////////////
	// TermsAndConditions
	///////////////

	public TermsAndConditionsDo getTermsAndConditions();

	////////////////
	///// MetaData
	///////////////

	public MetaDataDo getMetaData();
}
