/*
 * Stores device location fixes in the local SQLite store, uploads a thinned subset of them to the
 * server, and completes stop actions automatically when a fix crosses stop perimeters.
 * trackPosition saves GPS or network fixes tagged with a tour number, and reduceToMaxTrackings
 * prunes them after one day. syncPositions reads the fixes back and keeps, per tour, unsynced
 * points at least 30 seconds apart. It sends them as one protobuf list and marks them synced when
 * the server answers "OK". setAutoPerimeterStatus walks a tour's stops through handleStop, then
 * recalculates durations and done status and may start navigation. Each public method opens its
 * own DAO and releases it in a finally block.
 */
package de.alrevio.peppergis.android.mobileclient.bl;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.preference.PreferenceManager;
import android.util.Log;

import de.alrevio.peppergis.android.mobileclient.activity.AbstractTableActivity;
import de.alrevio.peppergis.android.mobileclient.communication.CommunicationException;
import de.alrevio.peppergis.android.mobileclient.communication.Communicator;
import de.alrevio.peppergis.android.mobileclient.communication.CommunicatorImpl;
import de.alrevio.peppergis.android.mobileclient.dao.SQLiteDao;
import de.alrevio.peppergis.android.mobileclient.dao.SQLiteDaoImpl;
import de.alrevio.peppergis.android.mobileclient.domain.AbstractGeoPositionDo;
import de.alrevio.peppergis.android.mobileclient.domain.GpsGeoPositionDo;
import de.alrevio.peppergis.android.mobileclient.domain.MetaDataDo;
import de.alrevio.peppergis.android.mobileclient.domain.NetworkGeoPositionDo;
import de.alrevio.peppergis.android.mobileclient.domain.StopActionDo;
import de.alrevio.peppergis.android.mobileclient.domain.StopDo;
import de.alrevio.peppergis.android.mobileclient.domain.TourDo;
import de.alrevio.peppergis.android.mobileclient.domain.TourPartDo;
import de.alrevio.peppergis.android.mobileclient.navigation.GoogleMapsNavigationHandler;
import de.alrevio.peppergis.android.mobileclient.util.GeoPositionType;
import de.alrevio.peppergis.android.mobileclient.util.GeoUtil;
import de.alrevio.peppergis.android.mobileclient.util.TourUtil;
import de.alrevio.peppergis.mobile.GeoTrackingType;
import de.alrevio.peppergis.mobile.GpsStatus;
import de.alrevio.peppergis.mobile.proto.GeoTrackingMessages;

import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Tupel;

public class GeoHandlerImpl implements GeoHandler {

	/**
	 * Target name handed to the communicator when uploading the tracking list.
	 */
	private static final String SYNC_GEO_TRACKINGS_TARGET = "geoTracking";
	
	/**
	 * Minimum gap between two kept positions of the same tour in filterToIntervalSingle; it is
	 * compared in milliseconds, so 30 becomes 30000.
	 */
	private static final int GEO_TRACKING_TRANSMIT_INTERVAL_SECONDS = 30;
	
	/**
	 * 24*3600 = 86400 seconds, one day; reduceToMaxTrackings deletes positions older than now
	 * minus this span.
	 */
	private static final int GEO_POSITION_EXPIRATION_SECONDS = 24*3600;
	
	private Context context;
	
	private FormHandler formHandler;
	
	private Communicator communicator;
	
	/**
	 * Both the communicator and the form handler are built from the same default shared
	 * preferences of the given context.
	 */
	public GeoHandlerImpl(Context context) {
		this.context = context;
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		this.communicator = new CommunicatorImpl(context, sharedPreferences);
		this.formHandler = new FormHandlerImpl(context, sharedPreferences);
	}
	
