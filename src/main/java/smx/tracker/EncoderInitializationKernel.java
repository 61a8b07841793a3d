/*
 * Derives encoder datum parameters and corrected encoder offsets from a traverse across an index
 * mark, where each sample has an encoder reading, an index flag and three read-head Y/X pairs that
 * atan2 turns into angles. EncoderDatumParameters takes the first flagged run, splits it where any
 * head's angle wraps, and places the datum near the middle of the widest piece. The two offset
 * methods fit a line from encoder reading to head angle, invert it at the stored index value pIV,
 * and shift pQ0 by how far that reading lies from pQREF. Every public method first stores its
 * PrintWriter in the static logWriter, which the printLog helpers, fitSegment and
 * calcRegressionParameters all write through.
 */
package smx.tracker;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

/*-------------------------------------------------------------------------------
CLASS:        EncoderInitializationKernel
DESCRIPTION:  Computes encoder datum parameters and encoder offsets from
              index traverse data.
-------------------------------------------------------------------------------*/

public class EncoderInitializationKernel {

	/**
	 * Holds no state; every computation is a static method.
	 */
	public EncoderInitializationKernel() {
	}

	/*------------------------------------------------------------------------------
	METHOD:     EncoderInitializationKernel.EncoderDatumParameters
	DESCRIPTION: Returns {datum point relative to leading edge, datum angle,
	             new reference reading, new direction offset}, or null if the
	             index edges are not found.
	------------------------------------------------------------------------------*/

