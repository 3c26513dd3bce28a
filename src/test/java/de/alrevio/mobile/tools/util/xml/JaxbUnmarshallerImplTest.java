/*
 * Reads a stub form file and short inline documents with JaxbUnmarshallerImpl, and looks at the
 * results through the widget wrappers. The main test walks both sub-forms widget by widget. It
 * also checks that each toggle of a checkbox or static choice targets a key of its own sub-form.
 * Another test expects namespace declarations to be skipped. It expects an unknown attribute, an
 * unknown widget element or a wrong root element to raise SAXException. The last test checks that
 * ScalarHandler reads a char from one-character text.
 */
package de.alrevio.mobile.tools.util.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.xml.sax.SAXException;

import de.alrevio.peppergis.mobile.form.util.WidgetWrapperFactory;
import de.alrevio.peppergis.mobile.jaxb.Checkbox;
import de.alrevio.peppergis.mobile.jaxb.DateField;
import de.alrevio.peppergis.mobile.jaxb.DoneCondition;
import de.alrevio.peppergis.mobile.jaxb.Form;
import de.alrevio.peppergis.mobile.jaxb.ImageField;
import de.alrevio.peppergis.mobile.jaxb.IntegerField;
import de.alrevio.peppergis.mobile.jaxb.MultiIntegerField;
import de.alrevio.peppergis.mobile.jaxb.MultipleChoiceList;
import de.alrevio.peppergis.mobile.jaxb.ObjectFactory;
import de.alrevio.peppergis.mobile.jaxb.PdfField;
import de.alrevio.peppergis.mobile.jaxb.StaticChoice;
import de.alrevio.peppergis.mobile.jaxb.SubForm;
import de.alrevio.peppergis.mobile.jaxb.TextArea;
import de.alrevio.peppergis.mobile.jaxb.TextField;
import de.alrevio.peppergis.mobile.jaxb.Toggle;
import de.alrevio.peppergis.mobile.jaxb.Widget;

public class JaxbUnmarshallerImplTest {

    /**
     * The stream is closed in finally, so it is released even when reading throws, as in the tests
     * that expect a SAXException.
     */
    private static Form read(InputStream in) throws Exception {
        try {
            return new JaxbUnmarshallerImpl<Form>(Form.class, new ObjectFactory()).unmarshall(in);
        } finally {
            in.close();
        }
    }

