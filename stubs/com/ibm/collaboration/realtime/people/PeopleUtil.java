// Stand-in for the collaboration client's people helper; not the real one. People are kept in
// memory.
package com.ibm.collaboration.realtime.people;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class PeopleUtil {
	private static final Map<String, PersonInternal> people = new ConcurrentHashMap<String, PersonInternal>();
	private static final PeopleService peopleService = new PeopleService();

	/** A new unique id on each call, starting with the prefix. */
	public static String createContactId(String prefix) {
		return prefix + ":" + UUID.randomUUID();
	}

	/** The person with this id in this community, created when there is none yet. */
	public static Person getPerson(String contactId, String communityId, String displayName, boolean external) {
		PersonInternal person = people.computeIfAbsent(key(contactId, communityId),
				k -> new PersonInternal(contactId, communityId, external));
		if (displayName != null) {
			person.setDisplayName(displayName);
		}
		return person;
	}

	public static PersonInternal getPerson(String contactId, String communityId, boolean external) {
		return (PersonInternal) getPerson(contactId, communityId, null, external);
	}

	/** A person that exists with this id, in any community, else null. */
	public static Person getPersonById(String contactId) {
		for (PersonInternal person : people.values()) {
			if (person.getContactId().equals(contactId)) {
				return person;
			}
		}
		return null;
	}

	public static PeopleService getPeopleService() {
		return peopleService;
	}

	public static String getPersonKey(String contactId, boolean external, String communityId) {
		return contactId + "::" + external + "::" + communityId;
	}

	static void keep(PersonInternal person) {
		people.put(key(person.getContactId(), person.getCommunityId()), person);
	}

	private static String key(String contactId, String communityId) {
		return contactId + "/" + communityId;
	}
}
