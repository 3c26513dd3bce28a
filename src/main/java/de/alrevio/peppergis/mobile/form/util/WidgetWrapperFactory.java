/*
 * Turns a Widget into a typed WidgetWrapper by probing its per-kind getters in a fixed order and
 * wrapping the first non-null result; callers normally go through the shared INSTANCE.
 */
package de.alrevio.peppergis.mobile.form.util;

import de.alrevio.peppergis.mobile.jaxb.Checkbox;
import de.alrevio.peppergis.mobile.jaxb.DateField;
import de.alrevio.peppergis.mobile.jaxb.ImageField;
import de.alrevio.peppergis.mobile.jaxb.IntegerField;
import de.alrevio.peppergis.mobile.jaxb.MultiIntegerField;
import de.alrevio.peppergis.mobile.jaxb.MultipleChoiceList;
import de.alrevio.peppergis.mobile.jaxb.PdfField;
import de.alrevio.peppergis.mobile.jaxb.StaticChoice;
import de.alrevio.peppergis.mobile.jaxb.TextArea;
import de.alrevio.peppergis.mobile.jaxb.TextField;
import de.alrevio.peppergis.mobile.jaxb.Widget;

public class WidgetWrapperFactory {

  /**
   * Shared instance; the factory has no fields apart from this constant, so every caller can use
   * the same object.
   */
  public static final WidgetWrapperFactory INSTANCE = new WidgetWrapperFactory();

  /**
   * Protected rather than private, so subclasses and classes in the same package can still
   * construct a factory.
   */
  protected WidgetWrapperFactory() {
  }

  /**
   * Check order decides ties: a Widget with both a checkbox and a text field yields a
   * CheckboxWidgetWrapper, and the text field is ignored. A null w throws NullPointerException at
   * the first getter.
   */
  public WidgetWrapper<?> createWidgetWrapper(Widget w) {
    Checkbox checkbox = w.getCheckbox();
    if (checkbox != null) {
      return new CheckboxWidgetWrapper(checkbox);
    }

    IntegerField integerField = w.getIntegerField();
    if (integerField != null) {
      return new IntegerFieldWidgetWrapper(integerField);
    }

    StaticChoice staticChoice = w.getStaticChoice();
    if (staticChoice != null) {
      return new StaticChoiceWrapper(staticChoice);
    }

    TextArea textArea = w.getTextArea();
    if (textArea != null) {
      return new TextAreaWidgetWrapper(textArea);
    }

    TextField textField = w.getTextField();
    if (textField != null) {
      return new TextFieldWidgetWrapper(textField);
    }

    MultipleChoiceList multipleChoiceList = w.getMultipleChoiceList();
    if (multipleChoiceList != null) {
      return new MultipleChoiceListWidgetWrapper(multipleChoiceList);
    }

    DateField dateField = w.getDateField();
    if (dateField != null) {
      return new DateFieldWidgetWrapper(dateField);
    }

    ImageField imageField = w.getImageField();
    if (imageField != null) {
      return new ImageFieldWidgetWrapper(imageField);
    }

    PdfField pdfField = w.getPdfField();
    if (pdfField != null) {
      return new PdfFieldWidgetWrapper(pdfField);
    }

    MultiIntegerField multiIntegerField = w.getMultiIntegerField();
    if (multiIntegerField != null) {
      return new MultiIntegerWidgetWrapper(multiIntegerField);
    }

    // Reached only when none of the ten kinds above is set, so callers must handle a null result.
    return null;
  }
}