	public static double [] EncoderDatumParameters(
		PrintWriter logWriter, double [] a03_encoders,	long [] a05_indexFlag,
		double [] a06_h1Y,	double [] a07_h1X, double [] a08_h2Y, double [] a09_h2X,
		double [] a10_h3Y, double [] a11_h3X, double pDirr0, double pFront, double pBack,
		String pDirName) {

		// Must run before any logging, since every printLog helper and calcRegressionParameters
		// write through this shared static field; a null writer silences all output.
		EncoderInitializationKernel.logWriter = logWriter;
		// One timestamp per call, written on both the Begin and End log lines.
		Date now = new Date();

		printLog(now);
		printLog(","); printLog("Begin,EncoderDatumParameters,V01,");printLogLine(pDirName);

		// The leading edge is the first sample flagged exactly 1; if there is none, the method
		// logs and returns null before any head array is read.
		int a13_indexStart = -1;
		for (int i = 0; i < a05_indexFlag.length; i++)
		if (a05_indexFlag[i] == 1) {
			a13_indexStart = i;
			printLog("leading edge,");printLogLine(a13_indexStart);
			break;
		}
		if (a13_indexStart == -1) {
			printLogLine("ERROR,leading edge not found.");
			printLog(now);printLog(",");
			printLogLine("End,EncoderDatumParameters,");
			return null;
		}

		// The trailing edge is the first 0 after the leading edge, so only the first flagged run
		// is used; a run that reaches the end of the array gives null.
		int a14_indexStop = -1;
		for (int i = a13_indexStart + 1; i < a05_indexFlag.length; i++)
		if (a05_indexFlag[i] == 0) {
			a14_indexStop = i;
			printLog("trailing edge,");printLogLine(a14_indexStop);
			break;
		}
		if (a14_indexStop == -1) {
			printLogLine("ERROR,trailing edge not found.");
			printLog(now);printLog(",");
			printLogLine("End,EncoderDatumParameters,");
			return null;
		}

		// Room for at most five split points: the leading edge, at most one wrap per head, and the
		// trailing edge; a51_count is the number filled so far.
		int [] a50_critical = {a13_indexStart,0,0,0,0};
		int a51_count = 1;
		double a52_aPrev = -999;
		double a53_aCur = -999;
		double a54_aTraverse = 0;

		// Head 1: the first jump of more than pi between consecutive angles in the run is a wrap
		// across ±pi (e.g. 3.10 then -3.10 differ by 6.20) and becomes a split point; a head with
		// no wrap adds nothing.
		a52_aPrev = Math.atan2(a06_h1Y[a13_indexStart],a07_h1X[a13_indexStart]);
		for (int i = a13_indexStart + 1; i < a14_indexStop; i++) {
			a53_aCur = Math.atan2(a06_h1Y[i],a07_h1X[i]);
			a54_aTraverse = Math.abs(a53_aCur - a52_aPrev);
			if (a54_aTraverse > Math.PI) {
				a50_critical[a51_count++] = i;
				break;
			}
			a52_aPrev = a53_aCur;
		}

		// Same wrap search for head 2, restarting from the leading-edge angle.
		a52_aPrev = Math.atan2(a08_h2Y[a13_indexStart],a09_h2X[a13_indexStart]);
		for (int i = a13_indexStart + 1; i < a14_indexStop; i++) {
			a53_aCur = Math.atan2(a08_h2Y[i],a09_h2X[i]);
			a54_aTraverse = Math.abs(a53_aCur - a52_aPrev);
			if (a54_aTraverse > Math.PI) {
				a50_critical[a51_count++] = i;
				break;
			}
			a52_aPrev = a53_aCur;
		}

		// Same wrap search for head 3.
		a52_aPrev = Math.atan2(a10_h3Y[a13_indexStart],a11_h3X[a13_indexStart]);
		for (int i = a13_indexStart + 1; i < a14_indexStop; i++) {
			a53_aCur = Math.atan2(a10_h3Y[i],a11_h3X[i]);
			a54_aTraverse = Math.abs(a53_aCur - a52_aPrev);
			if (a54_aTraverse > Math.PI) {
				a50_critical[a51_count++] = i;
				break;
			}
			a52_aPrev = a53_aCur;
		}

		// The trailing edge closes the last interval, so with no wraps the list is just {start,
		// stop}.
		a50_critical[a51_count++] = a14_indexStop;

		// Copies only the filled entries, so the unused zero slots are not sorted to the front.
		int [] a56_critical = new int[a51_count];
		System.arraycopy(a50_critical,0,a56_critical,0,a51_count);
		// Wraps from different heads arrive in head order, not sample order, so the gaps below are
		// only valid after sorting.
		sortAscending(a56_critical);
		printLog("critical points,");PrintVector(a56_critical,logWriter);

		// Picks the widest gap between neighbouring split points; strict > keeps the first of
		// equal gaps. The datum is one sample before the gap midpoint: split points 100,130,180
		// give gaps 30 and 50, so datum = 130 + 25 - 1 = 154.
		int a57_maxInterval = -1;
		int a58_qzwAbs = -1;
		int a59_interval = 0;
		for (int i = 1; i < a56_critical.length; i++) {
			a59_interval = a56_critical[i] - a56_critical[i-1];
			if (a59_interval > a57_maxInterval) {
				a57_maxInterval = a59_interval;
				a58_qzwAbs = a56_critical[i-1] + (a59_interval / 2) - 1;
			}
		}
		printLog("datum point abs,");printLogLine(a58_qzwAbs);

		double a61_qzwH1 = Math.atan2(a06_h1Y[a58_qzwAbs],a07_h1X[a58_qzwAbs]);
		double a62_qzwH2 = Math.atan2(a08_h2Y[a58_qzwAbs],a09_h2X[a58_qzwAbs]);
		double a63_qzwH3 = Math.atan2(a10_h3Y[a58_qzwAbs],a11_h3X[a58_qzwAbs]);
		// The new index value is the plain mean of the three head angles at the datum sample.
		double a64_qIVNew = (a61_qzwH1 + a62_qzwH2 + a63_qzwH3) / 3.0;
		printLog("pQIV new,");printLogLine(a64_qIVNew);

		// Datum offset in samples from the leading edge, e.g. 154 - 100 = 54; the offset methods
		// add pIP to their own leading edge in the same way.
		double a65_qzwRel = a58_qzwAbs - a13_indexStart;
		printLog("pQIP new,");printLogLine(a65_qzwRel);

		double a73_pDir0Top;

		// Any name other than zenith (case-insensitive) takes the azimuth branch.
		if (pDirName.equalsIgnoreCase("zenith")) {

			printLog("zeF,");printLogLine(pFront);
			printLog("zeB,");printLogLine(pBack);

			double a67_zeFrontN = wrapAngle(pFront);
			double a68_zeBackN = wrapAngle(pBack);

			printLog("zeFN,");printLogLine(a67_zeFrontN);
			printLog("zeBN,");printLogLine(a68_zeBackN);

			double a71_dzeF = a67_zeFrontN + a68_zeBackN;

			// Zenith: half the sum of the wrapped front and back readings is taken off the old
			// offset; front 0.02 and back -0.01 give a sum of 0.01, so pDirr0 drops by 0.005.
			a73_pDir0Top = pDirr0 - (a71_dzeF / 2.0);
			printLog("dze2f,");printLogLine(a71_dzeF);
			printLog("pZE0 old,");printLogLine(pDirr0);
			printLog("pZE0 new,");printLogLine(a73_pDir0Top);
		}
		else { // azimuth
			printLog("azF,");printLogLine(pFront);
			double a66_azFrontN = wrapAngle(pFront);
			printLog("azFN,");printLogLine(a66_azFrontN);
			// Azimuth ignores pBack: the old offset moves by -pi/2 and by the wrapped front
			// reading, then wraps; pDirr0 0 with azFN 0.1 gives about -1.671.
			a73_pDir0Top = wrapAngle(pDirr0 + (-Math.PI / 2.0) - a66_azFrontN);
			printLog("pAZ0 old,");printLogLine(pDirr0);
			printLog("pAZ0 new,");printLogLine(a73_pDir0Top);
		}

		// The reference reading moves by the same change as the direction offset (new minus old),
		// added to the raw encoder reading at the datum and wrapped.
		double a76_qRefNew = wrapAngle(a73_pDir0Top - pDirr0 + a03_encoders[a58_qzwAbs]);
		printLog("pQREF new,");printLogLine(a76_qRefNew);

		// Order as in the header: relative datum, new index value, new reference reading, new
		// direction offset.
		double [] a80_results = {a65_qzwRel,a64_qIVNew,a76_qRefNew,a73_pDir0Top};

		printLog(now);printLog(",");
		printLogLine("End,EncoderDatumParameters,");

		return a80_results;

	} // END: EncoderInitializationKernel.EncoderDatumParameters


