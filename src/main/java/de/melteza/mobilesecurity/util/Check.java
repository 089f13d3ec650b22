package de.melteza.mobilesecurity.util;

public class Check<T> {
	private T value;

	public Check(T value) {
		this.value = value;
	}

	/**
	 *
	 * @param set
	 *            The set of values to test for.
	 */
	public boolean isIn(T... set) {
		// Naive and slow implementation - change to HashSet
		// if speed is important!
		for (T each : set)
			if (value.equals(each))
				return true;
		return false;
	}

	public static <T> Check<T> whether(T value) {
		return new Check<T>(value);
	}
}
