/*
 * Stand-in for Google+'s Person (sign-in service, not rebuilt): the signed-in user's profile id.
 */
package com.google.android.gms.plus.model.people;

public class Person {
	private final String m_id;

	public Person(String id) {
		m_id = id;
	}

	public String getId() {
		return m_id;
	}
}
