package nl.evrelia.android.survey.data;

/**
 * The person whose entries are stored.
 */
public class Subject {
	long id; // database row id
	String name;

	public Subject(long id, String name) {
		super();
		this.id = id;
		this.name = name;
	}

	public long getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