	/*------------------------------------------------------------------------------
	METHOD:     EncoderInitializationKernel.EncoderOffsetFromIndexTraverse
	DESCRIPTION: Returns the new encoder offset, or pQ0 unchanged if the leading
	             edge is not found or the fit fails.
	------------------------------------------------------------------------------*/

	public static double EncoderOffsetFromIndexTraverse(
		String pDirName, PrintWriter logWriter, double pQ0, double pQREF,	double pIV,
		int pIP, double [] a03_qzw0, long [] a05_indexFlag, double [] a06_h1Y, double [] a07_h1X,
		double [] a08_h2Y,	double [] a09_h2X, double [] a10_h3Y, double [] a11_h3X)
	throws TrackerException {

		EncoderInitializationKernel.logWriter = logWriter;
		Date now = new Date();

		printLog(now);
		printLog(",");
		printLog("Begin,EncoderOffsetFromIndexTraverse,V01,");printLogLine(pDirName);
		printLog("pQ0,");printLogLine(pQ0);
		printLog("pQREF,");printLogLine(pQREF);
		printLog("pIV,");printLogLine(pIV);
		printLog("pIP,");printLogLine(pIP);

		// A missing leading edge returns pQ0 unchanged, and no End line is logged.
		int indexStart = -1;
		for (int i = 0; i < a05_indexFlag.length; i++)
		if (a05_indexFlag[i] == 1) {
			indexStart = i;
			printLog("leading edge,");printLogLine(indexStart);
			break;
		}
		if (indexStart == -1) {
			printLogLine("ERROR,leading edge not found.");
			return pQ0;
		}

		// more than one trailing edge means the index was crossed repeatedly
		int indexStop = -1;
		int indexStopCount = 0;
		for (int i = indexStart + 1; i < a05_indexFlag.length; i++) {
			// Counts 1-to-0 transitions after the leading edge; the second one throws, so the
			// caller gets an exception instead of an offset.
			if (a05_indexFlag[i - 1] == 1 && a05_indexFlag[i] == 0) {
				indexStop = i;
				printLog("trailing edge,");printLogLine(indexStop);
				if (++indexStopCount > 1) {
					throw(new TrackerException("Vibrations Detected - Encoder initialization may be inaccurate.\nUser must run Quick Comp or Pointing Comp before valid data can be obtained."));
				}
			}
		}
		// A missing trailing edge is only logged, because the fit window below depends only on the
		// leading edge and pIP.
		if (indexStop == -1)
			printLogLine("ERROR,trailing edge not found.");


		int a27_datumPointsNeeded = 200;
		// The window holds 200 samples starting 100 before leading edge + pIP; with leading edge
		// 100 and pIP 54 it covers samples 54 to 253. Every input array must reach that far, or
		// arraycopy and the loop throw IndexOutOfBoundsException.
		int a29_indexStartAdj = indexStart + pIP - (a27_datumPointsNeeded / 2);
		double [] a38_rdg = new double[a27_datumPointsNeeded];
		System.arraycopy(a03_qzw0,a29_indexStartAdj,a38_rdg,0,a27_datumPointsNeeded);
		for (int i = 0; i < a38_rdg.length; i++) {
			// Reduces each reading by the nearest multiple of 2pi so it can be compared with atan2
			// angles, e.g. 7.0 becomes about 0.717.
			a38_rdg[i] = Math.IEEEremainder(a38_rdg[i],2.0 * Math.PI);
		}

		double [] a39_at = new double[a27_datumPointsNeeded];
		int a40_iAt = 0;
		double a41_aH1, a42_aH2, a43_aH3;

		// For each window sample, the mean of the three head angles becomes the fit's y value,
		// paired with that sample's reduced reading.
		for (int i = a29_indexStartAdj; i < a29_indexStartAdj + a27_datumPointsNeeded; i++) {

			a41_aH1 = Math.atan2(a06_h1Y[i],a07_h1X[i]);
			a42_aH2 = Math.atan2(a08_h2Y[i],a09_h2X[i]);
			a43_aH3 = Math.atan2(a10_h3Y[i],a11_h3X[i]);

			a39_at[a40_iAt++] = (a41_aH1 + a42_aH2 + a43_aH3) / 3.0;
		}

		printLog("rdg,");PrintVector(a38_rdg,logWriter);
		printLog("at,");PrintVector(a39_at,logWriter);

		double [] a47_fitParms =
		calcRegressionParameters(logWriter,a38_rdg,a39_at);
		// A rejected fit (near-zero denominator) returns pQ0 unchanged.
		if (a47_fitParms == null) {
			printLogLine("ERROR,fit failed.");
			return pQ0;
		}
		printLog("fit c0,");printLog(a47_fitParms[0]);printLog(",fit c1,");printLogLine(a47_fitParms[1]);

		// Inverts angle = c0 + c1·reading at pIV to get the reading where the head angle equals
		// the stored index value; c0 0.1, c1 1.0 and pIV 0.6 give 0.5.
		double a48_qzwIV = (pIV - a47_fitParms[0]) / a47_fitParms[1];
		printLog("indexReading,");printLogLine(a48_qzwIV);

		// Shifts the offset by how far that reading lies from pQREF: pQ0 2.0 with pQREF 0.45 and
		// reading 0.5 gives 1.95.
		double a51_qzwNew = pQ0 - (a48_qzwIV - pQREF);

		printLog("oldQ0,");printLogLine(pQ0);
		printLog("newQ0,");printLogLine(a51_qzwNew);

		printLog(now);
		printLog(",");
		printLogLine("End,EncoderOffsetFromIndexTraverse");

		return a51_qzwNew;

	} // END: EncoderInitializationKernel.EncoderOffsetFromIndexTraverse

