package smx.tracker.AppsKeystoneSim.SimulatorAPI;

/**
 * Measurement noise amplitudes: angles (radians), distance, each Cartesian axis (meters) and a
 * spare value.
 */
public class Noise implements Cloneable {

	private double[] noise = new double[4];

	public Noise() {
	}

	public double[] getNoise() {
		return noise;
	}

	public void setNoise(double[] pNoise) {
		// Keeps the given array itself; no copy is made.
		noise = pNoise;
	}

	public Object clone() {
		try {
			Noise copy = (Noise) super.clone();
			// The array is copied so the clone shares no amplitudes with the original.
			copy.noise = noise.clone();
			return copy;
		} catch (CloneNotSupportedException e) {
			throw new InternalError();
		}
	}
}