	/**
	 * Saves one fix as an unsynced position. A null tour number becomes an empty string, so such
	 * fixes are still grouped for upload under "". Only the GPS and network providers produce a
	 * record; any other provider name stores nothing. When a metadata row exists and reports GPS
	 * inactive, the fix is dropped; a missing row counts as active.
	 */
	public void trackPosition(Location location, String provider, String tourNumber, Date date) {
		tourNumber = StringUtil.nullToEmpty(tourNumber);

		SQLiteDao daoDb = null;
		try {
			daoDb = SQLiteDaoImpl.newInstance(this.context, false);
			
			MetaDataDo metaData = daoDb.getMetaData();
			
			if (metaData == null || metaData.getGpsActive()) {
				// The GPS may be switched off temporarily
				
				AbstractGeoPositionDo geoDo = null;
				if (provider.equals(LocationManager.GPS_PROVIDER)) {
					
					// Longitude goes before latitude here, matching createGeoTracking, which reads
					// getX as longitude and getY as latitude.
					geoDo = new GpsGeoPositionDo(
							null, 
							0, 
							date, 
							location.getLongitude(), 
							location.getLatitude(), 
							tourNumber, 
							false, 
							false);
					
				} else if (provider.equals(LocationManager.NETWORK_PROVIDER)) {
					
					geoDo = new NetworkGeoPositionDo(
							null, 
							0, 
							date, 
							location.getLongitude(), 
							location.getLatitude(), 
							tourNumber, 
							false, 
							false);
					
				}
				
				if (geoDo != null) {
					// The store time is the current clock, not the fix date; the fix date is kept
					// as the position timestamp.
					daoDb.store(geoDo, System.currentTimeMillis());
				}
			}
		} finally {
			if (daoDb != null) {
				daoDb.release();
			}
		}
	}
	
	public void reduceToMaxTrackings() {
		SQLiteDao daoDb = null;
		try {
			daoDb = SQLiteDaoImpl.newInstance(this.context, false);
			
			Calendar calendar = Calendar.getInstance();
			calendar.add(Calendar.SECOND, -GEO_POSITION_EXPIRATION_SECONDS);
			
			// Cut-off is now minus one day; for example, a run at 12:00 removes positions stamped
			// before 12:00 of the previous day.
			daoDb.deleteGeoPositonsOlderThan(calendar.getTime());
		} finally {
			if (daoDb != null) {
				daoDb.release();
			}
		}
	}
	
	/**
	 * Asks the DAO for at most one valid position of the given type and returns it, or null when
	 * the DAO returns none.
	 */
	public AbstractGeoPositionDo determineLastPlausiblePosition(GeoPositionType type) {
		AbstractGeoPositionDo result = null;
		SQLiteDao daoDb = null;
		try {
			daoDb = SQLiteDaoImpl.newInstance(this.context, false);
			List<AbstractGeoPositionDo> geoData = daoDb.getLastValidGeoPositions(1, type);
			if (! geoData.isEmpty()) {
				result = geoData.get(0);
			}
		} finally {
			if (daoDb != null) {
				daoDb.release();
			}
		}
		
		return result;
	}

	/**
	 * Runs in two phases so the database is not held open during the network call: it reads and
	 * filters positions, then sends them and re-opens the DAO to mark them synced. Any failure in
	 * either phase is wrapped in a CommunicationException.
	 */
	public void syncPositions() throws CommunicationException {
		SQLiteDao daoDb = null;
		try {
			List<GpsGeoPositionDo> gpsPositions;
			Set<AbstractGeoPositionDo> gpsPositionsToSend = null;
			List<NetworkGeoPositionDo> networkGeoPositions;
			TreeSet<AbstractGeoPositionDo> networkPositionsToSend = null;
			
			// First of all we collect all relevant data
			try {
				daoDb = SQLiteDaoImpl.newInstance(this.context, false);
				
				gpsPositions = getGpsGeoPositionsToSync(daoDb);
				
				// A TreeSet ordered by GeoComparator keeps a single entry for positions that the
				// comparator reports as equal, and iterates in its order.
				gpsPositionsToSend = new TreeSet<AbstractGeoPositionDo>(new GeoComparator());
				if (! gpsPositions.isEmpty()) {
					gpsPositionsToSend.addAll(gpsPositions);
				}
				
				networkGeoPositions = getNetworkGeoPositionsToSync(daoDb);
				
				networkPositionsToSend = new TreeSet<AbstractGeoPositionDo>(new GeoComparator());
				if (! networkGeoPositions.isEmpty()) {
					networkPositionsToSend.addAll(networkGeoPositions);
				}
				
				// Released before the send; setting the field to null keeps the outer finally from
				// releasing it a second time.
				daoDb.release();
				daoDb = null;
			} catch (Exception e) {
				throw new CommunicationException(e);
			} 
			
			// After that we make the changes in the backend
			try {
				GeoTrackingMessages.GeoTrackingList.Builder listBuilder = GeoTrackingMessages.GeoTrackingList.newBuilder();

				for (AbstractGeoPositionDo geoPosition : gpsPositionsToSend) {

					listBuilder.addGeoTracking(
							createGeoTracking(geoPosition, GeoTrackingType.GPS));

				}
				for (AbstractGeoPositionDo geoPosition : networkPositionsToSend) {
					listBuilder.addGeoTracking(
							createGeoTracking(geoPosition, GeoTrackingType.NETWORK));
				}

				Map<String, String> params = Collections.emptyMap();
				// The body is the serialized protobuf list, with GPS entries first and network
				// entries after; no request parameters are sent.
				String result = communicator.send(SYNC_GEO_TRACKINGS_TARGET, params, listBuilder.build().toByteArray());
				// If the server answers "OK", we suppose that the data has arrived successfully
				if ("OK".equals(StringUtil.nullToEmpty(result).trim())) {
					daoDb = SQLiteDaoImpl.newInstance(this.context, false);
					for (AbstractGeoPositionDo geoPosition : gpsPositionsToSend) {
						geoPosition.setSynced(true);
						// Re-stored with the position's own timestamp as the store time, not the
						// current clock.
						daoDb.store(geoPosition, geoPosition.getTimestamp().getTime());
					}
					for (AbstractGeoPositionDo geoPosition : networkPositionsToSend) {
						geoPosition.setSynced(true);
						daoDb.store(geoPosition, geoPosition.getTimestamp().getTime());
					}
				}
			} catch (Exception e) {
				throw new CommunicationException(e);
			} 
		} finally {
			if (daoDb != null) {
				daoDb.release();
			}
		}
	}

