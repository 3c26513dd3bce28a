/*
 * Shows a compound integer value as two rows of cells and writes it back as text. setValue parses
 * a string of the form count@a/b/c#x/y/z into a cell count, read-only values and editable values,
 * then buildLayout rebuilds all child views from them. getValue reads the editable fields back,
 * keeps the stored read-only values, and serialises in the same format. The count, defIntegers,
 * defs and values fields are shared state that setValue and clear replace before each rebuild.
 * Each cell gets a focus listener that blanks it on entry and refills it if left empty.
 */
package de.alrevio.peppergis.android.mobileclient.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.alrevio.peppergis.android.mobileclient.R;

import java.util.Arrays;

import org.ralsarix.util.NameGenerator;
import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Tripel;

public class MultiIntegerWidget extends RelativeLayout {
    private static final float TEXT_SIZE = 20;
    /**
     * Kept because each child view built in buildLayout needs a context.
     */
    private Context context;
    /**
     * Number of cells in each row; null after clear, which makes buildLayout add no cells and
     * getValue return null.
     */
    private Integer count = 0;
    /**
     * Read-only values from the part between '@' and '#'; they are never edited and are written
     * back unchanged by getValue.
     */
    private Integer[] defIntegers = null;
    /**
     * Editable number fields in cell order; getValue reads them in this order.
     */
    private EditText[] values;
    private TextView[] defs;