	/**
	 * Variant for traverses that may cross the index several times: it sorts all samples by
	 * encoder reading, places the edges from the flagged runs, looks up the datum among
	 * measAngles, fits each head between its nearest wraps around the datum, averages the three
	 * fits and inverts the result at pIV to shift pQ0. Unlike EncoderOffsetFromIndexTraverse,
	 * every failure throws TrackerException rather than returning pQ0.
	 */
	public static double EncoderOffsetFromVibratingTraverse(
		String pDirName, PrintWriter logWriter, double pQ0, double pQREF, double pIV,
		int pIP, double [] a03_qzw0, long [] a05_indexFlag, double [] a06_h1Y, double [] a07_h1X,
		double [] a08_h2Y,	double [] a09_h2X, double [] a10_h3Y, double [] a11_h3X,
		double [] measAngles)
	throws TrackerException {

		EncoderInitializationKernel.logWriter = logWriter;
		Date now = new Date();

		printLog(now);
		printLog(",");
		printLog("Begin,EncoderOffsetFromVibratingTraverse,V02,");printLogLine(pDirName);
		printLog("pQ0,");printLogLine(pQ0);
		printLog("pQREF,");printLogLine(pQREF);
		printLog("pIV,");printLogLine(pIV);
		printLog("pIP,");printLogLine(pIP);

		// Need to:
		//  1. Compute arc-tangent angles
		//	2. Sort all input items by encoder reading 
		//  3. determine leading and trailing edges from the index flags
		//  4. locate the datum point from the measured angles
		//  5. compute fits
		//	6. compute new encoder offset

		// Perform 1 and 2:
		ArrayList encoderData = new ArrayList();
		// The sample count comes from the reading array; the flag and head arrays must be at least
		// as long.
		int samples = a03_qzw0.length;
		double a41_aH1, a42_aH2, a43_aH3;
		for (int i=0; i<samples; i++) {
			a41_aH1 = Math.atan2(a06_h1Y[i],a07_h1X[i]);
			a42_aH2 = Math.atan2(a08_h2Y[i],a09_h2X[i]);
			a43_aH3 = Math.atan2(a10_h3Y[i],a11_h3X[i]); 
			// Angles are computed before sorting so that each one stays paired with its own
			// reading and flag.
			encoderData.add(new LineJumpDataPoint(a03_qzw0[i],a05_indexFlag[i],a41_aH1,a42_aH2,a43_aH3));
		}
		// Sorting by encoder reading through compareTo lays repeated passes over the index onto
		// one ascending sequence.
		Collections.sort(encoderData);
		double sortedEncoderReadings[] = new double[samples];
		long sortedIndexFlags[] = new long[samples];
		double sortedH1arcTan[] = new double[samples];
		double sortedH2arcTan[] = new double[samples];
		double sortedH3arcTan[] = new double[samples];
		for (int i=0; i<samples; i++) {
			LineJumpDataPoint dp = (LineJumpDataPoint)encoderData.get(i);
			sortedEncoderReadings[i] = dp.getEncoderReading();
			sortedIndexFlags[i] = dp.getIndexFlag(); 
			sortedH1arcTan[i] = dp.getArcTan1();
			sortedH2arcTan[i] = dp.getArcTan2();
			sortedH3arcTan[i] = dp.getArcTan3(); 
		}
		
		// Perform 3:
		double firstIndexReading, lastIndexReading, runStart, runStop, maxRunStart, maxRunStop;
		int currentRun, maxRun;
		boolean firstIndexFound = false;
		
		// 0.0 doubles as the not-found marker tested after the loop.
		firstIndexReading = lastIndexReading = runStart = maxRunStart = maxRunStop = 0.0d;
		currentRun = maxRun = 0;
		// Records the first and last flagged readings in sorted order and the longest unbroken run
		// of flagged samples; strict > keeps the first of equal runs.
		for (int i=0; i<samples; i++) {
			if (sortedIndexFlags[i]==1) {
				if (!firstIndexFound) {
					firstIndexReading = sortedEncoderReadings[i];
					firstIndexFound = true;
				}
				lastIndexReading = sortedEncoderReadings[i];
				if (currentRun==0) runStart = sortedEncoderReadings[i];
				runStop = sortedEncoderReadings[i];
				currentRun++;
				if (currentRun > maxRun) {
					maxRunStart = runStart;
					maxRunStop = runStop;
					maxRun = currentRun;
				}
			}
			else {
				currentRun = 0;
			}
		}
		// each edge lies midway between the outermost flagged reading and the longest run's bound
		double leadingEdge = (firstIndexReading + maxRunStart)/2.0;
		// E.g. firstIndexReading 1.00 with maxRunStart 1.04 puts the leading edge at 1.02.
		double trailingEdge = (lastIndexReading + maxRunStop)/2.0;
		printLogLine(new String ("leading edge @  " + leadingEdge));
		printLogLine(new String ("trailing edge @ " + trailingEdge));
		
		// An edge that computes to exactly 0.0 also counts as not found.
		if (leadingEdge==0.0) {
			printLogLine("ERROR,leading edge not found.");
			throw(new TrackerException("Could Not Locate Leading Edge for Line Jump Correction"));
		}
		// A missing trailing edge is only logged; later steps use only the leading edge.
		if (trailingEdge==0.0) {
			printLogLine("ERROR,trailing edge not found.");
		}
		
		// Perform 4:
		double datumPointVal = 0.0d;
		// Finds the first neighbouring pair in measAngles that brackets the leading edge and takes
		// the entry pIP places past the upper one: edge 1.02 between entries 9 (1.01) and 10
		// (1.03) with pIP 54 selects entry 64.
		for (int i=1; i<measAngles.length; i++) {
			if (measAngles[i-1] <= leadingEdge && measAngles[i] >= leadingEdge) {
				datumPointVal = measAngles[i+pIP];
				break;
			}
		}
		if (datumPointVal==0.0) {
			printLogLine("ERROR,index center value not found.");
			throw(new TrackerException("Could Not Locate Index Point Center Value for Line Jump Correction"));
		}
		
		int datumPointIndex = -1;
		// Picks the upper index of the first sorted pair that brackets the datum value.
		for (int i=1; i<samples; i++) {
			if (sortedEncoderReadings[i-1] <= datumPointVal && sortedEncoderReadings[i] >= datumPointVal) {
				datumPointIndex = i;
				break;
			}
		}
		if (datumPointIndex==-1) {
			printLogLine("ERROR,center index not found in encoder readings.");
			throw(new TrackerException("Could Not Locate Center Index Encoder Reading for Line Jump Correction"));
		}
		printLogLine(new String ("center val @  " + sortedEncoderReadings[datumPointIndex]));

		// Now, identify beginning and ending of each angle segment, for curve-fitting:
		int H1start, H1end, H2start, H2end, H3start, H3end;
		double previousAngle, currentAngle;
		// -1 stays only until the searches below replace it, either with a wrap position or with
		// the array bounds.
		H1start = H2start = H3start = -1;
		H1end = H2end = H3end = -1;
		boolean H1startFound = false, H2startFound = false, H3startFound = false;
		boolean H1endFound = false, H2endFound = false, H3endFound = false;
		previousAngle = currentAngle = 0d;
		
		// Walks backwards from the datum. Each head's segment starts just after the nearest wrap
		// below the datum, or at 0 if there is none. The loop reads i + 1, which is at most the
		// datum.
		for (int i=datumPointIndex - 1; i>=0; i--) {
			previousAngle = sortedH1arcTan[i];
			currentAngle = sortedH1arcTan[i+1];
			if (Math.abs (previousAngle - currentAngle) > Math.PI) {
				if (H1startFound==false) {
					printLogLine("found beginning discontinuity of read head 1");
					H1start = i + 1;
					H1startFound = true;
				}
			}
			previousAngle = sortedH2arcTan[i];
			currentAngle = sortedH2arcTan[i+1];
			if (Math.abs (previousAngle - currentAngle) > Math.PI) {
				if (H2startFound==false) {
					printLogLine("found beginning discontinuity of read head 2");
					H2start = i + 1;
					H2startFound = true;
				}						
			}
			previousAngle = sortedH3arcTan[i];
			currentAngle = sortedH3arcTan[i+1];
			if (Math.abs (previousAngle - currentAngle) > Math.PI) {
				if (H3startFound==false) {
					printLogLine("found beginning discontinuity of read head 3");
					H3start = i + 1;
					H3startFound = true;
				}						
			}
			if (H1startFound==true && H2startFound==true && H3startFound==true) {
				break;
			}
		}
		if (!H1startFound) H1start = 0;
		if (!H2startFound) H2start = 0;
		if (!H3startFound) H3start = 0;
		
		// Walks forward from the datum. Each head's segment ends one sample before the nearest
		// wrap above it, or at the last sample if there is none; e.g. a wrap between samples 300
		// and 301 sets the end to 300.
		for (int i=datumPointIndex + 1; i<samples; i++) {
			previousAngle = sortedH1arcTan[i];
			currentAngle = sortedH1arcTan[i-1];
			if (Math.abs (previousAngle - currentAngle) > Math.PI) {
				if (H1endFound == false) {
					printLogLine("found end discontinuity of read head 1");
					H1end = i - 1;
					H1endFound = true;
				}
			}
			previousAngle = sortedH2arcTan[i];
			currentAngle = sortedH2arcTan[i-1];
			if (Math.abs (previousAngle - currentAngle) > Math.PI) {
				if (H2endFound == false) {
					printLogLine("found end discontinuity of read head 2");
					H2end = i - 1;
					H2endFound = true;
				}
			}
			previousAngle = sortedH3arcTan[i];
			currentAngle = sortedH3arcTan[i-1];
			if (Math.abs (previousAngle - currentAngle) > Math.PI) {
				if (H3endFound == false) {
					printLogLine("found end discontinuity of read head 3");
					H3end = i - 1;
					H3endFound = true;
				}
			}
			if (H1endFound==true && H2endFound==true && H3endFound==true) {
				break;
			}
		}
		if (!H1endFound) H1end = samples - 1;
		if (!H2endFound) H2end = samples - 1;
		if (!H3endFound) H3end = samples - 1;
		
		// Perform 5 - fit each read head's segment:		
		double [] H1Fit = fitSegment(H1start, H1end, sortedEncoderReadings, sortedH1arcTan);
		if (H1Fit == null) {
			printLogLine("ERROR,fit1 failed.");
			throw(new TrackerException("Fit 1 Failed in Line Jump Correction"));
		}
		printLog("fit c0,");printLog(H1Fit[0]);printLog(",fit c1,");printLogLine(H1Fit[1]);
		double [] H2Fit =  fitSegment(H2start, H2end, sortedEncoderReadings, sortedH2arcTan);
		if (H2Fit == null) {
			printLogLine("ERROR,fit2 failed.");
			throw(new TrackerException("Fit 2 Failed in Line Jump Correction"));
		}
		printLog("fit c0,");printLog(H2Fit[0]);printLog(",fit c1,");printLogLine(H2Fit[1]);
		double [] H3Fit = fitSegment(H3start, H3end, sortedEncoderReadings, sortedH3arcTan);
		if (H3Fit == null) {
			printLogLine("ERROR,fit3 failed.");
			throw(new TrackerException("Fit 3 Failed in Line Jump Correction"));
		}
		printLog("fit c0,");printLog(H3Fit[0]);printLog(",fit c1,");printLogLine(H3Fit[1]);
			
		// Perform 6:
		double [] a47_fitParms = { 
				(H1Fit[0] + H2Fit[0] + H3Fit[0])/3.0,
				(H1Fit[1] + H2Fit[1] + H3Fit[1])/3.0};
		
		double a48_qzwIV = (pIV - a47_fitParms[0]) / a47_fitParms[1];
		printLog("indexReading,");printLogLine(a48_qzwIV);

		// The datum's reading reduced the same way as the fit inputs; it is used only in the
		// logged comparison below, not in the result.
		double encoderValue = Math.IEEEremainder(sortedEncoderReadings[datumPointIndex],2.0d * Math.PI);

		double a51_qzwNew = pQ0 - (a48_qzwIV - pQREF);
		
		double a80_differenceVal = Math.abs(a48_qzwIV - encoderValue);
		
		// Report difference between computed datum and trig estimate:
		printLogLine(new String("Difference between computed datum and estimate," + a80_differenceVal));
		
		
		printLog("oldQ0,");printLogLine(pQ0);
		printLog("newQ0,");printLogLine(a51_qzwNew);

		printLog(now);
		printLog(",");
		printLogLine("End,EncoderOffsetFromVibratingTraverse");

		return a51_qzwNew;

	} // END: EncoderInitializationKernel.EncoderOffsetFromVibratingTraverse

	
	/**
	 * Copies readings and angles from index start up to but not including end, reduces the
	 * readings by the nearest multiple of 2pi, logs both and returns calcRegressionParameters'
	 * {c0, c1}; end equal to start gives an empty fit and therefore null, and end below start
	 * throws NegativeArraySizeException.
	 */
	private static double [] fitSegment(int start, int end, double encoderReadings[],
			double arcTanReadings[])
	{
		int totalReadings = end - start;
		double [] qzw0 = new double[totalReadings];
		System.arraycopy(encoderReadings,start,qzw0,0,totalReadings);
		for (int i=0; i<qzw0.length; i++)
			qzw0[i] = Math.IEEEremainder(qzw0[i],2.0d * Math.PI);
		
		double [] at = new double[totalReadings];
		System.arraycopy(arcTanReadings,start,at,0,totalReadings);		
		
		printLog("rdg,");PrintVector(qzw0,logWriter);
		printLog("at,");PrintVector(at,logWriter);
		
		return calcRegressionParameters(logWriter,qzw0,at);
	}