	private List<NetworkGeoPositionDo> getNetworkGeoPositionsToSync(
			SQLiteDao daoDb) {
		List<NetworkGeoPositionDo> allNetworkGeoPositions = 
			daoDb.getAllNetworkGeoPositions();
		return filterToInterval(allNetworkGeoPositions);
	}

	private List<GpsGeoPositionDo> getGpsGeoPositionsToSync(SQLiteDao daoDb) {
		List<GpsGeoPositionDo> allGpsGeoPositions = daoDb.getAllGpsGeoPositions();
		return filterToInterval(allGpsGeoPositions);
	}
	
	/**
	 * Groups positions by tour number and thins each group separately, so the 30-second spacing
	 * never mixes tours. Positions with a null tour number are never uploaded. The output order
	 * follows HashMap iteration, not time; the TreeSets in syncPositions re-sort it.
	 */
	private <T extends AbstractGeoPositionDo> List<T> filterToInterval(List<T> geoPositions) {
		// Group the positions by tour, ignoring those without tour number
		Map<String, List<T>> toursToGeoPositons = new HashMap<String, List<T>>();
		for (T position : geoPositions) {
			String tourNumber = position.getTourNumber();
			if (tourNumber != null) {
				List<T> posList = toursToGeoPositons.get(tourNumber);
				if (posList == null) {
					posList = new LinkedList<T>();
					toursToGeoPositons.put(tourNumber, posList);
				}
				posList.add(position);
			}
		}

		// Now we're reading all positions by tour and get back, which of the points
		// to send
		List<T> allPositionsToSend = new LinkedList<T>();
		for (List<T> posList : toursToGeoPositons.values()) {
			Collection<T> geoPositionsOfTour = filterToIntervalSingle(posList);
			allPositionsToSend.addAll(geoPositionsOfTour);
		}
		return allPositionsToSend;
	}

