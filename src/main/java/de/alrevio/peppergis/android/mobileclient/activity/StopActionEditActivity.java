/*
 * Lets the user view and edit the form data of one stop action, one sub form at a time. onCreate
 * loads the action by the id in the intent and gets its form from the form handler. It then builds
 * views for each widget of the chosen sub form into the `views` map and fills them from the saved
 * instance state or from the stored entries. Leaving, through the back key or the continue button,
 * always goes through continuePressed. That method checks for changes, may ask whether to save,
 * writes the changed entries and recomputes the done flags of the action, stop, part and tour. It
 * then finishes, and may first open the next sub form. Reading, clearing, saving and state saving
 * all walk the same `views` map, so it must be built before any of them run.
 */
package de.alrevio.peppergis.android.mobileclient.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.text.InputType;
import android.util.Log;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import de.alrevio.peppergis.android.mobileclient.BuildConfig;
import de.alrevio.peppergis.android.mobileclient.R;
import de.alrevio.peppergis.android.mobileclient.activity.stoplist.DefaultStopListEntryStyle;
import de.alrevio.peppergis.android.mobileclient.activity.stoplist.Style1StopListEntryStyle;
import de.alrevio.peppergis.android.mobileclient.bl.FormHandler;
import de.alrevio.peppergis.android.mobileclient.bl.FormHandlerImpl;
import de.alrevio.peppergis.android.mobileclient.bl.GeoHandler;
import de.alrevio.peppergis.android.mobileclient.bl.GeoHandlerImpl;
import de.alrevio.peppergis.android.mobileclient.communication.CommunicationException;
import de.alrevio.peppergis.android.mobileclient.dao.SQLiteDao;
import de.alrevio.peppergis.android.mobileclient.dao.SQLiteDaoImpl;
import de.alrevio.peppergis.android.mobileclient.domain.AbstractGeoPositionDo;
import de.alrevio.peppergis.android.mobileclient.domain.StopActionDo;
import de.alrevio.peppergis.android.mobileclient.domain.StopActionEntryDo;
import de.alrevio.peppergis.android.mobileclient.domain.StopDo;
import de.alrevio.peppergis.android.mobileclient.domain.TourDo;
import de.alrevio.peppergis.android.mobileclient.domain.TourPartDo;
import de.alrevio.peppergis.android.mobileclient.navigation.GoogleMapsNavigationHandler;
import de.alrevio.peppergis.android.mobileclient.notification.FailedUpdateCountNotifier;
import de.alrevio.peppergis.android.mobileclient.notification.FailedUpdateCountNotifierImpl;
import de.alrevio.peppergis.android.mobileclient.util.GeoPositionType;
import de.alrevio.peppergis.android.mobileclient.util.TourUtil;
import de.alrevio.peppergis.android.mobileclient.widget.BindType;
import de.alrevio.peppergis.android.mobileclient.widget.CheckBoxChangeToggleListener;
import de.alrevio.peppergis.android.mobileclient.widget.ImageCaptureWidget;
import de.alrevio.peppergis.android.mobileclient.widget.ImageViewWidget;
import de.alrevio.peppergis.android.mobileclient.widget.MultiIntegerWidget;
import de.alrevio.peppergis.android.mobileclient.widget.PdfWidget;
import de.alrevio.peppergis.android.mobileclient.widget.SpinnerElement;
import de.alrevio.peppergis.android.mobileclient.widget.ToggleOnItemSelectedListener;
import de.alrevio.peppergis.mobile.form.util.WidgetWrapper;
import de.alrevio.peppergis.mobile.form.util.WidgetWrapperFactory;
import de.alrevio.peppergis.mobile.jaxb.Checkbox;
import de.alrevio.peppergis.mobile.jaxb.DateField;
import de.alrevio.peppergis.mobile.jaxb.Form;
import de.alrevio.peppergis.mobile.jaxb.ImageField;
import de.alrevio.peppergis.mobile.jaxb.IntegerField;
import de.alrevio.peppergis.mobile.jaxb.MultiIntegerField;
import de.alrevio.peppergis.mobile.jaxb.MultipleChoiceList;
import de.alrevio.peppergis.mobile.jaxb.PdfField;
import de.alrevio.peppergis.mobile.jaxb.StaticChoice;
import de.alrevio.peppergis.mobile.jaxb.StaticChoiceElement;
import de.alrevio.peppergis.mobile.jaxb.SubForm;
import de.alrevio.peppergis.mobile.jaxb.TextArea;
import de.alrevio.peppergis.mobile.jaxb.TextField;
import de.alrevio.peppergis.mobile.jaxb.Widget;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Quad;

public class StopActionEditActivity extends AbstractLayoutSchemeActivity<Object> {

    /**
     * Prefix for per-widget values in the saved-state bundle. setValues only reads keys that start
     * with it, and strips it to get the bind key: "tempData.foo" is restored into the widget bound
     * to "foo".
     */
    private static final String TEMP_PREFIX = "tempData.";

    /**
     * Bundle flag that buildLayout reads to choose between the saved widget values and the stored
     * entries. onSaveInstanceState writes it as false once leaving has started, so a recreated
     * screen then reloads the stored entries.
     */
    private static final String TEMP_DATA_EXISTS = "tempDataExists";
    /**
     * Default shared preferences, assigned in onCreate before getFormHandler first runs; the form
     * handler is built with this reference.
     */
    protected SharedPreferences preferences;
    /**
     * Action being edited, loaded in onCreate from the "object_id" extra; saveData and
     * calculateDoneStatus write back through it.
     */
    protected StopActionDo stopAction;
    /**
     * Static and public; set in every onCreate to the stop of the action just opened, so it
     * outlives this instance.
     */
    public static Long lastStopId;
    /**
     * Static and reset to false on every onCreate. doBack sets it just before leaving: true when
     * the "Weiter" button was used on the last sub form (and CONTINUE_TO_NEXT_STOP is set), false
     * otherwise.
     */
    public static boolean toNextStop;
    private Button button;
    private Form form;
    private FormHandler formHandler;
    /**
     * Bind key mapped to a quad: element1 is the bind type, element2 the enabled flag, element3
     * the views (one per widget, one per option for multiple-choice lists, possibly none),
     * element4 the label or null. A LinkedHashMap keeps form order, so saving walks widgets in
     * display order and new entries get sequence numbers in that order.
     */
    private Map<String, Quad<BindType, Boolean, List<View>, TextView>> views;
    /**
     * Capture widget waiting for an activity or permission result; it is cleared as soon as one
     * result has been forwarded to it.
     */
    private ImageCaptureWidget selectedImageCaptureWidget;
    private FailedUpdateCountNotifier failedUpdateCountNotifier;
    /**
     * Last plausible GPS position, taken once in onCreate; it may be null, and then saveData
     * leaves the action's coordinates unchanged.
     */
    private AbstractGeoPositionDo position;
    private GeoHandler geoHandler;

