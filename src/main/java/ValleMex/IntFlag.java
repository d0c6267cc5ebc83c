/*
 * Mutable holder pairing an int value with a boolean flag that starts false.
 */
package ValleMex;

public class IntFlag {
	public int value;
	public boolean flag = false;
	
	public IntFlag(int initialValue) {
		value = initialValue;
	}
}
