/*
 * Wraps the Address of a feature; fetch reads only its id.
 */
package cymebex;

public class Properties {
	Address address;

	public Address getAddress() {
		return address;
	}

	public void setAddress(Address address) {
		this.address = address;
	}

}
