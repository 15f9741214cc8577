package unnamed;

/**
 * Piecewise linear interpolation over a table of knots, one row of values per knot.
 */

public class TableInterpolator extends SplineFunction
{
	/** Table values, one row per knot. */

	private double[][] ys;

	/**
	 * Stays NaN unless the rows hold more than two values each; then the constructor sets it to
	 * zero.
	 */
	private double totalLength = Double.NaN;

	/** Knot positions. */

	private double [] xs;

	/**
	 * Constructor. The knots are only walked when the rows hold more than two
	 * dimensions; the total length is then set to zero.
	 */

	public TableInterpolator(final double[] xs, final double[][] ys)
	{
		super();

		int nXs = xs.length;
		int nD = ys[0].length;
		// Both arrays are kept as given, not copied, so later changes by the caller change every
		// result. xs must be ascending for the segment scans below.
		this.xs = xs;
		this.ys = ys;

		if (nD > 2)
		{
			double lastx = 0D;
			double lasty = 0D;
			for (int iX = 0; iX < xs.length; iX++)
			{
				double x = ys[iX][0];
				double y = ys[iX][0];
				if (iX > 0)
				{
					Math.hypot(x - lastx, y - lasty);
				}
				lastx = x;
				lasty = y;
			}
			totalLength = 0;
		}
	}

	/**
	 * Gets the values in all dimensions for a given param.
	 *
	 * @param inX          input value at which to interpolate.
	 * @param destinationY receives one interpolated value per dimension.
	 * @see SplineFunction#getValues
	 */

	@Override
	public void getValues(final double inX, final double[] destinationY)
	{
		// Needs at least one knot and one row. With ascending knots, the scan picks the segment
		// where xs[iX] <= inX < xs[iX + 1], so xRange is positive. A NaN input fails every
		// comparison and leaves destinationY untouched.
		int nXs = xs.length;
		int nD = ys[0].length;
		// Values outside the knot range are clamped to the end rows, never extrapolated.
		if (inX <= xs[0])
		{
			for (int iD = 0; iD < nD; iD++)
			{
				destinationY[iD] = ys[0][iD];
			}
			return;
		}
		// nXs now indexes the last knot, so the loop stops one short and xs[iX + 1] stays in
		// bounds.
		nXs--;
		if (inX >= xs[nXs])
		{
			for (int iD = 0; iD < nD; iD++)
			{
				destinationY[iD] = ys[nXs][iD];
			}
			return;
		}

		for (int iX = 0; iX < nXs; iX++)
		{
			if (inX == xs[iX])
			{
				for (int iD = 0; iD < nD; iD++)
				{
					destinationY[iD] = ys[iX][iD];
				}
			}
			if (inX < xs[iX + 1])
			{
				final double xRange = xs[iX + 1] - xs[iX];
				// Knots 2 and 6 with inX 3 give factor2 = 1/4 = 0.25 and factor1 = 0.75.
				final double factor2 = (inX - xs[iX]) / xRange;
				final double factor1 = 1D - factor2;
				for (int iD = 0; iD < nD; iD++)
				{
					destinationY[iD] = ys[iX][iD] * factor1 + ys[iX + 1][iD] * factor2;
				}
				return;
			}
		}
	}

	/**
	 * Gets the values, as float, in all dimensions for a given param.
	 *
	 * @param xIn         input value at which to interpolate.
	 * @param destination receives one interpolated value per dimension.
	 */

	@Override
	public void getFloatValues(final double xIn, final float[] destination)
	{
		// Follows the same rules as getValues. Each value is blended in double and only then
		// narrowed to float.
		final double[] xs = this.xs;
		int nA = xs.length;
		final double[][] ys = this.ys;
		int nD = ys[0].length;
		if (xIn <= xs[0])
		{
			for (int iD = 0; iD < nD; iD++)
			{
				destination[iD] = (float) ys[0][iD];
			}
			return;
		}
		nA--;
		if (xIn >= xs[nA])
		{
			for (int iD = 0; iD < nD; iD++)
			{
				destination[iD] = (float) ys[nA][iD];
			}
			return;
		}
		for (int iA = 0; iA < nA; iA++)
		{
			if (xIn == xs[iA])
			{
				for (int iD = 0; iD < nD; iD++)
				{
					destination[iD] = (float) ys[iA][iD];
				}
			}
			if (xIn < xs[iA + 1])
			{
				final double aRange = xs[iA + 1] - xs[iA];
				final double b1 = (xIn - xs[iA]) / aRange;
				final double b0 = 1D - b1;
				for (int iD = 0; iD < nD; iD++)
				{
					destination[iD] = (float) (ys[iA][iD] * b0 + ys[iA + 1][iD] * b1);
				}
				return;
			}
		}
	}

