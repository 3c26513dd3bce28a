/*
 * Lets the user review and edit one stored tour's start and end times and mileages, and then start
 * it. setupValues loads the tour by the id from the "object_id" extra and fills the views. The
 * time fields open 24-hour pickers that write back only into the text views, and saveTour reads
 * those texts and the mileage fields into the TourDo and stores it. saveTour runs before leaving
 * by back and before startTour opens the part or stop list, and the values are reloaded when that
 * list returns. A place-of-business spinner and menu appear only when the "show_place_of_business"
 * preference is set.
 */
package de.alrevio.peppergis.android.mobileclient.activity;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import de.alrevio.mobile.tools.util.MobileTools;
import de.alrevio.peppergis.android.mobileclient.BuildConfig;
import de.alrevio.peppergis.android.mobileclient.R;
import de.alrevio.peppergis.android.mobileclient.bl.PlaceOfBusinessHandler;
import de.alrevio.peppergis.android.mobileclient.bl.PlaceOfBusinessHandlerImpl;
import de.alrevio.peppergis.android.mobileclient.communication.CommunicationException;
import de.alrevio.peppergis.android.mobileclient.dao.SQLiteDao;
import de.alrevio.peppergis.android.mobileclient.dao.SQLiteDaoImpl;
import de.alrevio.peppergis.android.mobileclient.domain.TourDo;
import de.alrevio.peppergis.android.mobileclient.domain.TourPartDo;
import de.alrevio.peppergis.android.mobileclient.job.geotracking.GeoTrackingService;
import de.alrevio.peppergis.android.mobileclient.job.pause.PauseSubService;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.builder.EqualsBuilder;

public class TourEditActivity extends AbstractLayoutSchemeActivity<Object>
{
    /**
     * True when the tour has zero or several parts; startTour then opens the part list, unless all
     * parts are shown in one activity.
     */
    private boolean showParts;
    /**
     * Loaded by setupValues and reloaded after a child activity returns; saveTour copies the view
     * values into it before storing.
     */
    private TourDo tourDo;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(getContentId());
        Bundle extras = getIntent().getExtras();

