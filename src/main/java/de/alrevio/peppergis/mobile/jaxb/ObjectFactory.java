/*
 * JAXB registry of no-argument create methods, one for each class listed here, each returning a
 * new empty instance on every call. JAXB picks it up through @XmlRegistry when a context is built
 * for this package.
 */
package de.alrevio.peppergis.mobile.jaxb;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {


    /**
     * Holds no state, so any number of factories behave identically.
     */
    public ObjectFactory() {
    }

    public ViewerStopList createViewerStopList() {
        return new ViewerStopList();
    }

    public Form createForm() {
        return new Form();
    }

    public IntegerField createIntegerField() {
        return new IntegerField();
    }

    public ViewerStopWrapper createViewerStopWrapper() {
        return new ViewerStopWrapper();
    }

    public TextField createTextField() {
        return new TextField();
    }

    public ViewerCompany createViewerCompany() {
        return new ViewerCompany();
    }

    public StaticChoiceElement createStaticChoiceElement() {
        return new StaticChoiceElement();
    }

    public Toggle createToggle() {
        return new Toggle();
    }

    public MultiIntegerField createMultiIntegerField() {
        return new MultiIntegerField();
    }

    public StaticChoice createStaticChoice() {
        return new StaticChoice();
    }

    public ViewerContact createViewerContact() {
        return new ViewerContact();
    }

    public Checkbox createCheckbox() {
        return new Checkbox();
    }

    public Widget createWidget() {
        return new Widget();
    }

    /**
     * The returned stop has id 0 and a null stopData, even though stopData is mapped as required,
     * until setStopData is called.
     */
    public ViewerStop createViewerStop() {
        return new ViewerStop();
    }

    public ViewerContacts createViewerContacts() {
        return new ViewerContacts();
    }

    public PdfField createPdfField() {
        return new PdfField();
    }

    public MultipleChoiceList createMultipleChoiceList() {
        return new MultipleChoiceList();
    }

    public DateField createDateField() {
        return new DateField();
    }

    public FormStructure createFormStructure() {
        return new FormStructure();
    }

    public ViewerStopData createViewerStopData() {
        return new ViewerStopData();
    }

    /**
     * The new SubForm starts with number 0, and its widget list is created on the first getWidget
     * call; that live list is where widgets are added.
     */
    public SubForm createSubForm() {
        return new SubForm();
    }

    /**
     * formId starts at 0, and serviceEntry stays null until the first getServiceEntry call creates
     * an empty list.
     */
    public ViewerService createViewerService() {
        return new ViewerService();
    }

    public ViewerConsumer createViewerConsumer() {
        return new ViewerConsumer();
    }

    public ViewerNaturalPerson createViewerNaturalPerson() {
        return new ViewerNaturalPerson();
    }

    public ImageField createImageField() {
        return new ImageField();
    }

    public DoneCondition createDoneCondition() {
        return new DoneCondition();
    }

    public TextArea createTextArea() {
        return new TextArea();
    }

    public ViewerServiceEntry createViewerServiceEntry() {
        return new ViewerServiceEntry();
    }


    /**
     * allowedValue is mapped as required, yet the new instance leaves it null until
     * setAllowedValue is called.
     */
    public AllowedValue createAllowedValue() {
        return new AllowedValue();
    }

}
