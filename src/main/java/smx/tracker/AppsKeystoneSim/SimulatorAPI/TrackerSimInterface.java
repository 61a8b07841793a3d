package smx.tracker.AppsKeystoneSim.SimulatorAPI;

import java.util.LinkedList;

/**
 * Write access from the SimulatorAPI application into the state of a simulated tracker.
 */
public interface TrackerSimInterface {

	/**
	 * Puts the target named by the nest's classmate into that nest.
	 */
	public void setSimPosition(int pTrkIndex, Nest pNest);

	/**
	 * SimulatorAPI passes clones of its arrays.
	 */
	public void setSimTrkPosition(double[] pPosition, double[] pRotation);

	/**
	 * Re-acquires a target near the current angles and points at its nest.
	 */
	public void updateSimPosition();

	public void setSimMaterialTempData(MaterialTemp pMaterialTemp);

	public void setSimNoiseData(Noise pNoise);

	/**
	 * @param pNestList list of Nest
	 */
	public void setSimNestList(LinkedList pNestList);

	/**
	 * @param pTargetList list of Target
	 */
	public void setSimTargetList(LinkedList pTargetList);

	/**
	 * @param pTrackerList list of Trackers
	 */
	public void setSimTrackerList(LinkedList pTrackerList);

	/**
	 * SimulatorAPI passes an index into its own target list, the one given to setSimTargetList.
	 */
	public void setSimCurrentTarget(int pIndex);

	/**
	 * SimulatorAPI passes a copy whose status already matches pBlocked.
	 */
	public void setSimTargetBlocked(boolean pBlocked, Target pTarget);

	public void deleteSimTarget(Target pTarget);

	/**
	 * @param pCoordinateSystem 0 Cartesian, 1 spherical
	 */
	public void setSimCoordinate(int pCoordinateSystem);
}