	/**
	 * Gets the value for a given s, for a given dimension
	 *
	 * @param inS input value at which to interpolate.
	 * @param iDim index of the dimension.
	 * @return the interpolated function value.
	 */

	@Override public double valueAt(final double inS, final int iDim)
	{
		int nS = xs.length;
		if (inS <= xs[0])
		{
			return ys[0][iDim];
		}
		nS--;
		if (inS >= xs[nS])
		{
			return ys[nS][iDim];
		}
		for (int iS = 0; iS < nS; iS++)
		{
			if (inS == xs[iS])
			{
				return ys[iS][iDim];
			}
			if (inS < xs[iS + 1])
			{
				final double s = xs[iS + 1] - xs[iS];
				final double b1 = (inS - xs[iS]) / s;
				final double b0 = 1.0 - b1;
				return ys[iS][iDim] * b0 + ys[iS + 1][iDim] * b1;
			}
		}
		// Reached only when no segment matched, for example with a NaN input, which fails every
		// comparison.
		return 0D;
	}

	/**
	 * Gets the derivatives evaluated at a given param.
	 *
	 * @param seed        position at which to evaluate the slope; clamped to the knot range.
	 * @param destination receives one derivative per dimension.
	 */

	@Override
	public void getDerivatives(double seed, final double[] destination)
	{
		final double[] xs = this.xs;
		int nA = xs.length;
		final double[][] ys = this.ys;
		int nD = ys[0].length;

		// clamp to the knot range
		if (seed <= xs[0])
		{
			// Because of the clamp, inputs outside the range get the slope of the end segment, not
			// zero.
			seed = xs[0];
		}
		else if (seed >= xs[nA - 1])
		{
			seed = xs[nA - 1];
		}

		for (int iA = 0; iA < nA - 1; iA++)
		{
			// The test is <=, so a seed exactly on an interior knot takes the slope of the segment
			// to its left. With knots 0, 1, 2 and seed 1, the segment 0..1 is used.
			if (seed <= xs[iA + 1])
			{
				final double aRange = xs[iA + 1] - xs[iA];
				final double a = xs[iA];
				for (int iD = 0; iD < nD; iD++)
				{
					final double y0 = ys[iA][iD];
					destination[iD] = (ys[iA + 1][iD] - y0) / aRange;
				}
				return; // we're done
			}
		}
	}

	/**
	 * Gets the derivative for a given s and a given dimension
	 *
	 * @param inS input value at which to interpolate.
	 * @return the calculated derivative.
	 */

	@Override public double derivativeAt(double inS, final int iDim)
	{
		final double [] xs = this.xs;
		int nS = xs.length;
		// Clamps like getDerivatives. With fewer than two knots, or a NaN input, no segment
		// matches and 0 is returned.
		if (inS < xs[0]) {
			inS = xs[0];
		} else if (inS >= xs[nS - 1]) {
			inS = xs[nS - 1];
		}

		for (int iS = 0; iS < nS - 1; iS++) {
			if (inS <= xs[iS + 1]) {
				final double s = xs[iS + 1] - xs[iS];
				final double a = xs[iS];
				final double p0 = ys[iS][iDim];
				return (ys[iS + 1][iDim] - p0) / s;
			}
		}
		return 0D;
	}

	/**
	 * Returns the table's knots.
	 *
	 * @return an array containing the table's knots.
	 * @see SplineFunction#getKnots
	 */
	@Override
	public double[] getKnots()
	{
		// Returns the stored array itself, so writes by the caller change this interpolator.
		return xs;
	}
}