	/**
	 * Ordinary least-squares line y = c0 + c1·x built from the sums of x, x², y and xy; y must be
	 * at least as long as x. When n·Σx² − (Σx)² is below 1e-20 in magnitude, as with no samples or
	 * all x equal, it logs and returns null. Example: x {0,1,2}, y {1,3,5} give a denominator of
	 * 15−9 = 6, so c0 = (45−39)/6 = 1 and c1 = (39−27)/6 = 2.
	 */
	private static double [] calcRegressionParameters(PrintWriter logWriter, double [] x, double [] y) {

		double [] mA03_parms = {0.0,0.0};

		int a04_n = x.length;

		double a06_sumX = 0.0;
		double a07_sumX2 = 0.0;
		double a08_sumY = 0.0;
		double a09_sumXY = 0.0;

		for (int a02_i = 0; a02_i < a04_n; a02_i++) {
			a06_sumX = a06_sumX + x[a02_i];
			a08_sumY = a08_sumY + y[a02_i];
			a09_sumXY = a09_sumXY + (x[a02_i] * y[a02_i]);
			a07_sumX2 = a07_sumX2 + (x[a02_i] * x[a02_i]);
		}

		double a10_denominator = (a04_n * a07_sumX2) - (a06_sumX * a06_sumX);

		if (Math.abs(a10_denominator) < 0.00000000000000000001) {
			printLogLine("ERROR,CalcRegressionParameters,zero denominator.");
			return null;
		}

		double a11_c0 = ((a07_sumX2 * a08_sumY) - (a06_sumX * a09_sumXY)) / a10_denominator;
		double a12_c1 = ((a04_n * a09_sumXY) - (a06_sumX * a08_sumY)) / a10_denominator;

		mA03_parms[0] = a11_c0;
		mA03_parms[1] = a12_c1;

		return mA03_parms;

	} // END: EncoderInitializationKernel.calcRegressionParameters

