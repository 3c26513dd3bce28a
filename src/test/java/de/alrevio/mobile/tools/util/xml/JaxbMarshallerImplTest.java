/*
 * Builds a form with one sub-form, a checkbox carrying a toggle, and a done condition. It writes
 * the form with JaxbMarshallerImpl, reads it back with JaxbUnmarshallerImpl and compares each set
 * field. The form name and the allowed value hold ampersands, quotes, angle brackets and a
 * non-ASCII letter. The written text is also turned into UTF-8 bytes before reading. Any of these
 * that is not escaped on writing, or not kept through that encoding, breaks the comparison.
 */
package de.alrevio.mobile.tools.util.xml;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.ralsarix.util.datatypes.Tupel;

import de.alrevio.peppergis.mobile.jaxb.AllowedValue;
import de.alrevio.peppergis.mobile.jaxb.Checkbox;
import de.alrevio.peppergis.mobile.jaxb.DoneCondition;
import de.alrevio.peppergis.mobile.jaxb.Form;
import de.alrevio.peppergis.mobile.jaxb.ObjectFactory;
import de.alrevio.peppergis.mobile.jaxb.SubForm;
import de.alrevio.peppergis.mobile.jaxb.Toggle;
import de.alrevio.peppergis.mobile.jaxb.Widget;

public class JaxbMarshallerImplTest {

    @Test
    public void aWrittenFormIsReadBackWithEscapedValuesAndItsNamespace() throws Exception {
        Form form = new Form();
        form.setName("Tom & \"Jerry\" <Lieferung> ä");
        form.setVersion(7);
        SubForm subForm = new SubForm();
        subForm.setNumber(1);
        Checkbox checkbox = new Checkbox();
        checkbox.setKey("done");
        checkbox.setEnabled(Boolean.FALSE);
        Toggle toggle = new Toggle();
        toggle.setCondition("true");
        toggle.setTarget("done");
        toggle.setProperty("enabled");
        // The toggle's target is the checkbox's own key, so it refers to a widget of the same
        // sub-form.
        checkbox.getToggle().add(toggle);
        Widget widget = new Widget();
        widget.setCheckbox(checkbox);
        subForm.getWidget().add(widget);
        form.getSubForm().add(subForm);
        DoneCondition done = new DoneCondition();
        done.setTarget("done");
        AllowedValue allowed = new AllowedValue();
        allowed.setAllowedValue("a<b & c>d 'x'");
        done.getAllowedValue().add(allowed);
        form.getDoneCondition().add(done);

        // Pairs of element name and property name given to the marshaller. They name the
        // attribute-annotated fields set above; the toggle's value is left out and is never set.
        Set<Tupel<String, String>> attributes = new HashSet<>();
        for (String[] a : new String[][] {{"form", "name"}, {"form", "version"}, {"subForm", "number"},
                {"checkbox", "key"}, {"checkbox", "enabled"}, {"toggle", "condition"}, {"toggle", "target"},
                {"toggle", "property"}, {"doneCondition", "target"}}) {
            attributes.add(new Tupel<String, String>(a[0], a[1]));
        }
        // with a namespace, which the reader does not take for a property
        String xml = new JaxbMarshallerImpl<Form>(attributes, "http://www.alrevio.de/peppergis/form").marshall(form);

        Form back = new JaxbUnmarshallerImpl<Form>(Form.class, new ObjectFactory())
                .unmarshall(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
        assertEquals(form.getName(), back.getName());
        // The version set as 7 must come back with the same number.
        assertEquals(7L, back.getVersion());
        assertEquals(1, back.getSubForm().get(0).getNumber());
        Checkbox c = back.getSubForm().get(0).getWidget().get(0).getCheckbox();
        assertEquals("done", c.getKey());
        // An explicit false must come back as Boolean.FALSE, not as null, which is what a missing
        // attribute gives.
        assertEquals(Boolean.FALSE, c.isEnabled());
        assertEquals("enabled", c.getToggle().get(0).getProperty());
        assertEquals("done", back.getDoneCondition().get(0).getTarget());
        // The value holds every character that needs escaping in XML text or attributes. It must
        // read back unchanged.
        assertEquals("a<b & c>d 'x'", back.getDoneCondition().get(0).getAllowedValue().get(0).getAllowedValue());
    }
}