    public MultiIntegerWidget(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Drops all children, then adds a row of disabled read-only cells and a right-aligned row of
     * numeric input fields. Cells in each row are separated by disabled "/" fields. The loops
     * iterate defIntegers and withValues, so both must hold at most count entries; arrays from
     * getTripel always have exactly count. Null entries show as empty text.
     */
    private void buildLayout(Integer[] withValues) {
        this.removeAllViews();
        EditText tw;
        LinearLayout spineParentRow = new LinearLayout(context);
        spineParentRow.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        spineParentRow.setOrientation(LinearLayout.HORIZONTAL);
        this.addView(spineParentRow);


        // After clear, count is null and withValues is null, so skipping this block avoids
        // iterating either array.
        if (count != null) {
            defs = new TextView[count];
            boolean first = true;
            int i = 0;
            for (Integer defInteger : defIntegers) {

                // A "/" separator goes before every cell but the first, so three cells give 1 / 2
                // / 3.
                if (!first) {
                    tw = new EditText(context);
                    LinearLayout.LayoutParams textLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
                    textLayoutParams.setMargins(2, 0, 2, 0);
                    tw.setLayoutParams(textLayoutParams);
                    tw.setTextSize(TEXT_SIZE);
                    tw.setText("/");
                    tw.setBackgroundColor(Color.WHITE);
                    tw.setEnabled(false);
                    tw.setOnFocusChangeListener(new ClearTextWatcher(tw));
                    spineParentRow.addView(tw);
                }

                first = false;
                tw = new EditText(context);
                LinearLayout.LayoutParams textLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
                textLayoutParams.setMargins(2, 0, 2, 0);
                tw.setLayoutParams(textLayoutParams);
                tw.setTextSize(TEXT_SIZE);
                tw.setEnabled(false);
                tw.setBackgroundColor(Color.WHITE);
                tw.setText(defInteger == null ? "" : defInteger.toString());
                tw.setOnFocusChangeListener(new ClearTextWatcher(tw));
                spineParentRow.addView(tw);
                defs[i] = tw;
                i++;
            }

            // The editable row is wrapped in a RelativeLayout aligned to the parent's right edge,
            // so it sits at the right while the read-only row stays at the left.
            values = new EditText[count];
            RelativeLayout rightAligned = new RelativeLayout(context);
            RelativeLayout.LayoutParams rightAlignedParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            rightAlignedParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            rightAligned.setLayoutParams(rightAlignedParams);
            spineParentRow = new LinearLayout(context);
            spineParentRow.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
            spineParentRow.setOrientation(LinearLayout.HORIZONTAL);
            first = true;
            int j = 0;
            for (Integer value : withValues) {
                if (!first) {
                    tw = new EditText(context);
                    LinearLayout.LayoutParams textLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
                    textLayoutParams.setMargins(2, 0, 2, 0);
                    tw.setLayoutParams(textLayoutParams);
                    tw.setTextSize(TEXT_SIZE);
                    tw.setEnabled(false);
                    tw.setText("/");
                    tw.setBackgroundColor(Color.WHITE);
                    tw.setOnFocusChangeListener(new ClearTextWatcher(tw));
                    spineParentRow.addView(tw);
                }

                first = false;
                tw = new EditText(context);
                LinearLayout.LayoutParams textLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
                textLayoutParams.setMargins(2, 0, 2, 0);
                tw.setLayoutParams(textLayoutParams);
                tw.setInputType(InputType.TYPE_CLASS_NUMBER);
                tw.setTextSize(TEXT_SIZE);
                tw.setMinWidth(120);
                tw.setBackgroundColor(Color.WHITE);
                tw.setGravity(Gravity.RIGHT);
                tw.setText(value == null ? "" : value.toString());
                tw.setBackgroundResource(R.drawable.multi_integer_widget_border);
                tw.setOnFocusChangeListener(new ClearTextWatcher(tw));
                spineParentRow.addView(tw);
                values[j] = tw;
                j++;
            }
            // Gives every editable field the same minimum width: the largest width they currently
            // report, but never below 150.
            int minWidth = 0;
            for (EditText value : values) {
                minWidth = Math.max(value.getWidth(), minWidth);
            }
            minWidth = Math.max(minWidth, 150);
            for (EditText value : values) {
                value.setMinWidth(minWidth);
            }
            rightAligned.addView(spineParentRow);
            this.addView(rightAligned);
        }
    }


    /**
     * Resets to the no-value state; getValue returns null until setValue is called again.
     */
    public void clear() {
        count = null;
        defIntegers = null;
        defs = null;
        values = null;
        this.buildLayout(null);
    }

    /**
     * Replaces count and the read-only values before the rebuild, because buildLayout reads them
     * from the fields.
     */
    public void setValue(String value) {
        Tripel<Integer, Integer[], Integer[]> parsed = getTripel(value);
        this.count = parsed.getElement1();
        this.defIntegers = parsed.getElement2();
        Integer[] editableValues = parsed.getElement3();
        this.buildLayout(editableValues);
    }

    /**
     * Splits on the first '@' for the count, then on the first '#' for the editable part. Example:
     * "2@10/20#5/7" gives count 2, read-only [10, 20] and editable [5, 7]. A null value or a value
     * without '@' gives count 0 and empty arrays. A count that is not a number throws
     * NumberFormatException from this method. Tokens beyond the count are ignored, missing tokens
     * leave null, and unparseable tokens are caught and left null. With no '#', the editable part
     * is empty.
     */
    private Tripel<Integer, Integer[], Integer[]> getTripel(String value) {
        Integer[] empty = new Integer[0];
        if (value == null)
            return new Tripel<Integer, Integer[], Integer[]>(0, empty, empty);
        int index = value.indexOf('@');
        if (index < 0)
            return new Tripel<Integer, Integer[], Integer[]>(0, empty, empty);
        int cellCount = Integer.parseInt(value.substring(0, index));
        value = value.substring(index + 1);

        String editablePart = "";
        index = value.indexOf('#');
        if (index >= 0) {
            editablePart = value.substring(index + 1);
            value = value.substring(0, index);
        }
        String[] tokens = StringUtil.splitByChar(value, '/');
        Integer[] readOnly = new Integer[cellCount];
        for (int i = 0; i < Math.min(tokens.length, cellCount); i++) {
            Integer iv;
            try {
                iv = Integer.valueOf(tokens[i]);
                readOnly[i] = iv;
            } catch (Exception e) {
            }
        }
        tokens = StringUtil.splitByChar(editablePart, '/');
        Integer[] editable = new Integer[cellCount];
        for (int i = 0; i < Math.min(tokens.length, cellCount); i++) {
            Integer iv;
            try {
                iv = Integer.valueOf(tokens[i]);
                editable[i] = iv;
            } catch (Exception e) {
            }
        }
        return new Tripel<Integer, Integer[], Integer[]>(cellCount, readOnly, editable);
    }

    /**
     * Empty or non-numeric fields become null, which tripelToString writes as an empty slot.
     */
    public String getValue() {
        if (count == null)
            return null;
        Integer[] rets = new Integer[count];
        int i = 0;
        for (EditText text : values) {
            String intsValue = text.getText().toString();
            Integer iv = null;
            try {
                iv = Integer.valueOf(intsValue);
            } catch (Exception e) {
            }
            rets[i++] = iv;
        }
        return tripelToString(new Tripel<Integer, Integer[], Integer[]>(count, defIntegers, rets));
    }

    /**
     * Builds count, '@', the read-only values joined by '/', '#', then the editable values joined
     * by '/'. The generator writes null as empty text, so setValue and getValue use the same
     * format.
     */
    private String tripelToString(Tripel<Integer, Integer[], Integer[]> value) {
        StringBuilder sb = new StringBuilder(value.getElement1().toString());
        sb.append("@");
        NameGenerator<Integer> generator = new NameGenerator<Integer>() {

            @Override
            public String getName(Integer object) {
                return object == null ? "" : object.toString();
            }
        };
        sb.append(StringUtil.implode(Arrays.asList(value.getElement2()), "/", generator));
        sb.append("#");
        sb.append(StringUtil.implode(Arrays.asList(value.getElement3()), "/", generator));
        return sb.toString();
    }

    /**
     * On focus gain, it remembers the parsed number and blanks the field for fresh input. On focus
     * loss with blank text, it restores that number, or "0" if the text could not be parsed.
     */
    private static class ClearTextWatcher implements View.OnFocusChangeListener {
        private EditText editText;
        private Integer lastValue;


        public ClearTextWatcher(EditText editText) {
            this.editText = editText;
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {

            // Acts only when the event comes from the field this listener was created for.
            if (v == this.editText) {

                if (hasFocus) {
                    String value = editText.getText().toString();
                    lastValue = null;
                    try {
                        lastValue = Integer.valueOf(value);
                    } catch (Exception e) {
                    }
                    editText.setText("");
                } else if (StringUtil.isBlank(editText.getText().toString())) {
                    editText.setText(lastValue == null ? "0" : lastValue.toString());
                }

            }
        }
    }


}
