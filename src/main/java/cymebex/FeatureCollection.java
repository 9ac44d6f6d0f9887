/*
 * Mutable holder for a list of Feature objects; the setter stores the given list itself, not a
 * copy.
 */
package cymebex;

import java.util.List;

public class FeatureCollection {

	List<Feature> features;

	public List<Feature> getFeatures() {
		return features;
	}

	public void setFeatures(List<Feature> features) {
		this.features = features;
	}

}
