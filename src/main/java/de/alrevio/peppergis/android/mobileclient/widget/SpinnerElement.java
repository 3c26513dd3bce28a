package de.alrevio.peppergis.android.mobileclient.widget;

/**
 * One spinner choice: the stored value and the caption the spinner shows.
 */
public class SpinnerElement {
    private String value;

    private String caption;

    public SpinnerElement(String value, String caption) {
        this.value = value;
        this.caption = caption;
    }

    public String getValue() {
        return value;
    }

    /**
     * The ArrayAdapter shows this text.
     */
    @Override
    public String toString() {
        return caption;
    }
}