	/**
	 * Sorts the given list in place by timestamp, then walks it keeping a reference point.
	 * Example: times 0, 10, 35, 50 and 70 s keep 0, 35 and 70. The gap 10-0 and the gap 50-35 are
	 * both under 30 s, so those points are skipped without moving the reference. Synced points
	 * still become the reference but are not added again.
	 */
	private <T extends AbstractGeoPositionDo> Collection<T> filterToIntervalSingle(List<T> posList) {
		// We sort all by timestamp
		Collections.sort(posList, new Comparator<T>() {
			public int compare(T o1, T o2) {
				return o1.getTimestamp().compareTo(o2.getTimestamp());
			}});
		
		List<T> toSend = new LinkedList<T>();
		
		Iterator<T> posIter = posList.iterator();
		if (posIter.hasNext()) {
			// Always include first, unless it was sent already
			T pos = posIter.next();
			Boolean synced = pos.getSynced();
			synced = synced != null ? synced : false;
			if (! synced) {
				toSend.add(pos);
			}
			
			
			// Then take positions at least the transmit interval apart, skipping those sent already
			while (posIter.hasNext()) {
				T posNext = posIter.next();
				
				long diff = posNext.getTimestamp().getTime() - pos.getTimestamp().getTime();
				// The difference is in milliseconds, so the threshold is 30000; an exact 30 s gap
				// qualifies.
				if (diff >= 1000*GEO_TRACKING_TRANSMIT_INTERVAL_SECONDS) {

					synced = posNext.getSynced();
					synced = synced != null ? synced : false;
					if (! synced) {
						// We're transmitting
						toSend.add(posNext);
					}
					
					pos = posNext;
				}
				
			}
		}
		
		return toSend;
	}

	/**
	 * Scales degrees to integer micro-degrees with rounding, so 13.4050 becomes 13405000. The
	 * timestamp is cut down to whole seconds.
	 */
	private GeoTrackingMessages.GeoTracking.Builder createGeoTracking(
			AbstractGeoPositionDo geoPosition, GeoTrackingType type) {
		Integer longE6 = (int)Math.round(geoPosition.getX() * 1000000);
		Integer latE6 = (int)Math.round(geoPosition.getY() * 1000000);
		
		return GeoTrackingMessages.GeoTracking.newBuilder()
			.setLatitude(latE6)
			.setLongitude(longE6)
			.setTimeInSeconds(geoPosition.getTimestamp().getTime() / 1000l)
			.setTourNumber(geoPosition.getTourNumber())
			.setType(type.name());
	}

	/**
	 * Handles one new fix for a tour; a null tour number or an unknown tour does nothing. Stops
	 * are checked in part order, and checking ends at the first stop that reports the point
	 * outside right after the previous stop reported it inside. Only when some stop reached DONE
	 * are the tour status recalculated, the visible table refreshed and follow-up actions run.
	 */
	public void setAutoPerimeterStatus(Location location, String tourNumber, Date tsData) {
		if (tourNumber != null) {
			
			SQLiteDao daoDb = null;
			try {
				daoDb = SQLiteDaoImpl.newInstance(this.context, false);
				
				TourDo tour = daoDb.getTourByNumber(tourNumber);
				if (tour != null) {
					// Stop checking as soon as the position has left the perimeter
					// of a stop it was inside before
					boolean oldPointInside = false;
					Set<StopDo> stopsTouched = new HashSet<StopDo>();
					List<TourPartDo> partsForTour = daoDb.getPartsForTour(tour);
					parts:
					for (TourPartDo part : partsForTour) {
						List<StopDo> stopsForPart = daoDb.getStopsForPart(part);
						for (StopDo stop : stopsForPart) {
							Log.i("pepper", "Checking stop " + stop.getId());
							Tupel<Boolean, Boolean> res = handleStop(stop, location, daoDb, tsData);
							if (res.getElement1()) {
								stopsTouched.add(stop);
							}
							boolean newPointInside = res.getElement2();
							// Example: stop A reports inside and stop B reports outside; B's
							// actions are still updated, but C and all later parts are skipped.
							if (oldPointInside && newPointInside == false) {
								break parts;
							} else {
								oldPointInside = newPointInside;
							}
						}
					}
					
					// In stops, where the perimeter range was touched, we might have to recalculate the duration
					recalculateGpsDuration(stopsTouched, daoDb);
					
					if (! stopsTouched.isEmpty()) {
						// Recalculate status etc. for tour etc.
						TourUtil.calculateDoneStatusForTours(Collections.singletonList(tour), this.formHandler, daoDb);
						
						// Refresh all
						AbstractTableActivity currentTableActivity = AbstractTableActivity.getCurrentTableActivity();
						if (currentTableActivity != null) {
							currentTableActivity.refreshAll();
						}
						
						// Do addional actions like navigating to the next stop
						doAdditionalActions(tour, stopsTouched, daoDb);
					}
				}
			} finally {
				if (daoDb != null) {
					daoDb.release();
				}
			}
		}
	}