    /**
     * Encodes the text as UTF-8 bytes, so the reader sees the same bytes a file would give.
     */
    private static Form read(String xml) throws Exception {
        return read(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
    }

    /**
     * Unwraps each Widget into its concrete widget object in sub-form order, so the indexes below
     * follow the element order in the file.
     */
    private static List<Object> widgets(SubForm subForm) {
        List<Object> result = new ArrayList<>();
        for (Widget widget : subForm.getWidget()) {
            result.add(WidgetWrapperFactory.INSTANCE.createWidgetWrapper(widget).getWidget());
        }
        return result;
    }

    @Test
    public void theStubFormIsReadIntoTheWidgetObjects() throws Exception {
        // A relative path, resolved against the working directory, so the test needs the project
        // directory as its working directory.
        Form form = read(new FileInputStream("stubs/data/forms/1.xml"));
        assertEquals("Lieferung", form.getName());
        assertEquals(1L, form.getVersion());
        assertEquals(2, form.getSubForm().size());

        SubForm first = form.getSubForm().get(0);
        assertEquals(0, first.getNumber());
        List<Object> w0 = widgets(first);
        assertEquals(5, w0.size());
        assertEquals("remark", ((TextField) w0.get(0)).getKey());
        // The file gives this text field no enabled attribute, so the boxed getter returns null.
        assertNull(((TextField) w0.get(0)).isEnabled());
        assertEquals(Boolean.TRUE, ((TextArea) w0.get(1)).isEnabled());
        Checkbox delivered = (Checkbox) w0.get(2);
        assertEquals("Zugestellt", delivered.getName());
        assertEquals(3, delivered.getToggle().size());
        // The third toggle uses the property elements and carries the options it puts into its
        // target.
        Toggle elements = delivered.getToggle().get(2);
        assertEquals("elements", elements.getProperty());
        assertEquals("refused", elements.getStaticChoiceElement().get(1).getValue());
        assertEquals("Annahme verweigert", elements.getStaticChoiceElement().get(1).getCaption());
        assertEquals("pieces", ((IntegerField) w0.get(3)).getKey());
        StaticChoice reason = (StaticChoice) w0.get(4);
        assertEquals(3, reason.getStaticChoiceElement().size());
        // The first option's value is the empty string rather than null.
        assertEquals("", reason.getStaticChoiceElement().get(0).getValue());
        assertEquals(3, reason.getToggle().size());
        assertEquals("GONE", reason.getToggle().get(0).getValue());

        SubForm second = form.getSubForm().get(1);
        assertEquals(1, second.getNumber());
        List<Object> w1 = widgets(second);
        assertTrue(w1.get(0) instanceof MultipleChoiceList);
        assertEquals("date", ((DateField) w1.get(1)).getEditType());
        assertEquals(2, ((Checkbox) w1.get(2)).getToggle().size());
        assertEquals(Boolean.TRUE, ((ImageField) w1.get(3)).isEnabled());
        assertEquals("deliveryNote", ((PdfField) w1.get(4)).getKey());
        assertEquals("pallets", ((MultiIntegerField) w1.get(5)).getKey());

        // every toggle must target a widget of its own sub-form, or the app fails when it fires
        for (SubForm subForm : form.getSubForm()) {
            Set<String> keys = new HashSet<>();
            for (Widget widget : subForm.getWidget()) {
                // Keys come from the wrappers, so every widget kind adds its key, whether or not
                // it has toggles.
                keys.add(WidgetWrapperFactory.INSTANCE.createWidgetWrapper(widget).getKey());
            }
            for (Object widget : widgets(subForm)) {
                // Only checkboxes and static choices carry toggles here. Every other widget gives
                // null and is skipped.
                List<Toggle> toggles = widget instanceof Checkbox ? ((Checkbox) widget).getToggle()
                        : widget instanceof StaticChoice ? ((StaticChoice) widget).getToggle() : null;
                if (toggles != null) {
                    for (Toggle toggle : toggles) {
                        // The target is used as the failure message, so a failure names the key
                        // that is missing.
                        assertTrue(toggle.getTarget(), keys.contains(toggle.getTarget()));
                    }
                }
            }
        }

        assertEquals(1, form.getDoneCondition().size());
        DoneCondition done = form.getDoneCondition().get(0);
        assertEquals("delivered", done.getTarget());
        assertEquals("true", done.getAllowedValue().get(0).getAllowedValue());
    }

    @Test
    public void namespacesAreSkippedAndABrokenDocumentIsRejectedWithASaxException() throws Exception {
        // namespace declarations are no properties; an unknown attribute is
        assertEquals(1L, read("<form xmlns=\"http://www.alrevio.de/peppergis/form\" xmlns:x=\"urn:x\" version=\"1\"/>").getVersion());
        // The attribute starts with xmlns but is not a namespace declaration. It must be treated
        // as an unknown attribute and rejected.
        assertThrows(SAXException.class, () -> read("<form xmlnsx=\"1\" version=\"1\"/>"));
        // slider is no known widget element, so the whole read fails.
        assertThrows(SAXException.class, () -> read(
                "<form version=\"1\"><subForm number=\"0\"><widget><slider key=\"a\"/></widget></subForm></form>"));
        // The root element must be form; a document rooted at subForm is rejected.
        assertThrows(SAXException.class, () -> read("<subForm number=\"0\"/>"));
    }

    @Test
    public void aCharIsReadAsItIsWritten() {
        // char counts as a scalar. A one-character text reads as that character, a space included,
        // so the space is not trimmed away.
        assertTrue(ScalarHandler.isScalar(char.class));
        assertEquals('x', ScalarHandler.unmarshall(char.class, "x"));
        assertEquals(' ', ScalarHandler.unmarshall(char.class, " "));
    }
}