	/**
	 * Writes each element followed by a comma, then ends the line; output goes through the static
	 * logWriter, not the parameter.
	 */
	static void PrintVector(int [] a02_vec, PrintWriter logWriter) {
		for (int a01_i = 0; a01_i < a02_vec.length; a01_i++) {
			printLog(a02_vec[a01_i]);printLog(",");
		}
		printLogLine("");
	}

	/**
	 * Double counterpart of the int version, with the same output format and the same use of the
	 * static writer.
	 */
	static void PrintVector(double [] a02_vec, PrintWriter logWriter) {
		for (int a01_i = 0; a01_i < a02_vec.length; a01_i++) {
			printLog(a02_vec[a01_i]);printLog(",");
		}
		printLogLine("");
	}

	/**
	 * In-place bubble sort that repeats passes until one makes no swap; equal values are never
	 * swapped. It is used only on the critical points, which number at most five.
	 */
	private static void sortAscending(int [] pArray) {
		// bubble sort ascending...

		boolean a11_anotherPass = true;
		int a10_temp = -1;
		while (a11_anotherPass) {
			a11_anotherPass = false;
			for (int i = 1; i < pArray.length; i++)
			if (pArray[i - 1] > pArray[i]) {
				a10_temp = pArray[i - 1];
				pArray[i - 1] = pArray[i];
				pArray[i] = a10_temp;
				a11_anotherPass = true;
			}
		}
	} // END: EncoderInitializationKernel.sortAscending

