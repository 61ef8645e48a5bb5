package com.mm.face;

/**
 * A person's gender. Constants takes the ordinals as flags: Male "0", Female "1".
 */
public class Gender {

	public enum Enumeration {
		Male, Female
	}
}
