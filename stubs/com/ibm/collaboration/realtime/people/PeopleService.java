// Stand-in for the collaboration client's people service; not the real one.
package com.ibm.collaboration.realtime.people;

public class PeopleService {
	public void savePerson(PersonInternal person) {
		PeopleUtil.keep(person);
	}
}
