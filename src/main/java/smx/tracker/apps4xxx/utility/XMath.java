/*
 * Static geometry and statistics helpers that work in place on small double arrays. They convert
 * between Cartesian, polar and spherical coordinates, take vector cross products and lengths,
 * apply a rigid 3x4 transform or its inverse, and compute a sample standard deviation. The
 * conversions overwrite their input, so callers copy first with pointCopyToFrom if they still need
 * the original. TINY is the zero threshold used by the conversions, by normalization and by the
 * deviation routine.
 */
package smx.tracker.apps4xxx.utility;

public class XMath{
	public static final double PI = Math.PI;
	public static final double TINY = 1.0e-14;
	public static final double SMALL = 1.0e-6;

	/**
	 * Pt holds [r, theta] with theta in radians on entry and [x, y] on exit; index 2 is left
	 * untouched.
	 */
	public static final void pointPolarToCart(double[] Pt){
		double r = Pt[0];
		double t = Pt[1];

		Pt[0] = r * Math.cos(t);
		Pt[1] = r * Math.sin(t);
	}

	/**
	 * Pt holds [r, theta, phi] with phi measured from +z; for example r=2, theta=0, phi=PI/2 gives
	 * about [2, 0, 0].
	 */
	public static final void pointSphereToCart(double[] Pt){
		double r = Pt[0];
		double t = Pt[1];
		double p = Pt[2];
		double st = Math.sin(Pt[2]);

		Pt[0] = r * Math.cos(t) * st;
		Pt[1] = r * Math.sin(t) * st;
		Pt[2] = r * Math.cos(p);
		}

	/**
	 * Only x and y become [r, theta], and z stays in Pt[2]. Near the z axis theta is forced to 0,
	 * because atan2 gives no meaningful angle at x=y=0.
	 */
	public static void pointCartToPolar(double[] Pt){
		if ( Math.abs(Pt[0])<TINY && Math.abs(Pt[1])<TINY){
			if ( Math.abs(Pt[2])<TINY){
				Pt[0] = 0.0;
				Pt[1] = 0.0;
				Pt[2] = 0.0;
			}
			else{
				Pt[0] = 0.0;
				Pt[1] = 0.0;
			}
		}
		else {
			double r = Math.sqrt(Pt[0]*Pt[0]+Pt[1]*Pt[1]);
			double t = Math.atan2(Pt[1],Pt[0]);
			Pt[0] = r;
			Pt[1] = t;
		}
	}

	/**
	 * Returns 0 for a general point, -1 at the origin, -2 on the +z axis and -3 on the -z axis,
	 * where theta is set to 0 rather than computed.
	 */
	public static final int pointCartToSphere(double[] Pt){
		int result = 0;
		if (Math.abs(Pt[0])<TINY && Math.abs(Pt[1])<TINY){
			if ( Math.abs(Pt[2])<TINY){
				Pt[0] = 0.0;
				Pt[1] = 0.0;
				Pt[2] = 0.0;
				result = -1;
			}
			else{
				if (Pt[2]>0){
					Pt[0] = Pt[2];
					Pt[1] = 0.0;
					Pt[2] = 0.0;
					result = -2;
				}
				else{
					Pt[0] = -Pt[2];
					Pt[1] = 0.0;
					Pt[2] = -PI;
					result = -3;
				}
			}
			return result;
		}
		else {
			double r = get3DPtDistance(Pt);
			// r is nonzero here because x or y exceeds TINY, so the division is defined; acos
			// yields phi in [0, PI].
			double p = Math.acos( Pt[2] / r);
			double t = Math.atan2(Pt[1],Pt[0]);
			Pt[0] = r;
			Pt[1] = t;
			Pt[2] = p;
		}
		return result;
	}


	/**
	 * Returns the former length after scaling v to unit length; a vector shorter than TINY is
	 * zeroed and 0 is returned.
	 */
	double vectorNormalize(double []v){
		double R = get3DPtDistance(v);
		if (R < TINY){
			v[0] = 0.0;
			v[1] = 0.0;
			v[2] = 0.0;
			return 0.0;
		}
		v[0] /= R;
		v[1] /= R;
		v[2] /= R;
		return R;
	}


