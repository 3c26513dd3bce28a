package de.alrevio.peppergis.android.mobileclient.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * Plain dialog, built in code, that offers the current colour, the default colour and a palette.
 * A tap on a colour reports it once to the listener under the given key and closes the dialog.
 */
public class ColorPickerDialog extends Dialog {
    private static final int COLUMNS = 6;
    private static final float[] HUES = {0, 30, 60, 120, 180, 210, 240, 270, 300, 330};

    /**
     * Receives the picked colour together with the key the dialog was opened for.
     */
    public interface OnColorChangedListener {
        void colorChanged(String key, int color);
    }

    private OnColorChangedListener listener;
    private String key;
    private int color;
    private int defaultColor;
    private boolean reported = false;

    public ColorPickerDialog(Context context, OnColorChangedListener listener, String key, int color, int defaultColor) {
        super(context);
        this.listener = listener;
        this.key = key;
        this.color = color;
        this.defaultColor = defaultColor;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Farbe wählen");
        LinearLayout content = new LinearLayout(getContext());
        content.setOrientation(LinearLayout.VERTICAL);
        content.addView(createChoice(color, "Aktuell", LinearLayout.LayoutParams.MATCH_PARENT));
        content.addView(createChoice(defaultColor, "Standard", LinearLayout.LayoutParams.MATCH_PARENT));

        // greys from black to white, then each hue dark to light
        int[] palette = new int[COLUMNS * (HUES.length + 1)];
        for (int i = 0; i < COLUMNS; i++) {
            int grey = 255 * i / (COLUMNS - 1);
            palette[i] = Color.rgb(grey, grey, grey);
        }
        for (int h = 0; h < HUES.length; h++) {
            for (int i = 0; i < COLUMNS; i++) {
                float saturation = i < COLUMNS / 2 ? 1f : 1f - (i - COLUMNS / 2 + 1) / (float) (COLUMNS / 2 + 1);
                float value = i < COLUMNS / 2 ? (i + 1) / (float) (COLUMNS / 2) : 1f;
                palette[COLUMNS * (h + 1) + i] = Color.HSVToColor(new float[]{HUES[h], saturation, value});
            }
        }
        LinearLayout row = null;
        for (int i = 0; i < palette.length; i++) {
            if (i % COLUMNS == 0) {
                row = new LinearLayout(getContext());
                row.setOrientation(LinearLayout.HORIZONTAL);
                content.addView(row);
            }
            row.addView(createChoice(palette[i], "", 0));
        }
        setContentView(content);
    }

    /**
     * A button filled with the colour; width 0 shares the row evenly.
     */
    private Button createChoice(final int choice, String text, int width) {
        Button button = new Button(getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
        if (width == 0) {
            params.weight = 1;
        }
        button.setLayoutParams(params);
        button.setBackgroundColor(choice);
        button.setText(text);
        // readable on light and dark colours
        button.setTextColor(Color.red(choice) + Color.green(choice) + Color.blue(choice) > 382 ? Color.BLACK : Color.WHITE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!reported) {
                    reported = true;
                    listener.colorChanged(key, choice);
                    dismiss();
                }
            }
        });
        return button;
    }
}
