/*
 * Records changes to an object's properties by reading its getters before and after a change, and
 * can replay or revert them through setters. A caller runs startChange to capture a property's old
 * value in a per-thread pending change, mutates the object, then calls finishChange. finishChange
 * reads the new values, drops unchanged properties and appends the result to the transaction list
 * held in currentChangeTransaction, merging it into the last entry when that entry is for the same
 * object. While undo or redo runs setters or the delete and undelete methods, the applyInProgress
 * flag makes startChange and finishChange do nothing, so those calls are not recorded again.
 */
package org.ralsarix.util.cache;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.ralsarix.util.ContextLocal;

public class ChangeSet {

	/**
	 * One pending change per thread; a second startChange before finishChange replaces the first.
	 */
	private static ThreadLocal<ChangeSet> currentChangeSet = new ThreadLocal<ChangeSet>();
	
	private static ThreadLocal<Boolean> applyInProgress = new ThreadLocal<Boolean>();
	
	
	/**
	 * The list must be set in the context before a non-empty change or any delete is finished,
	 * otherwise finishChange throws IllegalStateException.
	 */
	public static ContextLocal<List<ChangeSet>> currentChangeTransaction = new ContextLocal<List<ChangeSet>>();
	
	
	private Map<String, Object> newValues;
	
	private boolean delete = false;
	
	private Object object;
	
	private Map<String, Object> oldValues;
	
	/**
	 * A null property leaves oldValues null, which marks a create, or a delete once the delete
	 * flag is set.
	 */
	private ChangeSet(Object object, String property) {
		this.object = object;
		if (property == null) {
			this.oldValues = null;
		} else {
			this.oldValues = readValues(object, Collections.singleton(property));
		}
	}
	
	
	
	public boolean isEmpty() {
		// Only true after saveNewValues found every captured property unchanged; with oldValues
		// null the result is always false.
		return oldValues != null && newValues != null && oldValues.isEmpty();
	}
	
	public boolean isDelete() {
		return delete;
	}
	
	/**
	 * Gets if this was a create (essentially a changeset with no oldValues)
	 * @return true when this was a create otherwise false
	 */
	public boolean isCreate() {
		return oldValues == null && !isDelete();
	}
	
	public Object getObject() {
		return object;
	}
	
	private void setDelete(boolean delete) {
		this.delete = delete;
	}
	
	/**
	 * Values are compared with ==, so two distinct but equal String objects count as a change,
	 * while the same reference is dropped from both maps.
	 */
	private void saveNewValues() {
		if (oldValues != null) {
			Set<String> keySet = oldValues.keySet();
			newValues = readValues(object, keySet);
			for (String property: keySet) {
				if (oldValues.get(property) == newValues.get(property)) {
					oldValues.remove(property);
					newValues.remove(property);
				}
			}
		} else {
			newValues = new HashMap<String, Object>();
		}
	}
	
	private static Map<String, Object> readValues(Object object, Set<String> properties) {
		Map<String, Object> result = new HashMap<String, Object>();
		Class<?> ownerClass = object.getClass();
		
		for (String property: properties) {
			// For property "name" this looks for getName, then falls back to isName.
			String methodName = "get" + property.substring(0, 1).toUpperCase() + property.substring(1);
			
			Method getter = null;
			
			// Holds the failure for this property; the property is then left out of the result and
			// the stack trace is printed.
			Exception ex = null;
			try{
				getter = ownerClass.getMethod(methodName);
			} catch(SecurityException e) {
				e.printStackTrace();
				continue;
			} catch (NoSuchMethodException e) {
				methodName = "is" + property.substring(0, 1).toUpperCase() + property.substring(1);
				try {
					getter = ownerClass.getMethod(methodName);
				} catch (Exception e1) {
					ex = e1;
				}
			}
			
			Object value = null;
			if (ex == null) {
				try {
					value = getter.invoke(object);
					result.put(property, value);
				} catch (Exception e) {
					ex = e;
				}
			}
			
			if (ex != null) {
				ex.printStackTrace();
			}
		}
		return result;
	}
	
	public String toString() {
		String res;
		// The branch depends only on which value maps are null.
		if (oldValues == null) {
			res = object.toString() + " created";
		} else if (newValues == null) {
			res = object.toString() + " deleted";
		} else {
			StringBuilder b = new StringBuilder();
			b.append(object.toString() + " changed\n");
			for (String key: newValues.keySet()) {
				b.append("\t" + key + ": " + oldValues.get(key) + "->" + newValues.get(key) + "\n");
			}
			res = b.toString();
		}
		return res;
	}

	public static void startChange(Object object, String attribute) {
		// Ignored while an undo or redo is applying values.
		if (applyInProgress.get() == null) {
			currentChangeSet.set(new ChangeSet(object, attribute));
		}
	}
	
	/**
	 * Goes straight to finishChange(true), so saveNewValues never runs and newValues stays null.
	 */
	public static void delete(Object object) {
		startChange(object, null);
		finishChange(true);
	}
	