    private StopDo stop;
    /**
     * Item id of the navigate entry added by the header context menu and matched in
     * onContextItemSelected.
     */
    private static final int CONTEXT_ROUTETO = 1;

    /**
     * True when the shown sub form has the highest number in the form; doBack uses it to choose
     * between opening the next sub form and ending forward movement.
     */
    private boolean last;
    /**
     * Set just before the activity leaves, so that onSaveInstanceState then keeps no widget
     * values.
     */
    private boolean backPressed = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // toNextStop is static, so it is reset here before anything else; otherwise a value left
        // by an earlier instance would still be visible.
        toNextStop = false;
        backPressed = false;
        super.onCreate(savedInstanceState);

        preferences = PreferenceManager.getDefaultSharedPreferences(this);

        // Both values come from the intent extras, which must be present and hold "object_id". A
        // missing view number selects the sub form numbered 0.
        Long objectId = (Long) this.getIntent().getExtras().get("object_id");
        Integer currentViewNumber = (Integer) this.getIntent().getExtras().get("current_view_number");
        if (currentViewNumber == null) {
            currentViewNumber = 0;
        }

        // The position is fixed when the screen opens, not at save time, so stored coordinates
        // reflect where the form was opened.
        position = getGeoHandler().determineLastPlausiblePosition(GeoPositionType.GPS);

        // The dao is released in the finally block on every path, including a failed form load.
        final SQLiteDao dao = SQLiteDaoImpl.newInstance(this, true);
        stopAction = dao.getActionById(objectId);

        // Set before the form is loaded, so it is updated even when no form exists and the screen
        // closes at once.
        lastStopId = stopAction.getStopId();

