/*
 * Checks motion on the simulator's scene, with an initialize before every test. Moves given as
 * (azimuth, zenith, distance) lock onto a seated target but not onto a blocked one, and home then
 * locks. Pose tags report the position and a slew turns the head. Search finds a nearby target but
 * throws elsewhere, and state changes read back.
 */
package smx.tracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Before;
import org.junit.Test;

/**
 * Move, home, search and state changes on the scene of temp.dat: N1 at (2,0,0) holds SMR_A,
 * N3 at (-1.5,-1.5,0.2) holds the blocked SMR_C, N4 at (1,1,0) is empty.
 */
public class TrackerMotionTest extends SimTrackerBase
{
	@Before
	public void init() throws Exception
	{
		initialize();
	}

	@Test
	public void moveAndHomeLockOntoSeatedTargets() throws Exception
	{
		moveTo(0.0, Math.PI / 2, 2.0);
		assertTrue(trk.targetPresent());
		// N3 at (-1.5,-1.5,0.2) in polar form: the distance is √(2.25+2.25+0.04) = √4.54, the
		// azimuth is atan2(-1.5,-1.5) = -0.75π, and the zenith is acos(0.2/√4.54).
		moveTo(-0.75 * Math.PI, Math.acos(0.2 / Math.sqrt(4.54)), Math.sqrt(4.54));
		assertFalse(trk.targetPresent());	/* blocked target */
		cutShort(() -> {trk.home(false); return null;});
		assertTrue(trk.targetPresent());
	}

	@Test
	public void poseTagsFollowMoveAndSlew() throws Exception
	{
		DataTag[] pose = {new DataTagDouble("az.output"), new DataTagDouble("el_corrected.output"),
			new DataTagDouble("dist.output")};
		moveTo(Math.PI / 4, Math.PI / 2, Math.sqrt(2.0));	/* empty nest N4 */
		Object[] tags = trk.readOneTimeData(pose);
		// The azimuth π/4 is 45° = 162000 arcseconds, and the zenith π/2 is 90° = 324000; the
		// distance tag is the distance in metres × 1e6.
		assertEquals(162000.0, ((Double)tags[0]).doubleValue(), 1e-6);
		assertEquals(324000.0, ((Double)tags[1]).doubleValue(), 1e-6);
		assertEquals(Math.sqrt(2.0) * 1e6, ((Double)tags[2]).doubleValue(), 1e-3);
		/* Visual Drive: 0.5 rad/s in azimuth for about 0.3 s, then a zero-rate slew stops it */
		trk.command("slew 0.5 0 0.5", 1000);
		Thread.sleep(300);
		cutShort(() -> {trk.command("slew 0 0 0.5", 1000); return null;});
		double az = Math.toRadians(((Double)trk.readOneTimeData(pose)[0]).doubleValue() / 3600.0);
		// 0.5 rad/s over the 0.3 s sleep adds about 0.15 rad; the 0.05 tolerance absorbs the
		// timing.
		assertEquals(Math.PI / 4 + 0.15, az, 0.05);
	}

	@Test
	public void searchFindsNearbyTarget() throws Exception
	{
		// Being 0.05 rad of azimuth off N1 loses the lock; search(0.5) then finds SMR_A.
		moveTo(0.05, Math.PI / 2, 2.0);
		assertFalse(trk.targetPresent());
		trk.search(0.5);
		assertTrue(trk.targetPresent());
	}

	@Test
	public void searchOnEmptyNestOrBlockedTargetThrows() throws Exception
	{
		// These are the empty nest N4 and a spot 0.02 rad of azimuth beside the blocked SMR_C;
		// search must throw NoTargetException at both.
		double[][] spots = {{Math.PI / 4, Math.PI / 2, Math.sqrt(2.0)},
			{-0.75 * Math.PI + 0.02, Math.acos(0.2 / Math.sqrt(4.54)), Math.sqrt(4.54)}};
		for(int i = 0; i < spots.length; i++)
		{
			moveTo(spots[i][0], spots[i][1], spots[i][2]);
			try {trk.search(0.1); fail();} catch(NoTargetException e) {}
			assertFalse(trk.targetPresent());
		}
	}

	@Test
	public void statesChange() throws Exception
	{
		trk.changeMotorState(false);
		assertFalse(trk.motorsOn());
		trk.changeTrackingState(true);
		assertTrue(trk.trackingOn());
		trk.changeDistanceMeasureMode(new ADMOnly());
		assertTrue(trk.distanceMeasureMode() instanceof ADMOnly);
		trk.changeTargetType(new MirrorTargetType());
		assertTrue(trk.targetType() instanceof MirrorTargetType);
	}
}