	public static void finishChange() {
		finishChange(false);
	}
	
	public static void finishChange(boolean delete) {
		if (applyInProgress.get() == null) {
			ChangeSet changeSet = currentChangeSet.get();
			if (!delete) {
				changeSet.saveNewValues();
			}
			if (delete) {
				changeSet.setDelete(true);
				List<ChangeSet> changeTransactionList = currentChangeTransaction.get();
				if (changeTransactionList != null) {
					changeTransactionList.add(changeSet);
				} else {
					// Cannot finish a changeset whenever no current transaction exists - try joining one
					throw new IllegalStateException("cannot finish a changeset when no current transaction exists. Try joining one");
				}
			} else if (!changeSet.isEmpty()) {
				List<ChangeSet> changeTransactionList = currentChangeTransaction.get();
				if (changeTransactionList != null) {
					if (changeTransactionList.isEmpty()) {
						// nothing in there yet - just add this change
						changeTransactionList.add(changeSet);
					} else {
						// Consecutive changes to the same object merge into the last entry: newer
						// new values overwrite, and old values are kept from the earliest change,
						// so name a->b followed by b->c becomes a->c.
						int lastIndex = changeTransactionList.size() - 1;
						ChangeSet lastChange = changeTransactionList.get(lastIndex);
						if (changeSet.object == lastChange.object) {
							Map<String, Object> newValues = changeSet.newValues;
							if (newValues == null) {
								if (lastChange.oldValues == null) {
									changeTransactionList.remove(lastIndex);
								} else {
									lastChange.newValues = null;
								}
							} else {
								// A last entry that is a create is not merged into, so the change
								// is appended as its own entry.
								if (lastChange.oldValues == null) {
									changeTransactionList.add(changeSet);
								} else {
									lastChange.newValues.putAll(newValues);
									if (lastChange.oldValues != null) {
										for (String oldKey: changeSet.oldValues.keySet()) {
											// Only properties first seen in this change add an old
											// value.
											if (!lastChange.oldValues.containsKey(oldKey)) {
												lastChange.oldValues.put(oldKey, changeSet.oldValues.get(oldKey));
											}
										}
									}
								}
							}
						} else {
							changeTransactionList.add(changeSet);
						}
					}
				} else {
					// Cannot finish a changeset when no current transaction exists - try joining one
					throw new IllegalStateException("cannot finish a changeset when no current transaction exists. Try joining one");
				}
			}
			// Clears the pending change so the thread no longer holds the object.
			currentChangeSet.remove();
		}
	}
	
	/**
	 * Delete entries call the object's delete method again; property changes reapply newValues
	 * through setters.
	 */
	public void redo() {
		if (isDelete()) {
			executeDelete(object);
		}
		if (oldValues != null && newValues != null) {
			applyValues(object, newValues);
		}
	}

	protected void executeDelete(Object object) {
		executeMethod(object, "delete");
		
	}

	/**
	 * Uses the first public method with this name that takes no arguments, and runs it with
	 * applyInProgress set so changes it makes are not recorded; the flag is cleared in finally,
	 * and any exception is rethrown wrapped in a RuntimeException.
	 */
	private void executeMethod(Object object, String methodName) {
		
		applyInProgress.set(true);
		Method method = null;
		for (Method m: object.getClass().getMethods()) {
			if (m.getName().equals(methodName)) {
				if (m.getParameterTypes().length == 0) {
					method = m;
					break;
				}
			}
		}
		try {
			method.invoke(object);
		} catch (Exception e) {
			throw new RuntimeException(e);
		} finally {
			applyInProgress.remove();
		}
	}

	protected void executeUndelete(Object object) {
		executeMethod(object, "undelete");
	}

	public void undo() {
		if (isDelete()) {
			executeUndelete(object);
		}
		// For an entry made by delete, oldValues is null, so applyValues changes nothing.
		if (isDelete() || (oldValues != null && newValues != null)) {
			applyValues(object, oldValues);
		}
	}
	
	/**
	 * The setter is matched by name only, taking the first public method found regardless of its
	 * parameter type: attribute "name" gives setName.
	 */
	private static void applyValues(Object object, Map<String, Object> values) {
		applyInProgress.set(true);
		Class<?> ownerClass = object.getClass();
		if (values != null) {
			for (Map.Entry<String, Object> entry: values.entrySet()) {
				String attribute = entry.getKey();
				String methodName = "set" + attribute.substring(0, 1).toUpperCase() + attribute.substring(1);
				Method setterMethod = null;
				for (Method method: ownerClass.getMethods()) {
					if (method.getName().equals(methodName)) {
						setterMethod = method;
						break;
					}
				}
				try {
					setterMethod.invoke(object, entry.getValue());
				} catch (Exception e) {
					applyInProgress.remove();
					throw new RuntimeException(e);
				}
			}
		}
		applyInProgress.remove();
	}
}
