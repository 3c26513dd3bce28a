package de.alrevio.peppergis.android.mobileclient.domain;

/**
 * Interface fuer Domainobjekte die Auto-Increment Felder enthalten
 */
public interface AutoIncrementDomainObject {

}