        Long tourDoId = null;
        if(extras != null)
        {
            // Read as a Long. With no extras at all, the id stays null and is passed to
            // getTourById as it is.
            tourDoId = (Long) extras.get("object_id");
        }
        setupValues(tourDoId);
    }

    private void setupValues(Long tourDoId)
    {
        SQLiteDao dao = SQLiteDaoImpl.newInstance(this, true);
        // The tour must exist, since the lines below dereference it without a check.
        tourDo = dao.getTourById(tourDoId);
        ((TextView)findViewById(R.id.title)).setText(tourDo.getName());

        List<TourPartDo> children = tourDo.getChildren(dao);
        // Counted on each load. For example, one part gives false, so startTour goes straight to
        // the stop list.
        showParts = children.size() != 1;

        ((EditText)findViewById(R.id.startMileage)).setText(tourDo.getStartMileage().toString());
        ((EditText)findViewById(R.id.endMileage)).setText(tourDo.getEndMileage().toString());

        ((TextView)findViewById(R.id.tourInformation)).setText(tourDo.getInformation());

        TextView startTime = (TextView)findViewById(R.id.startTime);
        TextView endTime = (TextView)findViewById(R.id.endTime);
        startTime.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Dialog ids 0 and 1 select the start or the end picker in onCreateDialog.
                showDialog(0);
            }
        });
        endTime.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                showDialog(1);
            }
        });

        // A missing stored time shows the current time instead. saveTour then writes the shown
        // time onto today's date, so an unset time becomes set on the first save.
        Date now = new Date();
        Date tourStart = tourDo.getStartTime();
        if(tourStart == null)
        {
            tourStart = now;
        }
        int[] startDates = MobileTools.extractValuesFromDate(tourStart, Calendar.HOUR_OF_DAY, Calendar.MINUTE);
        Date tourEnd = tourDo.getEndTime();
        if(tourEnd == null)
        {
            tourEnd = now;
        }
        int[] endDates = MobileTools.extractValuesFromDate(tourEnd, Calendar.HOUR_OF_DAY, Calendar.MINUTE);
        setupTimeTexts(startDates, endDates);
        Spinner spinner = (Spinner)findViewById(R.id.placeOfBusiness);
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // The spinner and the menu depend on the same preference, which is read again on every
        // load and every menu build.
        if(sharedPreferences.getBoolean("show_place_of_business", false))
        {
            setupPlaceOfBusiness(dao);
        }
        else
        {
            spinner.setVisibility(View.GONE);
        }

        String style = sharedPreferences.getString("style", "default");
        try
        {
            R.layout.class.getField("stop_row_" + style).getInt(null);
        }
        catch (SecurityException e)
        {
        }
        catch (NoSuchFieldException e)
        {
        }
        catch (IllegalArgumentException e)
        {
        }
        catch (IllegalAccessException e)
        {
        }

        dao.release();
    }

    /**
     * Fills the spinner from all stored places of business and hides it when there are none. The
     * raw ArrayAdapter shows each entry by its toString. The caller owns the DAO and releases it.
     */
    private void setupPlaceOfBusiness(SQLiteDao dao)
    {
        Spinner spinner = (Spinner)findViewById(R.id.placeOfBusiness);
        spinner.removeViews(0, spinner.getChildCount());
        List allBusinesses = dao.getAllPlaceOfBusiness();
        if(allBusinesses.isEmpty())
        {
            spinner.setVisibility(View.GONE);
        }
        else
        {
            spinner.setVisibility(View.VISIBLE);
            spinner.setAdapter(new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, allBusinesses));
        }
    }

    /**
     * A null array leaves that field as it is, which lets the picker callback change one time
     * alone. Values are zero-padded to HH:MM, so {7, 5} becomes 07:05; saveTour and onCreateDialog
     * parse this text back.
     */
    private void setupTimeTexts(int[] startDates, int[] endDates)
    {
        if(startDates != null)
        {
            int startHour = startDates[0];
            int startMin = startDates[1];
            ((TextView)findViewById(R.id.startTime)).setText(StringUtils.leftPad(Integer.toString(startHour), 2, '0') + ":" + StringUtils.leftPad(Integer.toString(startMin), 2, '0'));
        }
        if(endDates != null)
        {
            int endHour = endDates[0];
            int endMin = endDates[1];
            ((TextView)findViewById(R.id.endTime)).setText(StringUtils.leftPad(Integer.toString(endHour), 2, '0') + ":" + StringUtils.leftPad(Integer.toString(endMin), 2, '0'));
        }
    }

    @Override
    public void onBackPressed()
    {
        // Saves the tour and tells tracking that no tour is running, undoing what startTour set,
        // before the activity closes.
        saveTour();
        GeoTrackingService.setTourNumber(null);
        PauseSubService.setOnTour(false);

        super.onBackPressed();
    }

    /**
     * Saves first, so the stop list sees the edited values. The extra holds the part ids, or null
     * when the tour has no parts. Without TOUR_PARTS_IN_ONE_ACTIVITY a tour with other than one
     * part opens the part list instead, with the tour id.
     */
    public void startTour(View view)
    {
        saveTour();
        // With BuildConfig.TOUR_PARTS_IN_ONE_ACTIVITY set, the stop list is always opened.
        boolean showParts = this.showParts && !BuildConfig.TOUR_PARTS_IN_ONE_ACTIVITY;
        Intent intent = new Intent(this, showParts ? TourPartListActivity.class : StopListActivity.class);
        List<Long> children = null;
        SQLiteDao dao = SQLiteDaoImpl.newInstance(this, true);
        List<TourPartDo> parts = tourDo.getChildren(dao);
        // A tour with no parts leaves children null, so the stop list receives a null extra.
        if(!parts.isEmpty())
        {
            children = new ArrayList<Long>(parts.size());
            for (TourPartDo tpd : parts)
            {
                children.add(tpd.getId());
            }
        }
        dao.release();
        // The extra's type depends on the target: a Long tour id for the part list, or a list of
        // part ids for the stop list. For example, parts 4 and 9 with showParts false give the
        // list [4, 9].
        intent.putExtra("object_id", showParts ? tourDo.getId() : (Serializable)children);

        // The tour name serves as the tracking tour number while the tour runs; onBackPressed
        // clears it.
        GeoTrackingService.setTourNumber(null==tourDo?"?":tourDo.getName());
        PauseSubService.setOnTour(true);

        // Uses request code 1; onActivityResult reloads from the database whatever the result is.
        startActivityForResult(intent, 1);
    }

    @Override
    protected Dialog onCreateDialog(final int id)
    {
        // Seeds the picker with the time now shown. Dialogs opened through showDialog are created
        // once per id, so later openings reuse the first picker and its callback.
        TextView startTimeText = (TextView)findViewById(R.id.startTime);
        TextView endTimeText = (TextView)findViewById(R.id.endTime);
        int[] startDates = getTimeValuesFromText(startTimeText.getText().toString());
        int[] endDates = getTimeValuesFromText(endTimeText.getText().toString());
        switch (id)
        {
            case 0:
            case 1:
            {

                // The final true selects 24-hour mode, which matches the HH:MM text.
                return new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener()
                {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute)
                    {
                        // Only the array for the chosen field is set. The other stays null, so
                        // setupTimeTexts leaves that text alone.
                        int[] newStartDates = null;
                        int[] newEndDates = null;
                        switch (id)
                        {
                            case 0:
                                newStartDates = new int[]{hourOfDay, minute};
                                break;
                            case 1:
                                newEndDates = new int[]{hourOfDay, minute};
                                break;

                            default:
                                break;
                        }
                        setupTimeTexts(newStartDates, newEndDates);
                    }
                }, id == 0 ? startDates[0] : endDates[0], id == 0 ? startDates[1] : endDates[1], true);
            }

            default:
                break;
        }

        // Other ids fall back to the framework's handling.
        return super.onCreateDialog(id);
    }

    /**
     * Expects the HH:MM text written by setupTimeTexts, so 07:05 gives {7, 5}. Text without a
     * colon, or with non-digits, throws.
     */
    private int[] getTimeValuesFromText(String text)
    {
        String[] split = text.split(":");
        return new int[] {Integer.parseInt(split[0]), Integer.parseInt(split[1])};
    }

    /**
     * Copies the view values into tourDo and stores it with the current time. Here the changed
     * flag can only go from false to true.
     */
    private void saveTour()
    {
        SQLiteDao dao = SQLiteDaoImpl.newInstance(this, false);
        int[] dateSlots = new int[]{Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND, Calendar.MILLISECOND};
        TextView startTimeText = (TextView)findViewById(R.id.startTime);
        TextView endTimeText = (TextView)findViewById(R.id.endTime);
        int[] startDates = getTimeValuesFromText(startTimeText.getText().toString());
        int[] endDates = getTimeValuesFromText(endTimeText.getText().toString());
        // Picked times are written onto the day of the stored time, or onto today's date when none
        // is stored, with seconds and milliseconds zeroed. For example, "07:30" becomes that day
        // 07:30:00.000, so saving on a later day keeps the recorded date.
        Date newStartTime = MobileTools.setValuesForDate(tourDo.getStartTime() == null ? new Date() : tourDo.getStartTime(), dateSlots, new int[]{startDates[0], startDates[1], 0, 0});
        // The old value is read before the setter runs; read afterwards, the comparison below
        // would always see equal values.
        Date oldStartTime = tourDo.getStartTime();

        tourDo.setStartTime(newStartTime);
        Date newEndTime = MobileTools.setValuesForDate(tourDo.getEndTime() == null ? new Date() : tourDo.getEndTime(), dateSlots, new int[]{endDates[0], endDates[1], 0, 0});
        Date oldEndTime = tourDo.getEndTime();

        tourDo.setEndTime(newEndTime);
        Integer oldStartMileage = tourDo.getStartMileage();
        // Mileages are parsed with 0 passed as the fallback value.
        Integer newStartMileage = MobileTools.parseInt(((EditText)findViewById(R.id.startMileage)).getText().toString(), 0);
        tourDo.setStartMileage(newStartMileage);
        Integer oldEndMileage = tourDo.getEndMileage();
        Integer newEndMileage = MobileTools.parseInt(((EditText)findViewById(R.id.endMileage)).getText().toString(), 0);
        tourDo.setEndMileage(newEndMileage);
        // Compares each old value with its new one. A tour with no stored start time counts as
        // changed on its first save, because null differs from the new time. When nothing differs,
        // the flag stays as it was.
        boolean valuesChanged = !new EqualsBuilder().append(oldEndMileage, newEndMileage).append(oldStartMileage, newStartMileage).append(oldStartTime, newStartTime).append(oldEndTime, newEndTime).isEquals();
        tourDo.setChanged(valuesChanged || tourDo.isChanged());
        dao.store(tourDo, System.currentTimeMillis());
        dao.release();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // The child list may have changed the tour, so all views are filled again from the
        // database.
        setupValues(tourDo.getId());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Returning false shows no options menu while the preference is off.
        if(sharedPreferences.getBoolean("show_place_of_business", false))
        {
            MenuInflater inflater = getMenuInflater();
            inflater.inflate(R.menu.tour_edit_menu, menu);
            return true;
        }
        return false;
    }

    @Override
    public boolean onCreatePanelMenu(int featureId, Menu menu)
    {
        // Applies the same rule to panel menus, for any feature id and without calling the
        // superclass.
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        if(sharedPreferences.getBoolean("show_place_of_business", false))
        {
            MenuInflater inflater = getMenuInflater();
            inflater.inflate(R.menu.tour_edit_menu, menu);
            return true;
        }
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Every item is reported as handled, unknown ids included.
        switch (item.getItemId())
        {
            case R.id.loadPlaceOfBusiness:
                // The server fetch comes first. The spinner is then rebuilt from the database even
                // when the fetch failed, so it shows whatever is stored.
                loadPlaceOfBusiness();
                SQLiteDao dao = SQLiteDaoImpl.newInstance(this, true);
                try
                {
                    setupPlaceOfBusiness(dao);
                }
                finally
                {
                    dao.release();
                }
                break;

            default:
                break;
        }
        return true;
    }

    // Will be called from Menu
    private void loadPlaceOfBusiness()
    {
        PlaceOfBusinessHandler placeOfBusinessHandler = new PlaceOfBusinessHandlerImpl(this, PreferenceManager.getDefaultSharedPreferences(this));
        try
        {
            placeOfBusinessHandler.fetchPlaceOfBusiness();
        }
        catch (CommunicationException e)
        {
            // A failed fetch only shows the exception message in a long toast.
            Toast.makeText(this, "Fehler: " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected int getContentId()
    {
        return R.layout.touredit;
    }
}
