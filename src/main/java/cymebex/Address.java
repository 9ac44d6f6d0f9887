/*
 * Holds the address id used to build per-address request URLs.
 */
package cymebex;

public class Address {
	String id;

	public void setId(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}
}
