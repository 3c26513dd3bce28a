/*
 * Kinds of view binding; value and element toggles distinguish only TEXT and TEXT_SPINNER.
 */
package de.alrevio.peppergis.android.mobileclient.widget;

public enum BindType
{
	TEXT, TEXT_SPINNER, TIME, BOOLEAN, INTEGER, MULTIPLE_CHOICE_LIST, IMAGE, PDF_DOWN, MULTI_INTEGER;
}