	/**
	 * Acts only when the preference "startNavigationAutomatically" is true. It finds the part and
	 * stop index of the touched stop that comes last in tour order. It then starts navigation to
	 * the first stop after it, within the same part, that is not done. If that part has no such
	 * stop, no navigation starts.
	 */
	private void doAdditionalActions(TourDo tour, Collection<StopDo> stopsTouched, SQLiteDao db) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this.context);
		
		boolean startNavigation = prefs.getBoolean("startNavigationAutomatically", false);
		if (startNavigation) {
			// Find the most suitable stop, respecting the direction we're going
			
			Set<Long> touchedStops = new HashSet<Long>();
			for (StopDo stop : stopsTouched) {
				touchedStops.add(stop.getId());
			}
			
			List<TourPartDo> partsForTour = db.getPartsForTour(tour);

			// Position of the last touched stop
			Tupel<Integer, Integer> res = new Tupel<Integer, Integer>(null, null);
			
			int partInd = 0;
			out:
			for (TourPartDo part : partsForTour) {
				List<StopDo> stopsForPart = db.getStopsForPart(part);
				
				int stopInd = 0;
				for (StopDo stop : stopsForPart) {
					if (touchedStops.contains(stop.getId())) {
						res.setElement1(partInd);
						res.setElement2(stopInd);
						touchedStops.remove(stop.getId());
						// Ends the search once every touched id has been matched, so res holds the
						// position of the last of them.
						if (touchedStops.isEmpty()) {
							// We found all stops, so we stop
							break out;
						}
					}
					stopInd++;
				}
				
				partInd++;
			}
			
			Integer partIndex = res.getElement1();
			Integer stopIndex = res.getElement2();
			
			// Both indexes stay null when none of the touched stops appear among the tour's parts.
			if (partIndex != null && stopIndex != null) {
				TourPartDo tourPartDo = partsForTour.get(partIndex);
				List<StopDo> stopsForPart = db.getStopsForPart(tourPartDo);
				
				// The sublist starts after the touched stop and is empty when that stop is the
				// last of its part.
				List<StopDo> stopsToCheck = stopsForPart.subList(stopIndex+1, stopsForPart.size());
				
				// First not done stop after the touched ones
				for (StopDo stop : stopsToCheck) {
					if (! stop.isDone()) {
						// Start navigating to this one
						GoogleMapsNavigationHandler gmaps = new GoogleMapsNavigationHandler();
						gmaps.start(this.context, stop);
						
						break;
					}
						
				}
			}
			
		}
		
		
	}

	/**
	 * Returns (stopTouched, newPointInside). Stop coordinates are integer micro-degrees and are
	 * divided by 1e6; a stop without coordinates returns (false, false). Each action with a
	 * perimeter moves through states. NONE becomes OK when the fix is within the perimeter, and
	 * the enter time is set. OK becomes DONE on leaving after the minimum duration, which sets the
	 * exit time and marks the stop touched. OK falls back to NONE on leaving too early. DONE is
	 * never changed.
	 */
	private Tupel<Boolean, Boolean> handleStop(StopDo stop, Location location, SQLiteDao daoDb, Date tsData) {
		boolean stopTouched = false;
		
		boolean newPointInside = false;
		
		Integer x = stop.getAddress().getX();
		Integer y = stop.getAddress().getY();
		if (x != null && y != null) {
			// Determine stop location
			double lon = (double)x / 1000000;
			double lat = (double)y / 1000000;
			
			List<StopActionDo> actions = stop.getActions(daoDb);
			for (StopActionDo sad : actions) {
				Integer perimeter = sad.getAutoGpsPerimeter();

				Log.i("pepper", "Perimeter: " + perimeter);
				
				if (perimeter != null) {
					GpsStatus status = sad.getGpsStatus();
					status = status != null ? status : GpsStatus.NONE;
					switch (status) {
					case NONE:
						// The None status means, we have no point inside
						// That means, we can calculate it easily
						// However, we only may set it to "OK", not "done"
						
						Integer distance1 = handleDistance(location, lon, lat);

						Log.i("pepper", "Distance1: " + distance1);
						
						// A null distance, for example when either point is at 0/0, never counts
						// as inside.
						if (distance1 != null && distance1 <= perimeter) {
							Log.i("pepper", "Set status to ok");

							newPointInside = true;
							sad.setGpsStatus(GpsStatus.OK);
							sad.setGpsEnterTime(tsData);
							daoDb.store(sad, System.currentTimeMillis());

							stop.setChanged(true);
							daoDb.store(stop, System.currentTimeMillis());
						}
						break;
					case OK:
						// The position was inside the perimeter before

						Integer distance2 = handleDistance(location, lon, lat);
						Log.i("pepper", "Distance2: " + distance2);
						
						if (distance2 != null) {
							if (distance2 > perimeter) {
								// We have to check the min duration as well
								
								Integer minAutoGpsDuration = sad.getMinAutoGpsDuration();
								
								boolean minDurationOk;
								if (minAutoGpsDuration != null) {
									// In case we have a duration, we check with the entering time, if we 
									// met the criterias
									Date tsEnter = sad.getGpsEnterTime();
									
									// Whole seconds since entry, and the check is strict. Leaving
									// 120 s after entry with a minimum of 120 fails and resets the
									// action to NONE.
									long timespan = (tsData.getTime() - tsEnter.getTime()) / 1000l;
									minDurationOk = timespan > minAutoGpsDuration;
								} else {
									// We do not have a duration, so it's easy
									minDurationOk = true;
								}

								if (minDurationOk) {
									Log.i("pepper", "Set status to done");

									sad.setGpsStatus(GpsStatus.DONE);
									sad.setGpsExitTime(tsData);
									stopTouched = true;
								} else {
									Log.i("pepper", "Set status to none");
									
									// We throw off the awaiting enter time
									sad.setGpsStatus(GpsStatus.NONE);
									sad.setGpsEnterTime(null);
								}
								
								daoDb.store(sad, System.currentTimeMillis());
								
								stop.setChanged(true);
								daoDb.store(stop, System.currentTimeMillis());
							} else {
								// Still inside: nothing is stored, and the status stays OK.
								newPointInside = true;
							}
						}
						
						break;
					case DONE:
						// Is touched already, can happen afterwards
						break;
					}
				}
				
			}
		}
		
		return new Tupel<Boolean, Boolean>(stopTouched, newPointInside);
	}
	
	/**
	 * For each stop, the duration spans the earliest enter time to the latest exit time over its
	 * actions, in whole seconds. For example, enters at 100 s and 130 s and an exit at 400 s give
	 * 300. A stop with no enter time or no exit time is left unchanged.
	 */
	private void recalculateGpsDuration(Collection<StopDo> stops, SQLiteDao daoDb) {
		// We collect all enter, exit times and track min and max
		// and store the resulting duration

		for (StopDo stop : stops) {
			
			Long min = null;
			Long max = null;
			
			List<StopActionDo> actions = stop.getActions(daoDb);
			for (StopActionDo sad : actions) {
				Date enter = sad.getGpsEnterTime();
				if (enter != null) {
					long l = enter.getTime();
					if (min != null) {
						l = Math.min(l, min);
					}
					min = l;
				}
				Date exit = sad.getGpsExitTime();
				if (exit != null) {
					long l = exit.getTime();
					if (max != null) {
						l = Math.max(l, max);
					}
					max = l;
				}
			}		
			
			if (min != null && max != null) {
				int duration = (int)((max - min) / 1000l);
				
				stop.setGpsDuration(duration);
				
				stop.setChanged(true);
				daoDb.store(stop, System.currentTimeMillis());
			}
		}
		
	}
	
	/**
	 * Returns the distance rounded to whole meters, or null when either point is exactly 0/0 or
	 * GeoUtil yields null.
	 */
	private Integer handleDistance(Location location, double lon, double lat) {
		Integer distance;
		
		Double lon2 = location.getLongitude();
		Double lat2 = location.getLatitude();

		Log.i("pepper", "Calculating distance between " + lon + " - " + lat + " to " + lon2 + " - " + lat2);
		
		// Points at 0/0 are treated as unknown
		if (lon2 != null && lat2 != null && 
				! (lon == 0 && lat == 0) &&
				! (lon2 == 0 && lat2 == 0)) {
			
			Double dist = GeoUtil.getDistanceInMeters(lon, lat, lon2, lat2);
			if (dist != null) {
				distance = (int)Math.round(dist);
			} else {
				distance = null;
			}
		} else {
			distance = null;
		}
		
		return distance;
	}

}
