package org.ralsarix.util.datatypes;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

/**
 * Wrapper zum ermöglichen von HashCode und Equals Strings. Bei äquivalenten
 * Holder ist dann nicht die Stringäquivalenz relevant, sondern eine über eine
 * ID beliebigen (Equals) Types. Haben beide StringHolder keine id, zählt die
 * Objektidentität.
 */
public class StringHolder {

    private String string = null;

    private Object id = null;

    public StringHolder(String string) {
        this.string = string;
    }

    public StringHolder(String string, Object id) {
        this.string = string;
        this.id = id;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof StringHolder) {
            StringHolder sh = (StringHolder) obj;
            if (this.id == null && sh.id == null) {
                // Without ids, Object.equals means identity: two holders with the same string are
                // unequal.
                return super.equals(obj);
            } else {
                // If only one side has an id, EqualsBuilder reports them unequal.
                return new EqualsBuilder().append(id, sh.id).isEquals();
            }
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Mirrors equals: identity hash without an id, id hash otherwise.
        return (this.id == null) ? super.hashCode() : new HashCodeBuilder()
                .append(id).toHashCode();
    }

    @Override
    public String toString() {
        // Returns null if the holder was built with a null string.
        return this.string;
    }
}