        try {
            // A null form and a CommunicationException lead to the same result: a toast, and the
            // screen closes without any views being built.
            form = getFormHandler().getForm(stopAction.getServiceId(), dao);
            if (form == null) {
                this.buildFormErrorLayout();
            } else {
                this.buildLayout(savedInstanceState, objectId, currentViewNumber, dao);
            }
        } catch (CommunicationException e) {
            this.buildFormErrorLayout();
        } finally {
            dao.release();
        }
    }

    @Override
    protected int getContentId() {
        return R.layout.stopedit_dynamic;
    }


    /**
     * Calls super.onBackPressed directly, bypassing the overridden onBackPressed, so nothing is
     * saved and `views` stays null.
     */
    private void buildFormErrorLayout() {
        Toast.makeText(StopActionEditActivity.this, "Für diesen Stop ist kein Formular vorhanden", Toast.LENGTH_SHORT).show();
        super.onBackPressed();
    }


    /**
     * Builds the screen for the loaded form. createLayout must run before setValues, because
     * setValue looks widgets up in the map that createLayout fills. The continue button is added
     * after the widgets so it sits at the bottom of the content.
     */
    private void buildLayout(Bundle savedInstanceState, Long objectId, Integer currentViewNumber, SQLiteDao dao) {
        stop = stopAction.getStop(dao);
        TourPartDo part = stop.getPart(dao);
        TourDo tour = part.getTour(dao);

        setContentView(this.getContentId());

        LinearLayout ll = (LinearLayout) findViewById(R.id.content);

        // The entries are passed to createLayout as well, because multiple-choice lists build
        // their option check boxes from the stored value, not from the form.
        List<StopActionEntryDo> entries = this.stopAction.getStopActionEntryDos(dao);

        this.createLayout(ll, currentViewNumber, entries);

        // dynamically add continue button
        button = new Button(this);
        button.setText("Weiter");
        // continuePressed(true) marks a forward exit, so doBack may open the next sub form or set
        // toNextStop.
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                StopActionEditActivity.this.continuePressed(true);
            }
        });

        ll.addView(button);

        // Saved values are used only when the bundle exists and its flag is true; a fresh start,
        // or a restart after leaving began, reads the stored entries.
        boolean tempDataExists = savedInstanceState != null && savedInstanceState.getBoolean(TEMP_DATA_EXISTS);
        this.setValues(entries, tempDataExists, savedInstanceState);


        TextView title = (TextView) this.findViewById(R.id.title);
        title.setTypeface(title.getTypeface(), Typeface.BOLD);
        TextView subtitle = (TextView) this.findViewById(R.id.subtitle);
        TextView subtitle2 = (TextView) this.findViewById(R.id.subtitle2);
        // subtitle2 gets bold from the title's typeface, so both lines share one font.
        subtitle2.setTypeface(title.getTypeface(), Typeface.BOLD);


        title.setText(tour.getName());
        subtitle.setText(getStopText(stop));
        subtitle2.setText(StringUtil.nullToEmpty(form.getName()));

        // One listener serves all three header lines, so a long press on any of them offers
        // navigation to this stop.
        View.OnCreateContextMenuListener listener = new View.OnCreateContextMenuListener() {
            @Override
            public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                menu.setHeaderTitle("Aktionen");
                menu.add(0, CONTEXT_ROUTETO, 0, "Nach " + stop.getTitle() + " navigieren");
            }
        };

        title.setOnCreateContextMenuListener(listener);
        subtitle.setOnCreateContextMenuListener(listener);
        subtitle2.setOnCreateContextMenuListener(listener);
    }

    /**
     * Joins the stop title and its address with a newline. The divider is only set after a
     * non-blank title, so a blank title gives the address alone with no leading newline. For
     * example, title "A" and address "B" give "A\nB", and a blank title gives "B".
     */
    private String getStopText(final StopDo stop) {
        StringBuilder sb = new StringBuilder();
        String divider = "";
        String title = stop.getTitle();
        if (!StringUtil.isBlank(title)) {
            sb.append(title);
            divider = "\n";
        }

        int id = getLayoutId();

        List<String> cols = new LinkedList<>();

        // The address style follows the list row layout chosen by the style preference; only
        // stop_row_style_1 uses Style1StopListEntryStyle, and every other layout uses the default
        // style.
        String adress = (id != R.layout.stop_row_style_1 ? new DefaultStopListEntryStyle()
                : new Style1StopListEntryStyle()).getAdress(stop, this, false);

        if (!StringUtil.isBlank(adress)) {
            sb.append(divider);
            sb.append(adress);
        }

        return sb.toString();
    }

    /**
     * Finds the R.layout field named "stop_row_" plus the "style" preference by reflection. For
     * example, the value "style_1" resolves to R.layout.stop_row_style_1. A missing or unreadable
     * field keeps stop_row_default, as does the preference default "default".
     */
    private int getLayoutId() {
        String style = PreferenceManager.getDefaultSharedPreferences(this).getString("style", "default");
        int ret = R.layout.stop_row_default;

        try {
            Field field = R.layout.class.getField("stop_row_" + style);
            ret = field.getInt(null);
        } catch (SecurityException | NoSuchFieldException | IllegalArgumentException | IllegalAccessException e) {
            // do nothing
        }

        return ret;
    }

    /**
     * Returns true only for the navigate entry; any other id returns false, so other menu handling
     * can still take it.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case (CONTEXT_ROUTETO):
                navigateTo(stop);
                break;
            default:
                return false;
        }

        return true;
    }

    private void navigateTo(final StopDo stop) {
        // Hands the stop to the navigation handler, which is started from this activity.
        new GoogleMapsNavigationHandler().start(this, stop);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // give the button focus and keep focus navigation on it
        if (this.button != null) {
            int id = button.getId();
            this.button.requestFocus();

            this.button.setNextFocusUpId(id);
            this.button.setNextFocusDownId(id);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        Log.v(this.getClass().getName(), "saveInstanceState");
        // Once continuePressed has started leaving, the flag is written false and no values are
        // kept, so a recreated screen shows the stored entries instead.
        if (!backPressed) {
            for (Map.Entry<String, Quad<BindType, Boolean, List<View>, TextView>> entry : views.entrySet()) {
                String key = entry.getKey();
                String value = this.getValue(entry.getValue());

                outState.putString(TEMP_PREFIX + key, value);
            }

            outState.putBoolean(TEMP_DATA_EXISTS, true);
        } else {
            outState.putBoolean(TEMP_DATA_EXISTS, false);
        }
    }

    /**
     * Creates views to create a ui to enter service data.
     *
     * @param currentViewNumber number of the sub form to show
     */
    private void createLayout(LinearLayout ll, int currentViewNumber, List<StopActionEntryDo> entries) {
        // Each call creates a new map, so widgets from an earlier build are no longer reachable
        // for reading or saving.
        this.views = new LinkedHashMap<String, Quad<BindType, Boolean, List<View>, TextView>>();

        SubForm currentSubForm = null;
        int maxViewNumber = 0;
        // One pass finds the sub form whose number equals currentViewNumber (if numbers repeat,
        // the last one wins) and the highest number in the form. If no number matches,
        // currentSubForm stays null and the next line throws a NullPointerException.
        for (SubForm subForm : this.form.getSubForm()) {
            Integer viewNumber = subForm.getNumber();
            if (currentViewNumber == viewNumber) {
                currentSubForm = subForm;
            }
            if (viewNumber > maxViewNumber) {
                maxViewNumber = viewNumber;
            }
        }
        // With sub forms 0, 1 and 2, a current number of 2 makes `last` true and a current number
        // of 1 makes it false.
        last = maxViewNumber == currentSubForm.getNumber();
        boolean needsRead = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED;
        Log.i("PEPPER", "Needs-Read" + needsRead);
        if (needsRead) {
            for (Widget widget : currentSubForm.getWidget()) {
                WidgetWrapper<?> widgetWrapper = WidgetWrapperFactory.INSTANCE.createWidgetWrapper(widget);
                Object formField = widgetWrapper.getWidget();
                if (formField instanceof ImageField || formField instanceof PdfField) {
                    break;
                }
            }
        }
        // Only the selected sub form is built; widgets of other sub forms get no views and keep
        // their stored values.
        createLayout(ll, entries, currentSubForm);
    }


    /**
     * For each widget of the sub form, in order, this adds an optional label and then the widget's
     * views, and records them in `views` under the widget's bind key. Which views are created, and
     * which enabled default applies, depends on the form field class.
     */
    private void createLayout(LinearLayout ll, List<StopActionEntryDo> entries, SubForm subForm) {
        // The subtitle dimension is converted from pixels to density-independent units: 24 px at
        // density 2.0 gives 12. It is then applied as sp, so the label also follows the user's
        // font scale.
        float fontSizeSubtitlePx = getResources().getDimension(R.dimen.font_size_subtitle);
        float fontSizeSubtitleSp = fontSizeSubtitlePx / getResources().getDisplayMetrics().density;

        for (Widget widget : subForm.getWidget()) {
            WidgetWrapper<?> widgetWrapper = WidgetWrapperFactory.INSTANCE.createWidgetWrapper(widget);
            String fullBindKey = widgetWrapper.getKey();
            String title = widgetWrapper.getName();
            // Default for kinds that create no view; element3 may therefore be an empty list.
            List<View> widgets = Collections.emptyList();
            Object formField = widgetWrapper.getWidget();

            Boolean enabled;
            BindType type;
            TextView labelText = new TextView(this);
            // Check boxes show their title as the hint on the box itself, so they get no separate
            // label.
            boolean addTextView = true;

            if (formField instanceof TextField) {
                type = BindType.TEXT;
                EditText editText = new EditText(this);
                if (title != null) {
                    editText.setHint(title);
                }
                editText.setTextSize(18);
                editText.setMaxLines(1);

                widgets = Collections.singletonList(editText);
                // Most kinds treat a missing enabled flag as true. Image fields treat it as false,
                // and PDF fields are always disabled.
                enabled = ((TextField) formField).isEnabled();
                if (enabled == null) {
                    enabled = true;
                }
            } else if (formField instanceof TextArea) {
                type = BindType.TEXT;
                EditText editText = new EditText(this);
                if (title != null) {
                    editText.setHint(title);
                }
                editText.setTextSize(18);
                editText.setMaxLines(100);

                widgets = Collections.singletonList(editText);
                enabled = ((TextArea) formField).isEnabled();
                if (enabled == null) {
                    enabled = true;
                }
            } else if (formField instanceof StaticChoice) {
                StaticChoice choice = (StaticChoice) formField;
                type = BindType.TEXT_SPINNER;

                Spinner spinner = new Spinner(this);

                List<StaticChoiceElement> elements = choice.getStaticChoiceElement();
                List<SpinnerElement> spinnerElements = new ArrayList<>(elements.size());
                for (StaticChoiceElement element : elements) {
                    spinnerElements.add(new SpinnerElement(element.getValue(), element.getCaption()));
                }
                spinner.setAdapter(new ArrayAdapter<SpinnerElement>(this, android.R.layout.simple_spinner_dropdown_item,
                        spinnerElements));
                // The toggle listener gets the `views` map while it is still being filled; entries
                // for widgets built later are present by the time the user changes the selection.
                spinner.setOnItemSelectedListener(new ToggleOnItemSelectedListener(spinner, choice.getToggle(), views));

                widgets = Collections.singletonList(spinner);
                if (title != null) {
                    spinner.setPrompt(title);
                }

                enabled = choice.isEnabled();
                if (enabled == null) {
                    enabled = true;
                }
            } else if (formField instanceof Checkbox) {
                Checkbox checkbox = (Checkbox) formField;
                type = BindType.BOOLEAN;

                CheckBox checkBoxView = new CheckBox(this);
                addTextView = false;
                if (title != null) {
                    checkBoxView.setHint(title);
                }

                checkBoxView.setGravity(Gravity.CENTER_VERTICAL);

                // As with the spinner, the listener holds the shared map, so it can reach widgets
                // of the sub form built after this one.
                checkBoxView.setOnCheckedChangeListener(new CheckBoxChangeToggleListener(views, checkbox.getToggle()));

                widgets = Collections.singletonList(checkBoxView);
                enabled = checkbox.isEnabled();
                if (enabled == null) {
                    enabled = true;
                }
            } else if (formField instanceof IntegerField) {
                type = BindType.INTEGER;
                EditText numberField = new EditText(this);
                if (title != null) {
                    numberField.setHint(title);
                }

                numberField.setTextSize(18);
                numberField.setMaxLines(1);

                numberField.setInputType(InputType.TYPE_CLASS_NUMBER);

                widgets = Collections.singletonList(numberField);
                enabled = ((IntegerField) formField).isEnabled();
                if (enabled == null) {
                    enabled = true;
                }
            } else if (formField instanceof MultipleChoiceList) {
                // The options come from the stored entry, not from the form. The stored value is
                // split into at least two parts, and the first part is split again into option
                // captions, one check box per caption with the caption as its hint. With no stored
                // entry, fewer than two parts or no captions, the list keeps no boxes and only its
                // label is shown.
                type = BindType.MULTIPLE_CHOICE_LIST;

                String value = null;
                for (StopActionEntryDo entry : entries) {
                    if (fullBindKey.equals(entry.getKey())) {
                        value = entry.getValue();
                        break;
                    }
                }

                if (value != null) {
                    String[] values;
                    values = StringUtil.unflatArrayString(value);

                    // getValue writes this value as two flattened parts, all options and then the
                    // checked ones. So options A and B with B checked store a value whose first
                    // part unflattens to A, B and whose second part to B.
                    if (values.length >= 2) {
                        String[] elements = StringUtil.unflatArrayString(values[0]);

                        if (elements.length > 0) {
                            widgets = new ArrayList<>(elements.length);

                            for (String element : elements) {
                                CheckBox checkbox = new CheckBox(this);
                                checkbox.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                                checkbox.setHint(element);


                                widgets.add(checkbox);
                            }

                        }
                    }
                }

                if (widgets == null) {
                    addTextView = false;
                    widgets = Collections.emptyList();
                }

                enabled = ((MultipleChoiceList) formField).isEnabled();
                if (enabled == null) {
                    enabled = true;
                }
            } else if (formField instanceof DateField) {
                // Date values are stored as strings of seconds since the epoch.
                type = BindType.TIME;
                DateField dateField = (DateField) formField;
                String editType = dateField.getEditType();
                enabled = dateField.isEnabled();
                if (enabled == null) {
                    enabled = true;
                }

                // A disabled date field, and one whose edit type is not "date", is shown as text in
                // dd.MM.yyyy format instead of a picker; only the disabled one is read-only.
                if (enabled && "date".equals(editType)) {
                    DatePicker datePicker = new DatePicker(this);
                    widgets = Collections.singletonList(datePicker);
                } else {
                    EditText dateText = new EditText(this);
                    if (title != null) {
                        dateText.setHint(title);
                    }
                    dateText.setTextSize(18);
                    dateText.setMaxLines(1);
                    dateText.setEnabled(false);

                    widgets = Collections.singletonList(dateText);
                }

            } else if (formField instanceof ImageField) {
                // The enabled flag decides the view class, and clearValues, setValue, getValue and
                // onDestroy all use element2 to cast back to the matching class.
                type = BindType.IMAGE;
                enabled = ((ImageField) formField).isEnabled();
                if (enabled == null) {
                    enabled = false;
                }

                if (enabled) {
                    widgets = Collections.singletonList(new ImageCaptureWidget(this));
                } else {
                    widgets = Collections.singletonList(new ImageViewWidget(this));
                }
            } else if (formField instanceof PdfField) {
                // PDF fields only show a stored document and are always disabled.
                type = BindType.PDF_DOWN;
                widgets = Collections.singletonList(new PdfWidget(this));
                enabled = false;
            } else if (formField instanceof MultiIntegerField) {
                MultiIntegerField multiIntegerField = (MultiIntegerField) formField;
                type = BindType.MULTI_INTEGER;
                widgets = Collections.singletonList(new MultiIntegerWidget(this));

                enabled = multiIntegerField.isEnabled();
                if (enabled == null) {
                    enabled = true;
                }
            } else {
                // Any other field class stops the layout with an exception; the message names the
                // class of the widget object, not of the unwrapped field.
                throw new RuntimeException("unknown widget class: " + widget.getClass().getName());
            }

            // A label is added only when the kind allows one and a title exists; otherwise null is
            // stored as element4.
            if (addTextView && title != null) {
                labelText.setText(title);
                labelText.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                labelText.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSizeSubtitleSp);
                ll.addView(labelText);
            } else {
                labelText = null;
            }

            // Every view gets the field's enabled flag; a multiple-choice list applies it to each
            // option box.
            for (View view : widgets) {
                view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                view.setEnabled(enabled);
                ll.addView(view);
            }

            // A repeated bind key replaces the earlier quad in the map, though the earlier views
            // stay on screen.
            views.put(fullBindKey, new Quad<>(type, enabled, widgets, labelText));
        }
    }

    /**
     * Clears every widget first, so widgets without a value show their defaults. Then it applies
     * either the prefixed bundle values or the stored entries. Keys that match no widget, such as
     * entries of other sub forms, are ignored by setValue.
     */
    private void setValues(List<StopActionEntryDo> entries, boolean fromTempFormValues, Bundle savedInstanceState) {
        this.clearValues();

        if (fromTempFormValues) {
            Iterator<String> keyIterator = savedInstanceState.keySet().iterator();

            while (keyIterator.hasNext()) {
                String key = keyIterator.next();
                if (key.startsWith(TEMP_PREFIX)) {
                    String value = savedInstanceState.getString(key);
                    this.setValue(key.substring(TEMP_PREFIX.length()), value);
                }
            }
        } else {
            for (StopActionEntryDo nextEntry : entries) {
                String key = nextEntry.getKey();
                String value = nextEntry.getValue();
                this.setValue(key, value);
            }
        }

    }

    /**
     * Puts every widget back to its empty state. Check boxes go through a checked state so their
     * toggle listeners fire. A date picker is reset to today, so a picker field never reads back
     * as blank.
     */
    private void clearValues() {
        for (Quad<BindType, Boolean, List<View>, TextView> entry : this.views.values()) {
            BindType type = entry.getElement1();

            switch (type) {
                case TEXT_SPINNER:
                    Spinner spinner = (Spinner) entry.getElement3().get(0);
                    if (spinner.getCount() > 0) {
                        spinner.setSelection(0);
                    }
                    break;
                case BOOLEAN:
                    CheckBox checkbox = (CheckBox) entry.getElement3().get(0);
                    // hack: first set it to true, then set it to false so the change listener runs and sets
                    // all dependent elements as well
                    checkbox.setChecked(true);
                    checkbox.setChecked(false);
                    break;
                case TEXT:
                    TextView textField = (TextView) entry.getElement3().get(0);
                    textField.setText("");
                    break;
                // Each option box goes through the same true-then-false toggle as a single check
                // box.
                case MULTIPLE_CHOICE_LIST:
                    for (View view : entry.getElement3()) {
                        CheckBox someCheckbox = (CheckBox) view;
                        someCheckbox.setChecked(true);
                        someCheckbox.setChecked(false);
                    }
                    break;
                case INTEGER:
                    TextView numberField = (TextView) entry.getElement3().get(0);
                    numberField.setText("");
                    break;
                case MULTI_INTEGER:
                    MultiIntegerWidget widget = (MultiIntegerWidget) entry.getElement3().get(0);
                    widget.clear();
                    break;
                case TIME:
                    View dateWidgetView = entry.getElement3().get(0);
                    if (dateWidgetView instanceof DatePicker) {
                        DatePicker datePicker = (DatePicker) dateWidgetView;
                        // Today in the default time zone becomes the picker's default date.
                        Calendar calendar = Calendar.getInstance();
                        datePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                    } else if (dateWidgetView instanceof TextView) {
                        TextView dateText = (TextView) dateWidgetView;
                        dateText.setText("");
                    }
                    break;
                case IMAGE:
                    // element2 tells which image widget class createLayout made for this field.
                    if (entry.getElement2()) {
                        ImageCaptureWidget imageCaptureWidget = (ImageCaptureWidget) entry.getElement3().get(0);
                        imageCaptureWidget.setImageUrl(null);
                        imageCaptureWidget.clear();
                    } else {
                        ImageViewWidget imageViewWidget = (ImageViewWidget) entry.getElement3().get(0);
                        imageViewWidget.setImageUrl(null);
                        // The read-only image view is hidden until setValue gives it a non-blank
                        // URL.
                        imageViewWidget.setVisibility(View.INVISIBLE);
                        imageViewWidget.clear();
                    }
                    break;
                case PDF_DOWN:
                    PdfWidget pdfWidget = (PdfWidget) entry.getElement3().get(0);
                    // The PDF widget is hidden until setValue gives it a non-blank URL.
                    pdfWidget.setVisibility(View.INVISIBLE);
                    break;
            }
        }
    }

    /**
     * Puts one value into the widget bound to key, converting it from its stored string form. Keys
     * with no widget here do nothing.
     */
    private void setValue(String key, String value) {
        Quad<BindType, Boolean, List<View>, TextView> entry = this.views.get(key);

        if (entry != null) {
            BindType type = entry.getElement1();

            switch (type) {
                // Selects the first spinner element whose value equals the given string; if none
                // matches, the selection from clearValues (position 0) stays.
                case TEXT_SPINNER:
                    Spinner spinner = (Spinner) entry.getElement3().get(0);
                    for (int i = 0; i < spinner.getCount(); i++) {
                        SpinnerElement next = (SpinnerElement) spinner.getItemAtPosition(i);
                        if (next.getValue().equals(value)) {
                            spinner.setSelection(i);
                            break;
                        }
                    }
                    break;
                case BOOLEAN:
                    CheckBox checkbox = (CheckBox) entry.getElement3().get(0);
                    // hack: first set it to true, then to the actual value so the change listener runs and sets
                    // all dependent elements as well
                    checkbox.setChecked(true);
                    checkbox.setChecked(StringUtil.isTrue(value));
                    break;
                case TEXT:
                    TextView textField = (TextView) entry.getElement3().get(0);
                    textField.setText(value);
                    break;
                case MULTIPLE_CHOICE_LIST:

                    // Only the second part, the checked captions, is used here; the options were
                    // already created from the first part in createLayout.
                    String[] values = StringUtil.unflatArrayString(value);
                    Set<String> selectedValues = new HashSet<String>();
                    if (values.length >= 2) {
                        String[] elements = StringUtil.unflatArrayString(values[1]);

                        for (String anElement : elements) {
                            selectedValues.add(anElement);
                        }
                    }

                    for (View view : entry.getElement3()) {
                        CheckBox optionCheckbox = (CheckBox) view;
                        // Matching is by caption, so options with the same caption are all checked
                        // or unchecked together.
                        String hint = optionCheckbox.getHint().toString();
                        optionCheckbox.setChecked(true);
                        optionCheckbox.setChecked(selectedValues.contains(hint));
                    }
                    break;
                case INTEGER:
                    TextView numberField = (TextView) entry.getElement3().get(0);
                    numberField.setText(value);
                    break;
                case TIME:
                    View dateWidgetView = entry.getElement3().get(0);
                    if (dateWidgetView instanceof DatePicker) {
                        DatePicker datePicker = (DatePicker) dateWidgetView;
                        Calendar calendar = Calendar.getInstance();
                        // The stored seconds are multiplied by 1000 to get milliseconds: "86400"
                        // becomes 86,400,000 ms, the second day of 1970 in UTC. A null value keeps
                        // today, and a non-numeric value throws NumberFormatException.
                        if (value != null) {
                            calendar.setTime(new Date(Long.parseLong(value) * 1000));
                        }
                        datePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                    } else if (dateWidgetView instanceof TextView) {
                        TextView dateText = (TextView) dateWidgetView;
                        if (StringUtil.isBlank(value)) {
                            dateText.setText("");
                        } else {
                            Date date = new Date(Long.parseLong(value) * 1000);
                            // Formatted in the default time zone, so the day shown can differ from
                            // the UTC day for the same seconds.
                            dateText.setText(new SimpleDateFormat("dd.MM.yyyy").format(date));
                        }
                    }
                    break;
                case IMAGE:
                    if (entry.getElement2()) {
                        ImageCaptureWidget imageCaptureWidget = (ImageCaptureWidget) entry.getElement3().get(0);
                        // For a capture widget, a blank or null URL is passed through unchanged.
                        imageCaptureWidget.setImageUrl(value);
                    } else {
                        ImageViewWidget imageViewWidget = (ImageViewWidget) entry.getElement3().get(0);
                        if (StringUtil.isBlank(value)) {
                            imageViewWidget.setImageUrl(null);
                            imageViewWidget.setVisibility(View.INVISIBLE);

                        } else {
                            imageViewWidget.setImageUrl(value);
                            imageViewWidget.setVisibility(View.VISIBLE);
                        }
                    }
                    break;
                case PDF_DOWN:
                    PdfWidget pdfWidget = (PdfWidget) entry.getElement3().get(0);
                    if (StringUtil.isBlank(value)) {
                        // Same string as the second argument in both branches; only the URL and
                        // the visibility differ.
                        pdfWidget.setPdfUrl(null, "...");
                        pdfWidget.setVisibility(View.INVISIBLE);
                    } else {
                        pdfWidget.setPdfUrl(value, "...");
                        pdfWidget.setVisibility(View.VISIBLE);
                    }
                    break;
                case MULTI_INTEGER:
                    MultiIntegerWidget widget = (MultiIntegerWidget) entry.getElement3().get(0);
                    widget.setValue(value);
                    break;
            }
        }
    }


    /**
     * Compares each widget's value with the stored entry of the same key. With onlyDetectChange it
     * stops at the first difference and writes nothing. Otherwise it stores new and changed
     * entries, marks the stop changed, stamps the action with position and time, and recomputes
     * done status. It returns whether any value differed.
     */
    private boolean saveData(boolean onlyDetectChange) {
        boolean changed = false;

        final SQLiteDao dao = SQLiteDaoImpl.newInstance(this, false);
        try {
            Long actionId = stopAction.getId();
            Map<String, StopActionEntryDo> current = stopAction.getStopActionEntries(dao);
            // New entries continue numbering after the existing ones: with 3 stored entries, the
            // first new entry gets 3 and the next 4.
            int entryCount = current.size();
            int entrySeqNo = entryCount;

            // One timestamp is used for every store in this save, so all rows written together
            // carry the same time.
            long now = System.currentTimeMillis();

            for (Iterator<Map.Entry<String, Quad<BindType, Boolean, List<View>, TextView>>> iterator = this.views.entrySet()
                    .iterator(); iterator.hasNext(); ) {
                Map.Entry<String, Quad<BindType, Boolean, List<View>, TextView>> entry = iterator.next();
                String key = entry.getKey();
                String value = this.getValue(entry.getValue());

                BindType type = entry.getValue().getElement1();

                boolean enabled = entry.getValue().getElement2();


                StopActionEntryDo currentEntry = current.get(key);
                boolean modified;
                if (currentEntry == null) {
                    // A blank value with no stored entry is not a change, so empty widgets never
                    // create entries.
                    if (StringUtil.isBlank(value)) {
                        modified = false;
                    } else {
                        modified = true;

                        if (!onlyDetectChange) {
                            // Image and PDF values are flagged as binary, both for new entries and
                            // for updated ones.
                            boolean binary = type == BindType.IMAGE || type == BindType.PDF_DOWN;
                            StopActionEntryDo actionEntryDo = new StopActionEntryDo(null, entrySeqNo, key, value, actionId, binary, false, true);
                            entrySeqNo++;
                            dao.store(actionEntryDo, now);
                        }
                    }
                } else {
                    // EqualsBuilder compares null safely: null equals null, while a stored "x"
                    // against null counts as a change, and the entry is then stored with null.
                    if (new EqualsBuilder().append(value, currentEntry.getValue()).isEquals()) {
                        modified = false;
                    } else {
                        modified = true;
                        if (!onlyDetectChange) {
                            boolean binary = type == BindType.IMAGE || type == BindType.PDF_DOWN;
                            currentEntry.setValue(value);
                            currentEntry.setBinary(binary);
                            currentEntry.setTransmitted(false);
                            dao.store(currentEntry, now);
                        }
                    }
                }

                if (modified) {
                    changed = true;
                    if (onlyDetectChange) {
                        // no more checks needed
                        break;
                    }
                }
            }

            // Only a real change marks the stop as changed and updates the action.
            if (changed) {
                if (onlyDetectChange) {
                    // no more actions needed
                } else {
                    // persist stop as well
                    StopDo stopDo = stopAction.getStop(dao);
                    stopDo.setChanged(true);

                    dao.store(stopDo, now);

                    // Coordinates are only overwritten when onCreate found a position; otherwise
                    // the action keeps its earlier ones.
                    if (position != null) {
                        stopAction.setX(position.getX());
                        stopAction.setY(position.getY());
                    }

                    stopAction.setLastUpdateTime(new Date());
                    dao.store(stopAction, now);
                }
            }

            // reset action entry list
            stopAction.resetStopActionEntryDos();

            if (!onlyDetectChange) {
                calculateDoneStatus(dao);
            }
        } finally {
            dao.release();
        }

        // RESULT_OK is set only by a save that writes, not by the detect-only pass.
        if (!onlyDetectChange) {
            StopActionEditActivity.this.setResult(RESULT_OK, null);
        }

        return changed;
    }

    /**
     * Builds one value map from the stored entries and overlays the current widget values, so
     * untouched sub forms count with their stored data. TourUtil judges the action done from that
     * map. Done then propagates upward: a stop is done when all its actions are, a part when all
     * its stops are, and a tour when all its parts are. Each level is stored with the same
     * timestamp.
     */
    private void calculateDoneStatus(SQLiteDao dao) {
        // calculate done status
        Map<String, String> formValues = new HashMap<String, String>();
        // Sub forms not shown here count with their stored values.
        for (StopActionEntryDo entry : this.stopAction.getStopActionEntryDos(dao)) {
            formValues.put(entry.getKey(), entry.getValue());
        }

        for (Map.Entry<String, Quad<BindType, Boolean, List<View>, TextView>> entry : this.views.entrySet()) {
            String value = this.getValue(entry.getValue());
            formValues.put(entry.getKey(), value);
        }

        boolean isServiceDone = TourUtil.isServiceDone(this.form, formValues);

        Date now = new Date();
        long nowMillis = now.getTime();

        this.stopAction.setDone(isServiceDone);

        // Stored before the stop check, because stop.getActions reads the actions through the dao
        // and must see this action's new flag.
        dao.storeAction(this.stopAction, nowMillis);

        StopDo stop = this.stopAction.getStop(dao);

        // An empty list of actions leaves the flag true; the same holds for parts without stops
        // and tours without parts.
        boolean isStopDone = true;
        for (StopActionDo stopAction : stop.getActions(dao)) {
            if (!stopAction.isDone()) {
                isStopDone = false;
                break;
            }
        }
        stop.setDone(isStopDone);
        // Recomputed on each call. A stop that becomes done gets the current time as arrival, one
        // done before keeps its arrival, and one no longer done loses it.
        stop.setActualTimeOfArrival(isStopDone ? (stop.getActualTimeOfArrival() == null ? now : stop.getActualTimeOfArrival()) : null);

        dao.storeStop(stop, nowMillis);

        // Part and tour are loaded fresh from the dao after the stop is stored, so their loops see
        // the stop's new flag.
        TourPartDo part = dao.getPartById(stop.getTourPartId());

        boolean isPartDone = true;
        for (StopDo childStop : part.getChildren(dao)) {
            if (!childStop.isDone()) {
                isPartDone = false;
                break;
            }
        }
        part.setDone(isPartDone);
        dao.storePart(part, nowMillis);

        TourDo tour = part.getTour(dao);

        boolean isTourDone = true;
        for (TourPartDo childPart : tour.getChildren(dao)) {
            if (!childPart.isDone()) {
                isTourDone = false;
                break;
            }
        }
        tour.setDone(isTourDone);
        dao.storeTour(tour, nowMillis);
    }

    /**
     * Returns the current value of the given widget set.
     *
     * @param quad the widget's type, enabled flag, ui elements and label
     * @return the value of the widget
     */
    private String getValue(Quad<BindType, Boolean, List<View>, TextView> quad) {
        // The quad holds the enabled flag second and the views third, while the three-argument
        // overload takes the views before the flag.
        return this.getValue(quad.getElement1(), quad.getElement3(), quad.getElement2());
    }

    /**
     * Returns the current value of the widget.
     *
     * @param type         widget's type
     * @param widgets      widget's ui elements
     * @param enabled whether the widget is enabled
     * @return the value of the widget
     */
    private String getValue(BindType type, List<View> widgets, boolean enabled) {
        // Turns a widget's state into the string form that setValue reads and saveData stores. A
        // spinner with no selection gives "", a blank or unparsable date text gives null, and
        // check boxes give "true" or "false".
        switch (type) {
            case TEXT_SPINNER:
                Spinner spinner = (Spinner) widgets.get(0);
                SpinnerElement selectedSpinnerItem = (SpinnerElement) spinner.getSelectedItem();
                return selectedSpinnerItem == null ? "" : selectedSpinnerItem.getValue();
            case BOOLEAN:
                CheckBox checkbox = (CheckBox) widgets.get(0);
                return Boolean.toString(checkbox.isChecked());
            case TEXT:
                TextView textField = (TextView) widgets.get(0);
                return textField.getText().toString();
            case INTEGER:
                TextView numberField = (TextView) widgets.get(0);
                return numberField.getText().toString();
            // Produces two flattened parts: all option captions, then the checked ones. For
            // options A, B, C with B checked, the inner parts are flat(A, B, C) and flat(B); a
            // list without boxes gives two empty inner parts.
            case MULTIPLE_CHOICE_LIST:
                List<String> trueEntries = new LinkedList<String>();
                int i = 0;
                String[] entries = new String[widgets.size()];
                for (View view : widgets) {
                    CheckBox optionCheckbox = (CheckBox) view;
                    String hint = optionCheckbox.getHint().toString();

                    entries[i] = hint;
                    i++;

                    if (optionCheckbox.isChecked()) {
                        trueEntries.add(hint);
                    }
                }

                String entryString = StringUtil.flatArrayString(trueEntries.toArray(new String[trueEntries.size()]));
                String valueString = StringUtil.flatArrayString(entries);

                return StringUtil.flatArrayString(new String[] {valueString, entryString});
            case TIME:
                View editWidget = widgets.get(0);
                // The picked day is set to local midnight and returned as whole seconds, so the
                // time of day never changes the stored value.
                if (editWidget instanceof DatePicker) {
                    DatePicker datePicker = (DatePicker) editWidget;
                    Calendar calendar = Calendar.getInstance();
                    calendar.set(Calendar.YEAR, datePicker.getYear());
                    calendar.set(Calendar.MONTH, datePicker.getMonth());
                    calendar.set(Calendar.DAY_OF_MONTH, datePicker.getDayOfMonth());
                    calendar.set(Calendar.HOUR_OF_DAY, 0);
                    calendar.set(Calendar.MINUTE, 0);
                    calendar.set(Calendar.SECOND, 0);
                    calendar.set(Calendar.MILLISECOND, 0);

                    return Long.toString(calendar.getTimeInMillis() / 1000);
                } else if (editWidget instanceof TextView) {
                    TextView dateText = (TextView) editWidget;
                    String text = dateText.getText().toString();
                    // A blank text gives null rather than "", which saveData treats as no value
                    // when no entry exists.
                    if (StringUtil.isBlank(text)) {
                        return null;
                    }
                    SimpleDateFormat format = new SimpleDateFormat("dd.MM.yyyy");

                    String date;

                    try {
                        // Parsed in the default time zone, so the result is the local midnight of
                        // the shown day, in seconds; any parse failure gives null.
                        date = Long.toString(format.parse(text).getTime() / 1000);
                    } catch (Exception e) {
                        return null;
                    }
                    return date;
                }
            case IMAGE:
                // Matches the class chosen in createLayout from the same enabled flag.
                if (enabled) {
                    ImageCaptureWidget widget = (ImageCaptureWidget) widgets.get(0);
                    return widget.getImageUrl();
                } else {
                    ImageViewWidget widget = (ImageViewWidget) widgets.get(0);
                    return widget.getImageUrl();
                }
            case PDF_DOWN:
                PdfWidget widget = (PdfWidget) widgets.get(0);
                return widget.getPdfUrl();
            case MULTI_INTEGER:
                MultiIntegerWidget multiIntegerWidget = (MultiIntegerWidget) widgets.get(0);
                return multiIntegerWidget.getValue();
            default:
                return null;
        }
    }

    /**
     * Runs a detect-only save first. If something changed and the "question_for_apply_form_values"
     * preference is on (its default), the user is asked: yes saves and leaves, no leaves without
     * saving. With the preference off it saves directly. The dialog can be cancelled, which keeps
     * the screen open with nothing done.
     */
    private void continuePressed(final boolean toNextStep) {
        if (this.saveData(true)) {
            if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("question_for_apply_form_values", true)) {

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(R.string.save_changes_i18n).setCancelable(true)
                        .setPositiveButton("Ja", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                StopActionEditActivity.this.saveData(false);

                                // Set before doBack, so a state save during finishing keeps no
                                // widget values.
                                backPressed = true;
                                doBack(toNextStep);
                            }
                        }).setNegativeButton("Nein", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        backPressed = true;
                        doBack(toNextStep);
                    }
                });

                AlertDialog alert = builder.create();
                alert.show();
            } else {
                this.saveData(false);

                backPressed = true;
                doBack(toNextStep);
            }
        } else {
            // Without changes, done status is still recomputed with a dao of its own, so the flags
            // match the current form even when nothing was edited.
            SQLiteDao dao = SQLiteDaoImpl.newInstance(this, false);
            try {
                this.calculateDoneStatus(dao);
            } finally {
                dao.release();
            }

            backPressed = true;
            doBack(toNextStep);
        }
    }

    /**
     * Calls super directly; the overridden onBackPressed would lead back into continuePressed.
     * "Weiter" on a sub form before the last opens the next sub form of the same action.
     */
    private void doBack(boolean toNextStop) {
        // The next sub form number is the intent's view number plus one: leaving sub form 1
        // forward opens number 2.
        if (toNextStop && !last) {
            startActivity(new Intent(this, StopActionEditActivity.class).putExtra("object_id", stopAction.getId())
                    .putExtra("current_view_number", getIntent().getIntExtra("current_view_number", 0) + 1));
        }
        // True only for a forward exit from the last sub form when the build flag is set; leaving
        // by the back key always clears it.
        StopActionEditActivity.toNextStop = toNextStop && last && BuildConfig.CONTINUE_TO_NEXT_STOP;
        // This instance finishes whether or not a next sub form was started, so sub form screens
        // do not pile up on the back stack.
        super.onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // The back key takes the same save path as the continue button, with no forward movement.
        this.continuePressed(false);
    }

    public StopActionDo getStopActionDo() {
        return stopAction;
    }

    /**
     * Created on first use, which happens in onCreate after `preferences` has been assigned; the
     * handler is built with that reference.
     */
    private FormHandler getFormHandler() {
        if (this.formHandler == null) {
            this.formHandler = new FormHandlerImpl(this, this.preferences);
        }
        return formHandler;
    }


    /**
     * Created on first call and then reused for the life of this activity.
     */
    public FailedUpdateCountNotifier getFailedUpdateCountNotifier() {
        if (this.failedUpdateCountNotifier == null) {
            this.failedUpdateCountNotifier = new FailedUpdateCountNotifierImpl(this);
        }
        return failedUpdateCountNotifier;
    }

    /**
     * Created on first call, which happens in onCreate before any other use.
     */
    private GeoHandler getGeoHandler() {
        if (this.geoHandler == null) {
            this.geoHandler = new GeoHandlerImpl(this);
        }
        return geoHandler;
    }

    /**
     * Sets the capture widget that the next onActivityResult or onRequestPermissionsResult call is
     * forwarded to; null clears it.
     */
    public void setSelectedImageCaptureWidget(ImageCaptureWidget selectedImageCaptureWidget) {
        this.selectedImageCaptureWidget = selectedImageCaptureWidget;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result goes to the registered widget once, and the registration is then cleared;
        // super runs in every case.
        if (this.selectedImageCaptureWidget != null) {
            this.selectedImageCaptureWidget.onActivityResult(requestCode, resultCode, data);
            this.setSelectedImageCaptureWidget(null);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Only invalidates the content container so it redraws; nothing happens when the layout has
     * not been set.
     */
    public void refreshView() {
        View topLevel = findViewById(R.id.content);
        if (topLevel != null) {
            Log.i("PEPPER", "Refreshing view");
            topLevel.invalidate();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Forwarded once to the registered widget, as in onActivityResult. The registration is
        // cleared first, because the widget registers itself again when it starts the capture.
        if (this.selectedImageCaptureWidget != null) {
            ImageCaptureWidget widget = this.selectedImageCaptureWidget;
            this.setSelectedImageCaptureWidget(null);
            widget.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
        // Super runs whether or not a widget was registered.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // `views` is still null when the form could not be loaded, so the loop is skipped then.
        if (this.views != null) {
            for (Quad<BindType, Boolean, List<View>, TextView> entry : this.views.values()) {
                BindType type = entry.getElement1();

                // Only image widgets get a destroy call; the capture or view class is chosen by
                // the enabled flag, as in createLayout.
                switch (type) {
                    case IMAGE:
                        if (entry.getElement2()) {
                            ImageCaptureWidget imageCaptureWidget = (ImageCaptureWidget) entry.getElement3().get(0);
                            imageCaptureWidget.onDestroy();
                        } else {
                            ImageViewWidget imageViewWidget = (ImageViewWidget) entry.getElement3().get(0);
                            imageViewWidget.onDestroy();
                        }
                        break;
                }
            }
        }
    }
}