	/**
	 * Reduces an angle by the nearest multiple of 2pi into [-pi, pi]; e.g. 4.0 becomes about
	 * -2.283. The branches fold anything outside that range back by one turn.
	 */
	private static double wrapAngle(double pInput) {

		double pQ2;

		pQ2 = Math.IEEEremainder(pInput,2.0d * Math.PI);

		if (pQ2 > Math.PI)
		pQ2 = pQ2 - (2.0d * Math.PI);
		else if (pQ2 < -Math.PI)
		pQ2 = pQ2 + (2.0d * Math.PI);

		return pQ2;

	} // END: EncoderInitializationKernel.wrapAngle

	////////////////////////////////////////////////////
	// printLog methods:
	////////////////////////////////////////////////////

	static PrintWriter logWriter;

	/**
	 * Each printLog helper does nothing while logWriter is null, so callers can pass null to turn
	 * off logging.
	 */
	private static void printLog(Date pObj) {
		if (logWriter != null)
		logWriter.print(pObj);
	}
	private static void printLog(String pObj) {
		if (logWriter != null)
		logWriter.print(pObj);
	}
	private static void printLogLine(String pObj) {
		if (logWriter != null)
		logWriter.println(pObj);
	}
	private static void printLogLine(int pObj) {
		if (logWriter != null)
		logWriter.println(pObj);
	}
	private static void printLog(double pObj) {
		if (logWriter != null)
		logWriter.print(pObj);
	}
	private static void printLogLine(double pObj) {
		if (logWriter != null)
		logWriter.println(pObj);
	}
	
