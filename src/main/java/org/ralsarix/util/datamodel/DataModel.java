package org.ralsarix.util.datamodel;

/**
 * A class that can cooperate with other implementations of {@link DataModel} to
 * export their data.
 * 
 * A method that wants to return two objects or even more than one should make one
 * object implement the {@link DataModel} interface and use this object's implementation
 * of {@link #transferValue(DataModel)} to transfer data to other members.
 * 
 * 
 */
public interface DataModel {

	/**
	 * Writes data to the export object. The export object is able to read data from the other class. 
	 * 
	 * @param export object to write data to
	 */
	public void transferValue(DataModel export);
	
}
