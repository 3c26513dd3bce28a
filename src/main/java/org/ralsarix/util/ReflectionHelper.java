package org.ralsarix.util;

/**
 * Helf methods for reflection handling
 *
 *
 */
public class ReflectionHelper {

	/**
	 * Check if the objekt is a subobjekt of the named class.
	 * Also true if the given object implements the named Interface
	 *
	 * @param obj the object to be checked.
	 * @param clsname the class name of the class to be test against
	 *
	 * @return true if objekt is subclass of the named class
	 */
	public static boolean instanceOf (Object obj, String clsname) {
		try {
			// A null object gives false. An unknown class name prints the stack trace and gives
			// false. Class.forName loads and initializes the named class.
			if (obj != null)
				return Class.forName(clsname).isAssignableFrom(obj.getClass());
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}

		return false;
	}
}