	/**
	 * c must be a separate array: c[0] is written before a and b are read again for c[1].
	 */
	public static void vectorCross(double[] a, double[] b, double[] c){
		c[0] = a[1]*b[2]-b[1]*a[2] ;
		c[1] = a[2]*b[0]-a[0]*b[2];
		c[2] = a[0]*b[1]-b[0]*a[1] ;
	}

	/**
	 * dm is a row-major [R | T] matrix; hg 1 rotates and translates a point, hg 0 only rotates a
	 * direction.
	 */
	public static void xfrmPointFrom2to1(double[] dm, double[] p, double hg){
		double t0 = dm[0]*p[0]+dm[1]*p[1]+dm[2]*p[2]+dm[3]*hg;
		double t1 = dm[4]*p[0]+dm[5]*p[1]+dm[6]*p[2]+dm[7]*hg;
		double t2 = dm[8]*p[0]+dm[9]*p[1]+dm[10]*p[2]+dm[11]*hg;
		p[0] = t0;
		p[1] = t1;
		p[2] = t2;
	}

	/**
	 * Inverts the transform above when R is orthonormal, multiplying by R's transpose (dm's
	 * columns) and translating by -R^T T, which t3, t0 and t1 hold before being reused for the
	 * results.
	 */
	public static void xfrmPointFrom1to2(double[] dm, double[] p, double hg){
		double t3, t0, t1, t2;

		t3 = -1*(dm[0]*dm[3] + dm[4]*dm[7] + dm[8]*dm[11]);
		t0 = -1*(dm[1]*dm[3] + dm[5]*dm[7] + dm[9]*dm[11]);
		t1 = -1*(dm[2]*dm[3] + dm[6]*dm[7] + dm[10]*dm[11]);
		t2 = dm[0]*p[0]+dm[4]*p[1]+dm[8]*p[2]+t3*hg;
		t3 = dm[1]*p[0]+dm[5]*p[1]+dm[9]*p[2]+t0*hg;
		t0 = dm[2]*p[0]+dm[6]*p[1]+dm[10]*p[2]+t1*hg;
		p[0] = t2;
		p[1] = t3;
		p[2] = t0;
	}

	public static void pointCopyToFrom(double[] to, double[] from){
		to[0] = from[0];
		to[1] = from[1];
		to[2] = from[2];
	}

	public static void pointDifference(double[] Pt1, double[] Pt2,
			double[] result){
		result[0] = Pt1[0]-Pt2[0];
		result[1] = Pt1[1]-Pt2[1];
		result[2] = Pt1[2]-Pt2[2];
	}

	public static double get3DPtDistance(double[] Pt){
	  return Math.sqrt(Pt[0]*Pt[0]+Pt[1]*Pt[1]+Pt[2]*Pt[2]);
	}

	/**
	 * Uses sqrt((n*sum of squares - sum^2)/(n(n-1))) over the first sizeOfList entries and returns
	 * 0 for fewer than two. Entries under TINY are zeroed in list itself. Example: [1,2,3] gives
	 * (42-36)/6 = 1.
	 */
	public static double getStandardDeviation(double[] list,int sizeOfList){
		double sd=0.0;
		if (sizeOfList<2){
			return sd;
		}
		double sum=0.0;
		double sumsq=0.0;
		for (int i=0;i<sizeOfList;i++) {
			if (Math.abs(list[i])<TINY) {
				list[i] =0.0;
		    }
			sum+=list[i];
			sumsq = sumsq+list[i]*list[i];
		}
		// abs keeps a rounding-negative numerator, as with all-equal values, out of sqrt.
		sd=Math.sqrt(Math.abs(sizeOfList*sumsq-sum*sum)/(sizeOfList*(sizeOfList-1)));
		return sd;
	}

	/**
	 * Rounds to one decimal with remainders of 0.5 and up going up: 2.36 becomes floor 23 plus 1,
	 * giving 2.4; -2.34 becomes floor -24 plus 1, giving -2.3.
	 */
	public static double roundToSinglePrecision(double value){
		int roundedNumber;
		double roundOff = 0;
		roundedNumber = (int)Math.floor(10*value);
		roundOff = (10*value-roundedNumber)<0.5?0:1;
		return (double)roundedNumber/10+roundOff/10;
	}

}
