/*
 * Describes one form widget as a holder of optional sub-elements, with one field per widget kind,
 * each bound by field access to a child element named after the field. None of the ten fields
 * carries an element annotation, so they take the package default namespace from package-info
 * rather than the namespace the viewer types name explicitly. Nothing in the class limits how many
 * fields are set at once. Each accessor reads or writes one field unchanged, and a field left null
 * produces no element when marshalled.
 */
package de.alrevio.peppergis.mobile.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * propOrder lists all ten fields and fixes their order on output; a new widget kind needs both a
 * field and an entry here, or JAXB context creation fails.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(
        name = "Widget",
        propOrder = {"textField", "textArea", "checkbox", "integerField", "staticChoice", "multipleChoiceList", "dateField", "imageField","pdfField","multiIntegerField"}
)
public class Widget {
    protected TextField textField;
    protected TextArea textArea;
    protected Checkbox checkbox;
    protected IntegerField integerField;
    protected StaticChoice staticChoice;
    protected MultipleChoiceList multipleChoiceList;
    protected DateField dateField;
    protected ImageField imageField;
    protected PdfField pdfField;
    protected MultiIntegerField multiIntegerField;

    // JAXB requires this no-argument constructor; all fields start null.
    public Widget() {
    }

    public TextField getTextField() {
        return this.textField;
    }

    public void setTextField(TextField value) {
        this.textField = value;
    }

    public TextArea getTextArea() {
        return this.textArea;
    }

    public void setTextArea(TextArea value) {
        this.textArea = value;
    }

    public Checkbox getCheckbox() {
        return this.checkbox;
    }

    public void setCheckbox(Checkbox value) {
        this.checkbox = value;
    }

    public IntegerField getIntegerField() {
        return this.integerField;
    }

    public void setIntegerField(IntegerField value) {
        this.integerField = value;
    }

    public StaticChoice getStaticChoice() {
        return this.staticChoice;
    }

    public void setStaticChoice(StaticChoice value) {
        this.staticChoice = value;
    }

    public MultipleChoiceList getMultipleChoiceList() {
        return this.multipleChoiceList;
    }

    public void setMultipleChoiceList(MultipleChoiceList value) {
        this.multipleChoiceList = value;
    }

    public DateField getDateField() {
        return this.dateField;
    }

    public void setDateField(DateField value) {
        this.dateField = value;
    }

    public ImageField getImageField() { return this.imageField;}

    public void setImageField(ImageField value) { this.imageField = value;}

    public PdfField getPdfField() { return this.pdfField;}

    public void setPdfField(PdfField value) { this.pdfField = value;}

    public MultiIntegerField getMultiIntegerField() { return multiIntegerField;}

    public void setMultiIntegerField(MultiIntegerField value) { this.multiIntegerField = value;}
}