	/*-------------------------------------------------------------------------------
	CLASS:		LineJumpDataPoint
	DESCRIPTION:	Container class for Line Jump Data object placement in 
	ArrayList and to be accessed in Collections.sort call.
	-------------------------------------------------------------------------------*/
	private static class LineJumpDataPoint implements Comparable {

		private double encoderReading;
		private long indexFlag;
		private double arcTan1;
		private double arcTan2;
		private double arcTan3;
		
		/**
		 * Bundles one sample so that its flag and head angles move with its encoder reading during
		 * sorting.
		 */
		public LineJumpDataPoint(double encoderReading, long indexFlag,
				double arcTan1, double arcTan2, double arcTan3) {
			this.encoderReading = encoderReading;
			this.indexFlag = indexFlag;
			this.arcTan1 = arcTan1;
			this.arcTan2 = arcTan2;
			this.arcTan3 = arcTan3;
		}
		
		public double getEncoderReading() {
			return encoderReading;
		}
		
		public long getIndexFlag() {
			return indexFlag;
		}
		
		public double getArcTan1() {
			return arcTan1;
		}
		
		public double getArcTan2() {
			return arcTan2;
		}
		
		public double getArcTan3() {
			return arcTan3;
		}

		/**
		 * Orders by encoder reading alone via Double.compare, so Collections.sort gives ascending
		 * readings; equal readings keep their input order because that sort is stable. A
		 * non-LineJumpDataPoint argument throws ClassCastException.
		 */
		public int compareTo(Object other) {
			LineJumpDataPoint otherDataPoint = (LineJumpDataPoint)other;
			return Double.compare(this.encoderReading,otherDataPoint.encoderReading);
		}
		
		
		
	} /* END: EncoderInitializationKernel.LineJumpDataPoint */

} // END: class EncoderInitializationKernel
