/*
 * Stores a matrix as a row × col grid of MatElement cells and implements the algebra a calculator
 * needs over it. That covers element-wise and scalar arithmetic, products, transposes and
 * conjugates, determinants by cofactor expansion, the inverse through the adjoint, rank and
 * Gram–Schmidt. Eigenvalues come from the characteristic polynomial, eigenvectors are read off a
 * reduced row echelon form, and there are LU, Cholesky, QR and singular-value decompositions plus
 * text layout for display. Most operations build a new Matrix and copy values into its cells with
 * assign, leaving their inputs as they were; rref and SVdecomposition change the matrix they are
 * given. The static Result array is shared by diag, eigen, LUdecomp, Choleskydecomp, QRdecomp and
 * SVdecomp: a call with a computing ansNo fills it, and a later call with another ansNo only reads
 * it, so the computing call has to come first.
 */
package com.gmail.kobe.itstudio.pascal;

import java.lang.reflect.Array;
import java.math.BigDecimal;
import java.text.DecimalFormat;

/**
 * Operations read the logical size from row and col, not from the array's length. Binary
 * operations size their result from the first operand and index the second with the same bounds,
 * so the second must be at least as large. mul, hconcat and vconcat check shapes, and on a
 * mismatch they return default-filled results instead of throwing.
 */
class Matrix {
	/**
	 * Logical size. assign can lower these below the array's dimensions, after which every loop
	 * here visits only the leading row × col cells.
	 */
	int row;
	int col;
	/**
	 * The array reference cannot change, so its dimensions are fixed at construction. Cells are
	 * separate MatElement objects: assign copies a value into an existing cell, while
	 * crossProduct, diagonalize, initP and the decompositions put whole new cell objects in place.
	 */
	final MatElement[][] elmt;
	private static final int REAL_INTEGER = 1;
	private static final int REAL_DECIMAL = 2;
	private static final int COMPLEX_INTEGER = 3;
	private static final int COMPLEX_DECIMAL = 4;
	/**
	 * Tolerance for treating two eigenvalue real parts as equal when sorting, for spotting a
	 * conjugate pair, and for deciding whether a computed eigenvector has a nonzero imaginary
	 * part.
	 */
	private static final double ZERO_THRESHOLD = 1.0E-14;
	/**
	 * Shared output slots for the decomposition entry points. A slot holds the last Matrix any of
	 * them stored there, so one decomposition's results are overwritten by the next computing call
	 * of any kind, and reading calls return the stored object itself rather than a copy.
	 */
	private static final Matrix[] Result = new Matrix[3];

	/**
	 * Loops bounded by row and col never touch the null array, so this behaves as a 0 × 0 matrix;
	 * indexing any cell throws a NullPointerException.
	 */
	Matrix() {
		this.row = 0;
		this.col = 0;
		this.elmt = (MatElement[][])null;
	}
	Matrix(final int row, final int col) {
		this.row = row;
		this.col = col;
		// Array.newInstance with two lengths builds the same rectangular array as new
		// MatElement[row][col], with every slot null until filled below.
		this.elmt = (MatElement[][])Array.newInstance(MatElement.class, this.row, this.col);
		for (int i = 0; i < this.row; i++) {
			for (int j = 0; j < this.col; j++) {
                // Every cell gets its own default MatElement, so later code can call assign on any
                // cell without a null check and no two cells share an object.
                this.elmt[i][j] = new MatElement();
            }
		}
	}
	/**
	 * Deep copy: each cell is a new MatElement built from the source cell, so editing the copy
	 * leaves mx unchanged. Many operations below start from such a copy before changing anything.
	 */
	Matrix(final Matrix mx) {
		this.row = mx.row;
		this.col = mx.col;
		this.elmt = (MatElement[][])Array.newInstance(MatElement.class, this.row, this.col);
		for (int i = 0; i < this.row; i++) {
			for (int j = 0; j < this.col; j++) {
                this.elmt[i][j] = new MatElement(mx.elmt[i][j]);
            }
		}
	}
	/**
	 * Returns a copy of the top-left cell, the way a 1 × 1 result becomes a scalar; changing the
	 * returned element does not touch the matrix.
	 */
	MatElement toMatElement() {
		return new MatElement(this.elmt[0][0]);
	}
	MatElement toMatElement(final int i, final int j) {
		return new MatElement(this.elmt[i][j]);
	}
	/**
	 * Copies mx's size and cell values into this matrix's existing cells without reallocating. mx
	 * must be no larger than this array in either dimension or indexing throws; when mx is
	 * smaller, cells outside the new row × col keep old values but fall outside every later loop.
	 * The pattern new Matrix(...) then assign(result) is how many methods take over a freshly
	 * computed matrix.
	 */
	void assign(final Matrix mx) {
		this.row = mx.row;
		this.col = mx.col;
		for (int i = 0; i < this.row; i++) {
			for (int j = 0; j < this.col; j++) {
                this.elmt[i][j].assign(mx.elmt[i][j]);
            }
		}
	}
	/**
	 * Overloads rather than overrides Object.equals, so it is chosen only when the argument's
	 * static type is Matrix. Sizes must match exactly, then cells are compared in row-major order
	 * with MatElement.equals and the first mismatch returns false; any tolerance comes from
	 * MatElement.equals.
	 */
	private boolean equals(final Matrix mx) {
		boolean z = false;
		if (this.row == mx.row && this.col == mx.col) {
			for (int i = 0; i < this.row; ++i) {
				for (int j = 0; j < this.col; ++j) {
					if (!this.elmt[i][j].equals(mx.elmt[i][j])) {
						return z;
					}
				}
			}
			z = true;
		}
		return z;
	}
	/**
	 * True only for a square matrix with no complex-kind cell that equals its own transpose; a
	 * non-square matrix returns false at once.
	 */
	boolean isSymmetric() {
		boolean z = false;
		if (this.row == this.col) {
			for (int i = 0; i < this.row; ++i) {
				for (int j = 0; j < this.col; ++j) {
					// kind == 163 marks a complex element. Any complex entry makes the matrix count
					// as not symmetric.
					if (this.elmt[i][j].kind == 163) {
						return z;
					}
				}
			}
			final Matrix mz = new Matrix(transpose(this));
			z = mz.equals(this);
		}
		return z;
	}
	/**
	 * Checks A · Aᵀ against the identity for a square matrix with no complex-kind cell. Example:
	 * [[0, −1], [1, 0]] gives [[1, 0], [0, 1]] and passes, while [[1, 1], [0, 1]] gives [[2, 1],
	 * [1, 1]] and fails.
	 */
	boolean isOrthogonal() {
		boolean z = false;
		if (this.row == this.col) {
			for (int i = 0; i < this.row; ++i) {
				for (int j = 0; j < this.col; ++j) {
					if (this.elmt[i][j].kind == 163) {
						return z;
					}
				}
			}
			final Matrix mz = new Matrix(this);
			mz.assign(transpose(mz));
			z = mul(this, mz).equals(identityMatrix(this.row));
		}
		return z;
	}
	/**
	 * Hermitian test: a square matrix must equal its conjugate transpose. Unlike isSymmetric,
	 * complex cells are allowed, so [[2, i], [−i, 3]] passes.
	 */
	boolean isHermitian() {
		boolean z = false;
		if (this.row != this.col) {
			z = false;
		}
		else {
			final Matrix mz = new Matrix(this);
			z = transpose(mz).conjugate().equals(this);
		}
		return z;
	}
	/**
	 * The characteristic-polynomial roots of a copy must all have an imaginary part within 1e-15
	 * and a strictly positive real part. There is no symmetry or squareness check, and n is the
	 * row count. If findEigenvalue fails the answer is false. Example: [[2, 1], [1, 2]] has roots
	 * 3 and 1 and passes; [[1, 2], [2, 1]] has 3 and −1 and fails.
	 */
	boolean isPositiveDefinite() {
		boolean z = false;
		final Matrix Z = new Matrix(this);
		final int n = Z.row;
		final int iter = 1000;
		final double eps = 1.0E-14;
		final Cmplx[] x = new Cmplx[n];
		for (int i = 0; i < n; i++) {
			x[i] = new Cmplx();
		}
		if (findEigenvalue(n, eps, iter, Z, x)) {
			for (int i = 0; i < n; i++) {
				if (Math.abs(x[i].y) > 1.0E-15 || x[i].x <= 0.0) {
					return z;
				}
			}
			z = true;
		}
		return z;
	}
	/**
	 * Unitary test: A · Aᴴ must equal the identity under MatElement.equals. The copy first holds
	 * the transpose, then its own conjugate replaces it, giving Aᴴ before the product.
	 */
	boolean isUnitary() {
		boolean z = false;
		if (this.row != this.col) {
			z = false;
		}
		else {
			final Matrix mz = new Matrix(transpose(this));
			mz.assign(mz.conjugate());
			z = mul(this, mz).equals(identityMatrix(this.row));
		}
		return z;
	}
	/**
	 * True when every part of every cell, rounded to 12 decimals, passes Parser.equivInt;
	 * complex-kind cells need both the real and the imaginary part to pass. The first failing cell
	 * ends the scan, and an empty matrix counts as integer.
	 */
	private boolean isInteger() {
		boolean z = false;
		for (int i = 0; i < this.row; ++i) {
			for (int j = 0; j < this.col; ++j) {
				if (this.elmt[i][j].kind == 163) {
					// setScale(12, 4) uses BigDecimal rounding mode 4, ROUND_HALF_UP, so a value
					// such as 2.9999999999999996 becomes 3.000000000000 before the test and float
					// noise does not turn an integer matrix into a decimal one.
					final double x = new BigDecimal(this.elmt[i][j].cmplx.x).setScale(12, 4).doubleValue();
					final double y = new BigDecimal(this.elmt[i][j].cmplx.y).setScale(12, 4).doubleValue();
					if (!Parser.equivInt(x) || !Parser.equivInt(y)) {
						return z;
					}
				}
				else {
					final double x = new BigDecimal(this.elmt[i][j].value).setScale(12, 4).doubleValue();
					if (!Parser.equivInt(x)) {
						return z;
					}
				}
			}
		}
		z = true;
		return z;
	}
	/**
	 * Real unless some complex-kind cell has an imaginary part larger than 1e-15 in size, so a
	 * cell like 4 + 1e-16i still counts as real. An empty matrix is real.
	 */
	private boolean isReal() {
		for (int i = 0; i < this.row; ++i) {
			for (int j = 0; j < this.col; ++j) {
				if (this.elmt[i][j].kind == 163 && Math.abs(this.elmt[i][j].cmplx.y) > 1.0E-15) {
					return false;
				}
			}
		}
		return true;
	}
	/**
	 * Returns a conjugated copy and leaves this matrix as it is; the static conjugate below
	 * reaches the same result through MatElement's instance conjugate.
	 */
	private Matrix conjugate() {
		final Matrix mz = new Matrix(this);
		for (int i = 0; i < this.row; ++i) {
			for (int j = 0; j < this.col; ++j) {
                mz.elmt[i][j].assign(MatElement.conjugate(this.elmt[i][j]));
            }
		}
		return mz;
	}
	/**
	 * Copy with each cell replaced by the result of MatElement.round on the original; the source
	 * is untouched.
	 */
	Matrix round() {
		final Matrix mz = new Matrix(this);
		for (int i = 0; i < this.row; ++i) {
			for (int j = 0; j < this.col; ++j) {
                mz.elmt[i][j].assign(this.elmt[i][j].round());
            }
		}
		return mz;
	}
	/**
	 * Like round(), but to dp decimal places; toString and toViewString use 12 so the formatters
	 * see values without trailing float noise.
	 */
	private Matrix round(final int dp) {
		final Matrix mz = new Matrix(this);
		for (int i = 0; i < this.row; ++i) {
			for (int j = 0; j < this.col; ++j) {
                mz.elmt[i][j].assign(this.elmt[i][j].round(dp));
            }
		}
		return mz;
	}
	/**
	 * Builds a fresh mx.row × mx.col result rather than copying mx, then assigns each conjugated
	 * cell into it.
	 */
	static Matrix conjugate(final Matrix mx) {
		final Matrix mz = new Matrix(mx.row, mx.col);
		for (int i = 0; i < mx.row; ++i) {
			for (int j = 0; j < mx.col; ++j) {
                mz.elmt[i][j].assign(mx.elmt[i][j].conjugate());
            }
		}
		return mz;
	}
	/**
	 * attrMat: 1 is real integer, 2 real decimal, 3 complex integer, 4 complex decimal. kind 202 and
	 * 162 are real kinds, and 162 also keeps a fraction in frac. digits picks the decimal places,
	 * and any other value falls back to 4.
	 */
	static String formatElement(final MatElement me, final int digits, final int attrMat) {
		String str = "";
		String ret = "";
		// Integer layout: at least one digit, no decimals, no grouping. fD and fE below are the
		// fixed and scientific layouts with the chosen number of decimals.
		final DecimalFormat fI = new DecimalFormat("###########0");
		DecimalFormat fD;
		DecimalFormat fE;
		// Example: digits 6 gives fD '#########0.000000', so 3.5 prints as 3.500000, and fE
		// '0.000000E0', so 1234567 prints as 1.234567E6.
		switch (digits) {
			case 4: {
				fD = new DecimalFormat("#########0.0000");
				fE = new DecimalFormat("0.0000E0");
				break;
			}
			case 6: {
				fD = new DecimalFormat("#########0.000000");
				fE = new DecimalFormat("0.000000E0");
				break;
			}
			case 8: {
				fD = new DecimalFormat("#########0.00000000");
				fE = new DecimalFormat("0.00000000E0");
				break;
			}
			case 10: {
				fD = new DecimalFormat("#########0.0000000000");
				fE = new DecimalFormat("0.0000000000E0");
				break;
			}
			default: {
				fD = new DecimalFormat("#########0.0000");
				fE = new DecimalFormat("0.0000E0");
				break;
			}
		}
		final int attr = me.kind;
		// Real cell in a real matrix. x is the value rounded half-up to 12 decimals, so the
		// integer checks below are not upset by float noise.
		if (attr == 202 && (attrMat == 1 || attrMat == 2)) {
			final double x = new BigDecimal(me.value).setScale(12, 4).doubleValue();
			// In FRAC mode an integer-valued x prints as the fraction string, unless it is 10^6 or
			// larger in size (scientific) or the matrix holds decimals (fixed layout).
			if (Main.mfd.equals("FRAC")) {
				if (Parser.equivInt(x)) {
					if (Math.abs(x) >= Math.pow(10.0, 6.0)) {
						str = fE.format(x);
					}
					else if (attrMat == 2) {
						str = fD.format(x);
					}
					else {
						str = Frac.toString(me.frac);
					}
				}
				else if (attrMat == 1) {
					if (Math.abs(x) >= Math.pow(10.0, 6.0)) {
						str = fE.format(x);
					}
					else {
						str = fI.format(x);
					}
				}
				else if (attrMat == 2) {
					// Decimal matrices use scientific form outside 0.001 ≤ |x| < 10000, except
					// that zero stays fixed. Example with digits 4: 12345.6 gives 1.2346E4, 0.0005
					// gives 5.0000E-4, and 12.5 gives 12.5000.
					if (Math.abs(x) >= Math.pow(10.0, 4.0) || (x != 0.0 && Math.abs(x) < Math.pow(10.0, -3.0))) {
						str = fE.format(x);
					}
					else {
						str = fD.format(x);
					}
				}
			}
			else if (attrMat == 1) {
				if (Math.abs(x) >= Math.pow(10.0, 6.0)) {
					str = fE.format(x);
				}
				else {
					str = fI.format(x);
				}
			}
			else if (attrMat == 2) {
				if (Math.abs(x) >= Math.pow(10.0, 4.0) || (x != 0.0 && Math.abs(x) < Math.pow(10.0, -3.0))) {
					str = fE.format(x);
				}
				else {
					str = fD.format(x);
				}
			}
		}
		else if (attr == 162 && (attrMat == 1 || attrMat == 2)) {
			double x = new BigDecimal(me.value).setScale(12, 4).doubleValue();
			if (Main.mfd.equals("FRAC")) {
				if (Parser.equivInt(x)) {
					if (Math.abs(x) >= Math.pow(10.0, 6.0)) {
						str = fE.format(x);
					}
					else {
						str = Frac.toString(me.frac);
					}
				}
				else {
					str = Frac.toString(me.frac);
				}
			}
			else {
				x = new BigDecimal(me.value).setScale(12, 4).doubleValue();
				if (attrMat == 1) {
					if (Math.abs(x) >= Math.pow(10.0, 6.0)) {
						str = fE.format(x);
					}
					else {
						str = fI.format(x);
					}
				}
				else if (attrMat == 2) {
					if (Math.abs(x) >= Math.pow(10.0, 4.0) || (x != 0.0 && Math.abs(x) < Math.pow(10.0, -3.0))) {
						str = fE.format(x);
					}
					else {
						str = fD.format(x);
					}
				}
			}
		}
		else {
			// Complex-kind cells come here, and so do real-kind cells when the matrix as a whole
			// is complex; both are read through their cmplx field, with each part rounded to 12
			// decimals first.
			final double x = new BigDecimal(me.cmplx.x).setScale(12, 4).doubleValue();
			final double y = new BigDecimal(me.cmplx.y).setScale(12, 4).doubleValue();
			// Integer complex matrix: each part is printed without decimals, switching to
			// scientific at 10^6.
			if (attrMat == 3) {
				if (Math.abs(x) >= Math.pow(10.0, 6.0)) {
					str = fE.format(x);
				}
				else {
					str = fI.format(x);
				}
				String str3;
				if (Math.abs(y) >= Math.pow(10.0, 6.0)) {
					str3 = fE.format(y);
				}
				else {
					str3 = fI.format(y);
				}
				// The parts are joined by the imaginary part's sign. A positive coefficient of
				// exactly 1 collapses to '+i'. A negative imaginary part has its ASCII minus
				// replaced by the Unicode minus U+2212, and '−1i' then collapses to '−i'. Example:
				// x = 3, y = −1 gives str3 '-1', then '3−1i', then '3−i'.
				if (x != 0.0 && y != 0.0) {
					if (y > 0.0) {
						ret = (str + "+" + str3 + "i").replace("+1i", "+i");
					}
					else if (y < 0.0) {
						ret = (str + str3.replace("-", "\u2212") + "i").replace("\u22121i", "\u2212i");
					}
				}
				else if (x != 0.0 && y == 0.0) {
					ret = str;
				}
				else if (x == 0.0 && y != 0.0) {
					if (y > 0.0) {
						if (y == 1.0) {
							ret = "i";
						}
						else {
							ret = str3 + "i";
						}
					}
					else if (y < 0.0) {
						if (y == -1.0) {
							ret = "-i";
						}
						else {
							ret = str3 + "i";
						}
					}
				}
				else if (x == 0.0 && y == 0.0) {
					ret = "0";
				}
			}
			else if (attrMat == 4) {
				if (Math.abs(x) >= Math.pow(10.0, 4.0) || (x != 0.0 && Math.abs(x) < Math.pow(10.0, -3.0))) {
					str = fE.format(x);
				}
				else {
					str = fD.format(x);
				}				
				String str3;
				if (Math.abs(y) >= Math.pow(10.0, 4.0) || (y != 0.0 && Math.abs(y) < Math.pow(10.0, -3.0))) {
					str3 = fE.format(y);
				}
				else {
					str3 = fD.format(y);
				}
				if (y >= 0.0) {
					ret = str + "+" + str3 + "i";
				}
				else if (y < 0.0) {
					ret = str + str3.replace("-", "\u2212") + "i";
				}
			}
			// Only the complex path builds ret, so its text is moved into str for the common
			// return.
			str = ret;
		}
		return str;
	}
	/**
	 * Lays the matrix out as text, one line per row, each cell right-aligned by leading '~'
	 * characters. The element class (attrMat) is decided once for the whole matrix, so a single
	 * decimal cell makes every real cell print with decimals.
	 */
	static String toString(final Matrix mx) {
		final Matrix mz = new Matrix(mx);
		// Formatting works on a copy rounded to 12 decimals, while the classification below
		// inspects the unrounded mx; isInteger applies its own 12-decimal rounding.
		mz.assign(mz.round(12));
		final String[][] data = (String[][])Array.newInstance(String.class, mx.row, mx.col);
		final StringBuilder str = new StringBuilder();
		int attrMat;
		if (mx.isReal()) {
			if (mx.isInteger()) {
				attrMat = 1;
			}
			else {
				attrMat = 2;
			}
		}
		else if (mx.isInteger()) {
			attrMat = 3;
		}
		else {
			attrMat = 4;
		}
		int digits;
		// Decimal places shrink as the matrix widens. With Main.orientation 1: one column 10, two
		// columns 8, more 4. Otherwise: up to 4 columns 10, 5 or 6 columns 8, more 4.
		if (Main.orientation == 1) {
			if (mx.col == 1) {
				digits = 10;
			}
			else if (mx.col == 2) {
				digits = 8;
			}
			else {
				digits = 4;
			}
		}
		else if (mx.col <= 4) {
			digits = 10;
		}
		else if (mx.col <= 6) {
			digits = 8;
		}
		else {
			digits = 4;
		}
		// lmax[j] is column j's width, measured without a leading ASCII minus; it is at least 2
		// for the first column and 4 for the others.
		final int[] lmax = new int[mx.col];
		for (int j = 0; j < mx.col; ++j) {
			int max = 0;
			for (int i = 0; i < mx.row; ++i) {
				data[i][j] = formatElement(mz.elmt[i][j], digits, attrMat);
				int dl;
				if (data[i][j].startsWith("-")) {
					dl = data[i][j].length() - 1;
				}
				else {
					dl = data[i][j].length();
				}
				if (dl > max) {
					max = dl;
				}
			}
			if (j == 0) {
				lmax[j] = Math.max(max, 2);
			}
			else {
				lmax[j] = Math.max(max, 4);
			}
		}
		for (int i = 0; i < mx.row; ++i) {
			for (int j = 0; j < mx.col; ++j) {
				String str2 = new StringBuilder(data[i][j]).toString();
				String str3;
				// left-pad each cell with '~' to its column width
				for (int k = 0; k < lmax[j] - data[i][j].length() + 2; ++k) {
					str2 = new StringBuilder(str2).insert(0, "~").toString();
				}
				str3 = str2;
				str.append(str3);
			}
			// No newline follows the last row.
			if (i != mx.row - 1) {
				str.append("\n");
			}
		}
		return str.toString();
	}
	/**
	 * Layout for a result view: always 10 decimals and one common cell width for the whole matrix.
	 * Rows end with two spaces and '\n', and the block is wrapped in a leading and trailing
	 * newline with the tag on its own line when one is given.
	 */
	static String toViewString(final String tag, final Matrix mx) {
		final Matrix mz = new Matrix(mx);
		mz.assign(mz.round(12));
		final String[][] data = (String[][])Array.newInstance(String.class, mx.row, mx.col);
		int attrMat;
		if (mx.isReal()) {
			if (mx.isInteger()) {
				attrMat = 1;
			}
			else {
				attrMat = 2;
			}
		}
		else if (mx.isInteger()) {
			attrMat = 3;
		}
		else {
			attrMat = 4;
		}
		final int digits = 10;
		// max is the longest cell text over the whole matrix, again not counting a leading ASCII
		// minus.
		int max = 0;
		for (int j = 0; j < mx.col; ++j) {
			for (int i = 0; i < mx.row; ++i) {
				data[i][j] = formatElement(mz.elmt[i][j], digits, attrMat);
				int dl;
				if (data[i][j].startsWith("-")) {
					dl = data[i][j].length() - 1;
				}
				else {
					dl = data[i][j].length();
				}
				if (dl > max) {
					max = dl;
				}
			}
		}
		// snap the common cell width to fixed steps
		if (max <= 6) {
			max = 6;
		}
		else if (max <= 10) {
			max = 10;
		}
		else if (max <= 15) {
			max = 15;
		}
		else if (max <= 18) {
			max = 18;
		}
		else if (max <= 22) {
			max = 22;
		}
		else if (max <= 26) {
			max = 26;
		}
		else if (max <= 30) {
			max = 30;
		}
		max += 2;
		final StringBuilder strBuilder = new StringBuilder();
		for (int i = 0; i < mx.row; ++i) {
			for (int j = 0; j < mx.col; ++j) {
				String str2 = new StringBuilder(data[i][j]).toString();
				String str3;
				// Every cell becomes max + 1 characters long; a negative cell is one longer than
				// its measured width, and the padding count absorbs that.
				for (int k = 0; k < max - data[i][j].length() + 1; ++k) {
					str2 = new StringBuilder(str2).insert(0, "~").toString();
				}
				str3 = str2;
				strBuilder.append(str3);
			}
			if (i != mx.row - 1) {
				strBuilder.append("  \n");
			}
		}
		String str = strBuilder.toString();
		// An empty tag gives just the framed block; any other tag is printed on its own line above
		// it.
		if (tag.equals("")) {
			str = new StringBuilder().append("\n").append(str).append("\n").toString();
		}
		else {
			str = new StringBuilder().append("\n").append(tag).append("\n").append(str).append("\n").toString();
		}
		return str;
	}
	static MatElement toMatElement(final Matrix mx, final int i, final int j) {
		return new MatElement(mx.elmt[i][j]);
	}
	/**
	 * Side-by-side join: the result has mx's rows and the summed columns, with mx's cells first.
	 * If the row counts differ the copy is skipped and the all-default mx.row × (mx.col + my.col)
	 * matrix comes back instead of an error.
	 */
	static Matrix hconcat(final Matrix mx, final Matrix my) {
		final int col = mx.col;
		final int r = mx.row;
		final int c = mx.col + my.col;
		final Matrix mz = new Matrix(r, c);
		if (mx.row == my.row) {
			for (int i = 0; i < r; ++i) {
				for (int j = 0; j < col; ++j) {
					mz.elmt[i][j].assign(mx.elmt[i][j]);
				}
				for (int j = col; j < c; ++j) {
					mz.elmt[i][j].assign(my.elmt[i][j - col]);
				}
			}
		}
		return mz;
	}
	/**
	 * Stacking join with my's rows below mx's. Column counts must match; otherwise the all-default
	 * (mx.row + my.row) × mx.col matrix is returned.
	 */
	static Matrix vconcat(final Matrix mx, final Matrix my) {
		final int row = mx.row;
		final int r = mx.row + my.row;
		final int c = mx.col;
		final Matrix mz = new Matrix(r, c);
		if (mx.col == my.col) {
			for (int i = 0; i < row; ++i) {
				for (int j = 0; j < c; ++j) {
                    mz.elmt[i][j].assign(mx.elmt[i][j]);
                }
			}
			for (int i = row; i < r; ++i) {
				for (int j = 0; j < c; ++j) {
                    mz.elmt[i][j].assign(my.elmt[i - row][j]);
                }
			}
		}
		return mz;
	}
	/**
	 * Cell-wise sum sized from mx; my must have at least as many rows and columns or indexing
	 * throws. MatElement.add decides the kind of each sum.
	 */
	static Matrix add(final Matrix mx, final Matrix my) {
		final int m = mx.row;
		final int n = mx.col;
		final Matrix mz = new Matrix(m, n);
		for (int i = 0; i < m; ++i) {
			for (int j = 0; j < n; ++j) {
                mz.elmt[i][j].assign(MatElement.add(mx.elmt[i][j], my.elmt[i][j]));
            }
		}
		return mz;
	}
	/**
	 * Cell-wise difference mx − my, sized like add.
	 */
	static Matrix sub(final Matrix mx, final Matrix my) {
		final int m = mx.row;
		final int n = mx.col;
		final Matrix mz = new Matrix(m, n);
		for (int i = 0; i < m; ++i) {
			for (int j = 0; j < n; ++j) {
                mz.elmt[i][j].assign(MatElement.sub(mx.elmt[i][j], my.elmt[i][j]));
            }
		}
		return mz;
	}
	/**
	 * Cell (i, j) is the sum over k of mx[i][k] · my[k][j]. If mx.col differs from my.row nothing
	 * is computed and the m × q result keeps default cells. Example: [[1, 2], [3, 4]] · [[5], [6]]
	 * gives [[17], [39]].
	 */
	static Matrix mul(final Matrix mx, final Matrix my) {
		final int m = mx.row;
		final int n = mx.col;
		final int p = my.row;
		final int q = my.col;
		final Matrix mz = new Matrix(m, q);
		if (n == p) {
			for (int i = 0; i < m; ++i) {
				for (int j = 0; j < q; ++j) {
					// A fresh accumulator per cell starts at MatElement(0L) and grows through
					// MatElement.add, so each term's kind feeds into the sum.
					final MatElement ez = new MatElement(0L);
					for (int k = 0; k < n; ++k) {
                        ez.assign(MatElement.add(ez, MatElement.mul(mx.elmt[i][k], my.elmt[k][j])));
                    }
					mz.elmt[i][j].assign(ez);
				}
			}
		}
		return mz;
	}
	/**
	 * Scales every cell by d through MatElement.mul; the overload with the scalar first does the
	 * same, so either argument order gives one result.
	 */
	static Matrix mul(final Matrix mx, final double d) {
		final int m = mx.row;
		final int n = mx.col;
		final Matrix mz = new Matrix(m, n);
		for (int i = 0; i < m; ++i) {
			for (int j = 0; j < n; ++j) {
                mz.elmt[i][j].assign(MatElement.mul(mx.elmt[i][j], d));
            }
		}
		return mz;
	}
	static Matrix mul(final double d, final Matrix mx) {
		final int m = mx.row;
		final int n = mx.col;
		final Matrix mz = new Matrix(m, n);
		for (int i = 0; i < m; ++i) {
			for (int j = 0; j < n; ++j) {
                mz.elmt[i][j].assign(MatElement.mul(mx.elmt[i][j], d));
            }
		}
		return mz;
	}
	/**
	 * Frac scaling, in both argument orders, hands the same Frac to MatElement.mul for each cell.
	 */
	static Matrix mul(final Matrix mx, final Frac f) {
		final int m = mx.row;
		final int n = mx.col;
		final Matrix mz = new Matrix(m, n);
		for (int i = 0; i < m; ++i) {
			for (int j = 0; j < n; ++j) {
                mz.elmt[i][j].assign(MatElement.mul(mx.elmt[i][j], f));
            }
		}
		return mz;
	}
	static Matrix mul(final Frac f, final Matrix mx) {
		final int m = mx.row;
		final int n = mx.col;
		final Matrix mz = new Matrix(m, n);
		for (int i = 0; i < m; ++i) {
			for (int j = 0; j < n; ++j) {
                mz.elmt[i][j].assign(MatElement.mul(mx.elmt[i][j], f));
            }
		}
		return mz;
	}
	/**
	 * Complex scaling, in both argument orders, hands the same Cmplx to MatElement.mul for each
	 * cell.
	 */
	static Matrix mul(final Matrix mx, final Cmplx c) {
		final int m = mx.row;
		final int n = mx.col;
		final Matrix mz = new Matrix(m, n);
		for (int i = 0; i < m; ++i) {
			for (int j = 0; j < n; ++j) {
                mz.elmt[i][j].assign(MatElement.mul(mx.elmt[i][j], c));
            }
		}
		return mz;
	}
	static Matrix mul(final Cmplx c, final Matrix mx) {
		final int m = mx.row;
		final int n = mx.col;
		final Matrix mz = new Matrix(m, n);
		for (int i = 0; i < m; ++i) {
			for (int j = 0; j < n; ++j) {
                mz.elmt[i][j].assign(MatElement.mul(mx.elmt[i][j], c));
            }
		}
		return mz;
	}
	/**
	 * Divides every cell by d; a zero d is passed on to MatElement.div, which decides the outcome.
	 */
	static Matrix div(final Matrix mx, final double d) {
		final int m = mx.row;
		final int n = mx.col;
		final Matrix mz = new Matrix(m, n);
		for (int i = 0; i < m; ++i) {
			for (int j = 0; j < n; ++j) {
                mz.elmt[i][j].assign(MatElement.div(mx.elmt[i][j], d));
            }
		}
		return mz;
	}
	static Matrix div(final Matrix mx, final Frac f) {
		final int m = mx.row;
		final int n = mx.col;
		final Matrix mz = new Matrix(m, n);
		for (int i = 0; i < m; ++i) {
			for (int j = 0; j < n; ++j) {
                mz.elmt[i][j].assign(MatElement.div(mx.elmt[i][j], f));
            }
		}
		return mz;
	}
	static Matrix div(final Matrix mx, final Cmplx c) {
		final int m = mx.row;
		final int n = mx.col;
		final Matrix mz = new Matrix(m, n);
		for (int i = 0; i < m; ++i) {
			for (int j = 0; j < n; ++j) {
                mz.elmt[i][j].assign(MatElement.div(mx.elmt[i][j], c));
            }
		}
		return mz;
	}
	/**
	 * n × n identity whose cells have text, value, frac, cmplx and kind all set by hand, kind 202
	 * on every cell, so code reading any one of those fields sees the same 1 or 0;
	 * QRdecomposition, for instance, reads Q's cmplx parts directly.
	 */
	private static Matrix identityMatrix(final int n) {
		final Matrix mz = new Matrix(n, n);
		for (int i = 0; i < n; ++i) {
			for (int j = 0; j < n; ++j) {
				if (i == j) {
					mz.elmt[i][j].text = "1";
					mz.elmt[i][j].value = 1.0;
					mz.elmt[i][j].frac = new Frac(1L);
					mz.elmt[i][j].cmplx = new Cmplx(1.0, 0.0);
					mz.elmt[i][j].kind = 202;
				}
				else {
					mz.elmt[i][j].text = "0";
					mz.elmt[i][j].value = 0.0;
					mz.elmt[i][j].frac = new Frac();
					mz.elmt[i][j].cmplx = new Cmplx();
					mz.elmt[i][j].kind = 202;
				}
			}
		}
		return mz;
	}
	/**
	 * Column-vector inner product xᵀ · conj(y), taken as the single cell of a 1 × 1 product; the
	 * second argument is the conjugated one. Example: x = (1, 2), y = (3, 4) gives 1·3 + 2·4 = 11.
	 * For inputs with more than one column only the top-left cell of the product is returned.
	 */
	static MatElement innerProduct(final Matrix mx, final Matrix my) {
		return new MatElement(mul(transpose(mx), my.conjugate()).elmt[0][0]);
	}
	/**
	 * x · conj(y)ᵀ: an m-vector and an n-vector give an m × n matrix. Example: x = (1, 2), y = (3,
	 * 4) gives [[3, 4], [6, 8]].
	 */
	static Matrix outerProduct(final Matrix mx, final Matrix my) {
		return mul(mx, transpose(my.conjugate()));
	}
	/**
	 * Cross product of two column vectors by cyclic indexing: component i is x[i+1]·y[i+2] −
	 * x[i−1]·y[i−2] with indices mod m. For m = 3 and i = 0 that is x1·y2 − x2·y1, the usual first
	 * component. Each result cell is the element returned by MatElement.sub, put in place of the
	 * default one.
	 */
	static Matrix crossProduct(final Matrix mx, final Matrix my) {
		final int m = mx.row;
		final Matrix mz = new Matrix(m, 1);
		for (int i = 0; i < m; ++i) {
			mz.elmt[i][0] = MatElement.sub(MatElement.mul(mx.elmt[(i + 1) % m][0], my.elmt[(i + 2) % m][0]), MatElement.mul(mx.elmt[(i + m - 1) % m][0], my.elmt[(i + m - 2) % m][0]));
		}
		return mz;
	}
	/**
	 * The result is col × row, with cell (i, j) of mx copied into (j, i).
	 */
	static Matrix transpose(final Matrix mx) {
		final int m = mx.row;
		final int n = mx.col;
		final Matrix mz = new Matrix(n, m);
		for (int j = 0; j < n; ++j) {
			for (int i = 0; i < m; ++i) {
                mz.elmt[j][i].assign(mx.elmt[i][j]);
            }
		}
		return mz;
	}
	/**
	 * Cofactor matrix: for each (i, j) the minor drops row i and column j, and its determinant is
	 * signed by (−1)^(i+j). Example: [[a, b], [c, d]] gives [[d, −c], [−b, a]]. Each minor's
	 * determinant is itself a full cofactor expansion, so the cost rises steeply with size.
	 */
	static Matrix cofactor(final Matrix mx) {
		final int m = mx.row;
		final int n = mx.col;
		final Matrix mz = new Matrix(m, n);
		for (int i = 0; i < m; ++i) {
			for (int j = 0; j < n; ++j) {
				// minor of element (i, j)
				final Matrix my = new Matrix(m - 1, n - 1);
				// p walks mx's rows and q its columns in order, stepping over row i and column j,
				// so the minor keeps the original order of the remaining cells.
				int p = 0;
				int q = 0;
				for (int ii = 0; ii < m - 1; ++ii) {
					if (p == i) {
						++p;
					}
					if (p == m) {
						p = 0;
					}
					for (int jj = 0; jj < n - 1; ++jj) {
						if (q == j) {
							++q;
						}
						if (q == n) {
							q = 0;
						}
						my.elmt[ii][jj].assign(mx.elmt[p][q]);
						++q;
					}
					q = 0;
					++p;
				}
				// Math.pow(−1, i + j) is a double ±1, so the sign reaches the cell through the
				// double overload of MatElement.mul.
				mz.elmt[i][j].assign(MatElement.mul(determinant(my, my.row), Math.pow(-1.0, i + j)));
			}
		}
		return mz;
	}
	/**
	 * Adjugate: the transpose of the cofactor matrix, which inverse divides by the determinant.
	 */
	static Matrix adjoint(final Matrix mx) {
		return transpose(cofactor(mx));
	}
	/**
	 * Conjugate transpose Aᴴ, built from a transposed copy conjugated with the private instance
	 * method.
	 */
	static Matrix hermitianAdjoint(final Matrix mx) {
		return transpose(mx).conjugate();
	}
	/**
	 * The inverse is adjoint/det. The division type follows the determinant's kind, so a fractional
	 * determinant keeps exact fractions. A zero determinant is not checked.
	 */
	static Matrix inverse(final Matrix mx) {
		final int m = mx.row;
		final int n = mx.col;
		final Matrix mz = new Matrix(m, n);
		final MatElement mez = new MatElement();
		// Determinant first, then the adjoint, whose cells mz takes over. Example: [[4, 7], [2,
		// 6]] has determinant 10 and adjoint [[6, −7], [−2, 4]], so the inverse is [[0.6, −0.7],
		// [−0.2, 0.4]].
		mez.assign(determinant(mx, m));
		mz.assign(adjoint(mx));
		if (mez.kind == 202) {
            mz.assign(div(mz, mez.value));
        }
		else if (mez.kind == 162) {
            mz.assign(div(mz, mez.frac));
        }
		else if (mez.kind == 163) {
            mz.assign(div(mz, mez.cmplx));
        }
		return mz;
	}
	/**
	 * Entry point for A = P·D·P⁻¹. ansNo 3 computes and stores P, D and P⁻¹ in Result[0..2]; ansNo
	 * −2 computes and stores only D, in Result[0]. Any other value computes nothing and just reads
	 * the slots, so 1 or 2 after a 3 returns the stored P or D.
	 */
	static Matrix diag(final Matrix mx, final int ansNo) {
		final int n = mx.row;
		Matrix D = new Matrix(n, n);
		Matrix IP = new Matrix(n, n);
		Matrix P = new Matrix(n, n);
		if (ansNo == 3) {
			diagonalize(mx, P, D, IP);
			Matrix.Result[0] = new Matrix(P);
			Matrix.Result[1] = new Matrix(D);
			Matrix.Result[2] = new Matrix(IP);
		}
		else if (ansNo == -2) {
			diagonalize(mx, P, D, IP);
			Matrix.Result[0] = new Matrix(D);
		}
		// 1 gives Result[0], 2 Result[1], 3 Result[2], anything else Result[0]. So ansNo 3 itself
		// returns P⁻¹ and ansNo −2 returns D; before any computing call the slot is still null.
		return (ansNo == 1) ? Matrix.Result[0] : ((ansNo == 2) ? Matrix.Result[1] : ((ansNo == 3) ? Matrix.Result[2] : Matrix.Result[0]));
	}
	/**
	 * Fills the caller's P with eigenvectors as unnormalized columns, D with the eigenvalues on
	 * its diagonal in the order the eigen solver sorted them, and IP with the inverse of P. n
	 * comes from A's row count.
	 */
	static void diagonalize(final Matrix A, final Matrix P, final Matrix D, final Matrix IP) {
		final int n = A.row;
        Cmplx[] x = new Cmplx[n];
        for (int i = 0; i < n; ++i) {
        	x[i] = new Cmplx();
        }
		// P⁻¹ is computed only when the eigen solver reports success; otherwise IP keeps its
		// default cells while D is still filled from x with whatever the solver left there.
		if (eigenValueAndVector(A, P, false, x)) {
			IP.assign(inverse(P));
		}
		// D's cells are replaced with new elements: eigenvalues as complex elements on the
		// diagonal and integer zeros elsewhere.
		for (int i = 0; i < n; ++i) {
			for (int j = 0; j < n; ++j) {
                if (i == j) {
                    D.elmt[i][j] = new MatElement(x[i]);
                }
                else {
                    D.elmt[i][j] = new MatElement(0L);
                }
            }
		}
	}
	/**
	 * Integer power of a square matrix: n = 0 gives the identity, n = 1 a copy, and larger n uses
	 * repeated squaring.
	 */
	static Matrix power(final Matrix A, final int n) {
		final int m = A.row;
		Matrix Z = new Matrix(m, m);
		if (n == 0) {
            Z = identityMatrix(m);
        }
		else if (n == 1) {
            Z = new Matrix(A);
        }
		else {
			// binary exponentiation: B[i] = A^(2^(i-1))
			final String str = Integer.toBinaryString(n);
			final int b = str.length();
			final Matrix[] B = new Matrix[b + 1];
            B[0] = new Matrix(identityMatrix(m));
            B[1] = new Matrix(A);
			for (int i = 2; i < b + 1; i++) {
                B[i] = new Matrix(mul(B[i -1], B[i -1]));
            }
            Z.assign(B[0]);
			// The binary string is read from its most significant digit; digit i has weight
			// 2^(b−1−i), which is the power held in B[b − i]. Example: n = 5 is '101', so B[1] =
			// A, B[2] = A², B[3] = A⁴; digit 0 gives Z = A⁴ and digit 2 gives Z = A⁴·A = A⁵.
			for (int i = 0; i < b; i++) {
                if (str.charAt(i) == '1') {
                    Z.assign(mul(Z, B[b - i]));
                }
            }
		}
		return Z;
	}
	/**
	 * Determinant of the whole matrix, using its row count as the order and working on a copy.
	 */
	static MatElement det(final Matrix mx) {
		final int m = mx.row;
		final Matrix A = new Matrix(mx);
		return determinant(A, m);
	}
    /**
     * Determinant of the leading m × m block of A: direct formulas for m = 1 and 2, cofactor
     * expansion along row 0 beyond that. m = 0 skips the expansion loop and returns zero. The
     * recursion's cost grows roughly like m!.
     */
    static MatElement determinant(final Matrix A, final int m) {
        // B is one minor buffer reused for every column jj at this level; each recursive call
        // finishes before the next minor overwrites it, and each level allocates its own.
        Matrix B = new Matrix(m, m);
		final MatElement det = new MatElement(0L);
        if (m == 1) {
        	det.assign(A.elmt[0][0]);
        }
        else if (m == 2) {
            det.assign(MatElement.sub(MatElement.mul(A.elmt[0][0], A.elmt[1][1]), MatElement.mul(A.elmt[0][1], A.elmt[1][0])));
        }
        else {
        	// Laplace expansion along the first row
		    for (int jj = 0; jj < m; ++jj) {
        		// h and k fill B row by row from rows 1..m−1 of A, skipping column jj; k wraps to
        		// the next row of B after m−1 entries.
        		int h = 0;
        		int k = 0;
        		for (int i = 1; i < m; ++i) {
        			for (int j = 0; j < m; ++j) {
        				if (j != jj) {
                            B.elmt[h][k].assign(A.elmt[i][j]);
        					++k;
        					if (k == m - 1) {
        						++h;
        						k = 0;
        					}
        				}
        			}
        		}
        		// Adds (−1)^jj · A[0][jj] · det(minor). Example: [[1, 2, 3], [4, 5, 6], [7, 8,
        		// 10]] gives 1·(50 − 48) − 2·(40 − 42) + 3·(32 − 35) = 2 + 4 − 9 = −3.
        		det.assign(MatElement.add(det, MatElement.mul(MatElement.mul(A.elmt[0][jj], Math.pow(-1.0, jj)), determinant(B, m - 1))));
		    }
        }
		return det;
    }
	/**
	 * Gaussian elimination on a copy, using modulus cmplx.r with threshold 1e-15. A column with no
	 * usable pivot is replaced by the last active column and rank drops by one. r is stepped back
	 * so the same position is tried again.
	 */
	static int rank(final Matrix mx) {
		final int m = mx.row;
		final int n = mx.col;
		// rank starts at min(m, n) and only ever decreases; it also bounds the columns each step
		// touches.
		int rank = Math.min(m, n);
		final MatElement mult = new MatElement(0L);
		final Matrix mz = new Matrix(mx);
		for (int r = 0; r < rank; ++r) {
			// A pivot counts as zero when its modulus cmplx.r is 1e-15 or less, so real cells are
			// judged through their cmplx field as well.
			if (!(mz.elmt[r][r].cmplx.r > 1.0E-15)) {
				boolean reduce = true;
				final MatElement temp = new MatElement();
				for (int i = r + 1; i < m; ++i) {
					if (mz.elmt[i][r].cmplx.r > 1.0E-15) {
						// Only the first rank columns of rows r and i are swapped; columns past
						// rank have already been retired.
						for (int j = 0; j < rank; ++j) {
							temp.assign(mz.elmt[r][j]);
							mz.elmt[r][j].assign(mz.elmt[i][j]);
							mz.elmt[i][j].assign(temp);
						}
						reduce = false;
						break;
					}
				}
				// With no usable entry below the diagonal in column r, the column is treated as
				// dependent: rank shrinks and the last active column moves into position r.
				if (reduce) {
					--rank;
					for (int i = 0; i < m; ++i) {
                        mz.elmt[i][r].assign(mz.elmt[i][rank]);
                    }
				}
				// Stepping r back makes the loop retry the same position, now holding either a
				// swapped-in pivot row or the replacement column.
				--r;
			}
			else {
				// Gauss–Jordan step: column r is cleared in every other row, above as well as
				// below the pivot. Example: [[1, 2], [2, 4]] becomes [[1, 2], [0, 0]]; the next
				// position has no pivot, rank drops to 1 and the loop ends.
				for (int c = 0; c < m; ++c) {
					if (c != r) {
						mult.assign(MatElement.div(mz.elmt[c][r], mz.elmt[r][r]));
						for (int j = 0; j < rank; ++j) {
                            mz.elmt[c][j].assign(MatElement.sub(mz.elmt[c][j], MatElement.mul(mz.elmt[r][j], mult)));
                        }
					}
				}
			}
		}
		return rank;
	}
	/**
	 * Sums the diagonal for i below the row count, so the matrix needs at least as many columns as
	 * rows; a 0 × 0 matrix gives MatElement(0L).
	 */
	static MatElement trace(final Matrix mx) {
		final MatElement sum = new MatElement(0L);
		for (int i = 0; i < mx.row; ++i) {
            sum.assign(MatElement.add(sum, mx.elmt[i][i]));
        }
		return sum;
	}
	/**
	 * Classical Gram–Schmidt on the columns. Projections use only the real part value of the inner
	 * product. A dependent column gives a zero norm and a division by zero.
	 */
	static Matrix gramschmidt(final Matrix mx) {
		final int m = mx.row;
		final Matrix mz = new Matrix(m, m);
		final Matrix[] a = new Matrix[m];
		final Matrix[] u = new Matrix[m];
		final Matrix[] v = new Matrix[m];
		final Matrix s = new Matrix(m, 1);
		// a[i] will hold column i of mx as an m × 1 vector, v[i] the residual before scaling and
		// u[i] the orthonormal result; s collects projections.
		for (int i = 0; i < m; ++i) {
			a[i] = new Matrix(m, 1);
			u[i] = new Matrix(m, 1);
			v[i] = new Matrix(m, 1);
			s.elmt[i][0] = new MatElement(0L);
		}
		for (int i = 0; i < m; ++i) {
            for (int j = 0; j < m; j++) {
                a[i].elmt[j][0].assign(mx.elmt[j][i]);
            }
        }
        // The first column is only scaled to unit length. Example: columns (3, 4) and (1, 0) give
        // u0 = (0.6, 0.8); then s = 0.6·u0 = (0.36, 0.48), v1 = (0.64, −0.48) and u1 = (0.8,
        // −0.6).
        u[0].assign(div(a[0], norm(a[0])));
		for (int k = 1; k < m; k++) {
			for (int i = 0; i < m; i++) {
                // s gets new zero cells for each column k, so earlier projections do not leak into
                // the next one.
                s.elmt[i][0] = new MatElement(0L);
            }
			for (int i = 0; i <= k - 1; i++) {
                // Adds ⟨a[k], u[i]⟩ · u[i] for every earlier u[i], all taken against the original
                // column a[k], which is the classical rather than the modified form.
                s.assign(add(s, mul(innerProduct(a[k], u[i]).value, u[i])));
            }
            v[k].assign(sub(a[k], s));
            u[k].assign(div(v[k], norm(v[k])));
		}
		for (int i = 0; i < m; ++i) {
            for (int j = 0; j < m; j++) {
                // Output column i is u[i]; m comes from the row count and serves as both
                // dimensions.
                mz.elmt[j][i].assign(u[i].elmt[j][0]);
            }
        }
		return mz;
	}
	/**
	 * Euclidean length from the inner product with itself: for complex x, xᵀ·conj(x) is Σ|xᵢ|², so
	 * its real part is the squared length. Example: (3, 4) gives √25 = 5.
	 */
	static double norm(final Matrix mx) {
		return Math.sqrt(innerProduct(mx, mx).value);
	}
	/**
	 * ansNo 2 computes eigenvalues and eigenvectors, storing the values as an n × 1 column in
	 * Result[0] and the normalized vectors in Result[1]. ansNo −1 computes both but keeps only the
	 * column. Other values only read: 1 returns Result[0], 2 Result[1], anything else Result[0]. A
	 * failed solve is not reported.
	 */
	static Matrix eigen(final Matrix mx, final int ansNo) {
		final int n = mx.row;
		final Matrix mw = new Matrix(n, n);
        Cmplx[] ev = new Cmplx[n];
        for (int i = 0; i < n; i++) {
            ev[i] = new Cmplx();
        }
		if (ansNo == 2) {
            eigenValueAndVector(mx, mw, true, ev);
			Matrix.Result[0] = new Matrix(n, 1);
			for (int i = 0; i < n; i++) {
                Matrix.Result[0].elmt[i][0] = new MatElement(ev[i]);
            }
            Matrix.Result[1] = new Matrix(mw);
		}
		else if (ansNo == -1) {
            eigenValueAndVector(mx, mw, true, ev);
			Matrix.Result[0] = new Matrix(n, 1);
			for (int i = 0; i < n; i++) {
                Matrix.Result[0].elmt[i][0] = new MatElement(ev[i]);
            }
		}
		return (ansNo == 1) ? Matrix.Result[0] : ((ansNo == 2) ? Matrix.Result[1] : Matrix.Result[0]);
	}
	/**
	 * Runs the eigen solver with tolerance 1e-12 and at most 1000 iterations and returns its
	 * success flag; eigenvalues go to eigenValue and eigenvectors to the columns of eigenVector.
	 */
	static boolean eigenValueAndVector(final Matrix mx, final Matrix eigenVector, final boolean normalize, final Cmplx[] eigenValue) {
		boolean z = false;
        int n = mx.row;
        int iter = 1000;
        double eps = 1.0E-12;
		if (findEigenvalueAndEigenvector(n, eps, iter, mx, eigenVector, normalize, eigenValue)) {
			for (int i = 0; i < mx.row; i++) {
                for (int j = 0; j < mx.col; j++) {
                }
            }
			z = true;
		}
		return z;
	}
	/**
	 * Jacobi rotations for a real symmetric matrix, reading only each cell's value. a is copied
	 * into a1 and x1 starts as the identity; each step zeroes the largest off-diagonal entry of a1
	 * with a plane rotation and applies the same rotation to x1. At convergence a1's diagonal
	 * holds the eigenvalues and x1's columns the unit eigenvectors. After iter steps without
	 * convergence it returns false, leaving a1 and x1 at their last state.
	 */
	static boolean jacobi(final int n, final double eps, final int iter, final Matrix a, final Matrix a1, final Matrix x1) {
		int k = 0;
		int p = 0;
		int q = 0;
		final Matrix a2 = new Matrix(n, n);
		final Matrix x2 = new Matrix(n, n);
		for (int i = 0; i < n; ++i) {
			for (int j = 0; j < n; ++j) {
                a1.elmt[i][j].assign(a.elmt[i][j]);
                x1.elmt[i][j].assign(new MatElement(0L));
            }
			x1.elmt[i][i].assign(new MatElement(1L));
		}
		boolean converged = false;
		while (!converged && k < iter) {
			// pick the largest off-diagonal element
			double max = 0.0;
			for (int i = 0; i < n; ++i) {
				for (int j = 0; j < n; ++j) {
					// The scan covers both triangles and ties keep the first position in row-major
					// order, so for a symmetric matrix p < q.
					if (j != i && Math.abs(a1.elmt[i][j].value) > max) {
						max = Math.abs(a1.elmt[i][j].value);
						p = i;
						q = j;
					}
				}
			}
			// Convergence is reached once every off-diagonal |value| is below eps. Eigenvector
			// columns with zero norm are left unscaled.
			if (max < eps) {
				converged = true;
				for (int j = 0; j < n; ++j) {
					double sum = 0.0;
					for (int i = 0; i < n; ++i) {
                        sum += x1.elmt[i][j].value * x1.elmt[i][j].value;
                    }
					final double d = Math.sqrt(sum);
					for (int i = 0; i < n; ++i) {
                        if (d != 0.0) {
                            x1.elmt[i][j].assign(MatElement.div(x1.elmt[i][j], d));
                        }
                    }
				}
			}
			else {
				// s = −a[p][q] and t = (a[p][p] − a[q][q]) / 2 give v = |cos 2θ|, sn = sin θ by
				// the half-angle formula with its sign from s·t, and cs = cos θ. Example: [[2, 1],
				// [1, 2]] has s = −1, t = 0, so sn = cs = √0.5, and the new diagonal is 1 + 1 − 1
				// = 1 and 1 + 1 + 1 = 3, the eigenvalues, after one step.
				final double s = -a1.elmt[p][q].value;
				final double t = 0.5 * MatElement.sub(a1.elmt[p][p], a1.elmt[q][q]).value;
				final double v = Math.abs(t) / Math.sqrt(s * s + t * t);
				double sn = Math.sqrt(0.5 * (1.0 - v));
				if (s * t < 0.0) {
					sn = -sn;
				}
				final double cs = Math.sqrt(1.0 - sn * sn);
				// a2 is built from a1 in full: rows p and q are recombined, every other row
				// changes only in columns p and q, and a2[p][q] and a2[q][p] are set to exact
				// zeros.
				for (int i = 0; i < n; ++i) {
					if (i == p) {
						for (int j = 0; j < n; ++j) {
							if (j == p) {
								a2.elmt[p][p].assign(MatElement.sub(MatElement.add(MatElement.mul(a1.elmt[p][p], cs * cs), MatElement.mul(a1.elmt[q][q], sn * sn)), MatElement.mul(a1.elmt[p][q], 2.0 * sn * cs)));
							}
							else if (j == q) {
								a2.elmt[p][q].assign(new MatElement(0L));
							}
							else {
								a2.elmt[p][j].assign(MatElement.sub(MatElement.mul(a1.elmt[p][j], cs), MatElement.mul(a1.elmt[q][j], sn)));
							}
						}
					}
					else if (i == q) {
						for (int j = 0; j < n; ++j) {
							if (j == q) {
								a2.elmt[q][q].assign(MatElement.add(MatElement.add(MatElement.mul(a1.elmt[p][p], sn * sn), MatElement.mul(a1.elmt[q][q], cs * cs)), MatElement.mul(a1.elmt[p][q], 2.0 * sn * cs)));
							}
							else if (j == p) {
								a2.elmt[q][p].assign(new MatElement(0L));
							}
							else {
								a2.elmt[q][j].assign(MatElement.add(MatElement.mul(a1.elmt[q][j], cs), MatElement.mul(a1.elmt[p][j], sn)));
							}
						}
					}
					else {
						for (int j = 0; j < n; ++j) {
							if (j == p) {
								a2.elmt[i][p].assign(MatElement.sub(MatElement.mul(a1.elmt[i][p], cs), MatElement.mul(a1.elmt[i][q], sn)));
							}
							else if (j == q) {
								a2.elmt[i][q].assign(MatElement.add(MatElement.mul(a1.elmt[i][q], cs), MatElement.mul(a1.elmt[i][p], sn)));
							}
							else {
								a2.elmt[i][j].assign(a1.elmt[i][j]);
							}
						}
					}
				}
				// The rotation acts only on x1's columns p and q, so x1 accumulates the product of
				// all rotations so far.
				for (int i = 0; i < n; ++i) {
					for (int j = 0; j < n; ++j) {
						if (j == p) {
							x2.elmt[i][p].assign(MatElement.sub(MatElement.mul(x1.elmt[i][p], cs), MatElement.mul(x1.elmt[i][q], sn)));
						}
						else if (j == q) {
							x2.elmt[i][q].assign(MatElement.add(MatElement.mul(x1.elmt[i][q], cs), MatElement.mul(x1.elmt[i][p], sn)));
						}
						else {
							x2.elmt[i][j].assign(x1.elmt[i][j]);
						}
					}
				}
				++k;
				// a1 and x1 take the new values only after a2 and x2 are both complete, since the
				// formulas above read the old a1 and x1 throughout.
				for (int i = 0; i < n; ++i) {
					for (int j = 0; j < n; ++j) {
						a1.elmt[i][j].assign(a2.elmt[i][j]);
						x1.elmt[i][j].assign(x2.elmt[i][j]);
					}
				}
			}
		}
		return converged;
	}
	/**
	 * Eigenvalues of A by the Faddeev–LeVerrier recurrence followed by a polynomial root finder;
	 * the roots land in x, sorted and rounded by how many cluster together. Any exception inside
	 * is swallowed and reported as false, with x possibly half filled.
	 */
	static boolean findEigenvalue(final int n, final double eps, final int iter, final Matrix A, final Cmplx[] x) {
		boolean z = false;
		try {
			final Matrix I1 = new Matrix(identityMatrix(n));
			final Matrix[] B = new Matrix[n + 1];
			for (int i = 0; i <= n; i++) {
				B[i] = new Matrix(n, n);
				for (int j = 0; j < n; ++j) {
					for (int k = 0; k < n; ++k){
                        B[i].elmt[j][k] = new MatElement(0L);
                    }
				}
			}
			final MatElement[] p = new MatElement[n+1];
			for (int i = 0; i <= n; i++) {
                p[i] = new MatElement(0L);
            }
			Cmplx[] a = new Cmplx[n + 1];
			for (int i = 0; i < n + 1; i++) {
                a[i] = new Cmplx();
            }
			// coefficients of the characteristic polynomial
	        B[1].assign(A);
	        p[1].assign(trace(B[1]));
	        // B1 = A and p1 = tr A, then Bk = A·(B(k−1) − p(k−1)·I) and pk = tr Bk / k. Example: A
	        // = [[2, 1], [1, 2]] gives p1 = 4, B2 = [[−3, 0], [0, −3]] and p2 = −3.
	        for (int i = 2; i <= n; i++) {
	            B[i].assign(mul(A, sub(B[i - 1], mul(I1, p[i - 1].cmplx))));
	            p[i].assign(MatElement.div(trace(B[i]), i));
	        }
			// The characteristic polynomial λⁿ − p1·λⁿ⁻¹ − … − pn, coefficients from the highest
			// power down; the example becomes 1, −4, 3, that is λ² − 4λ + 3 with roots 3 and 1.
			a[0].assign(new Cmplx(1.0, 0.0));
			for (int i = 1; i <= n; i++) {
                a[i].assign(Cmplx.neg(p[i].cmplx));
            }
			// Function1.dka receives the coefficients, degree, tolerance and iteration cap, and
			// the code after it treats the n values left in x as the roots.
			Function1.dka(a, n, eps, iter, x);
			Cmplx temp = new Cmplx();
			// Exchange sort: descending real part, and for real parts within ZERO_THRESHOLD,
			// descending imaginary part, so a conjugate pair lists +i before −i.
			for (int i = 0; i < n - 1; i++) {
				for (int j = i + 1; j < n; j++) {
					if (x[i].x < x[j].x) {
						temp.assign(x[i]);
						x[i].assign(x[j]);
						x[j].assign(temp);
					}
					else if (Math.abs(x[i].x - x[j].x) < Matrix.ZERO_THRESHOLD && x[i].y < x[j].y) {
						temp.assign(x[i]);
						x[i].assign(x[j]);
						x[j].assign(temp);
					}
				}
            }
			// count multiplicities to choose the rounding precision
			final int[] flg = new int[n];
			final int[] cnt = new int[n];
			for (int i = 0; i < n; ++i) {
				flg[i] = 0;
				cnt[i] = 1;
			}
			// For each root not yet in a group, every later root whose modulus r is within 0.001
			// of it joins the group and raises count; all members then receive the group size in
			// cnt.
			for (int i = 0; i < n - 1; ++i) {
				if (flg[i] == 0) {
					int count = 1;
					for (int j = i + 1; j < n; j++) {
						// A later root that is the conjugate of a non-real x[i] is not counted as
						// a repeat of it, so a simple pair a ± bi is not taken for a double root.
						if (!(Math.abs(x[i].y) > Matrix.ZERO_THRESHOLD) || !(Cmplx.abs(Cmplx.sub(x[i], Cmplx.conj(x[j]))) < Matrix.ZERO_THRESHOLD)) {
							if (Math.abs(x[i].r - x[j].r) < 0.001) {
								flg[i] = 1;
								flg[j] = 1;
								++count;
							}
						}
					}
					cnt[i] = count;
					for (int j = i + 1; j < n; ++j) {
						if (flg[j] == 1) {
                            cnt[j] = count;
                        }
					}
				}
			}
			// The rounding depth follows the group size: 12 decimals for single roots, 5 for
			// double, 3 for triple or more, so near-equal copies of a repeated root come out
			// equal. findEigenvalueAndEigenvector relies on that equality to group them.
			for (int i = 0; i < n; ++i) {
				if (cnt[i] == 1) {
                    x[i].assign(x[i].round(12));
                }
				else if (cnt[i] == 2) {
                    x[i].assign(x[i].round(5));
                }
				else if (cnt[i] == 3) {
                    x[i].assign(x[i].round(3));
                }
				else {
                    x[i].assign(x[i].round(3));
                }
			}
			z = true;
		}
		catch (Exception ex) {}
		return z;		
	}
	/**
	 * Eigenvalues as in findEigenvalue, then one eigenvector per eigenvalue written into V's
	 * columns. For each distinct λ the method row-reduces A − λI, writes each unknown as text in
	 * terms of the free unknowns, substitutes seed values from initP and evaluates the text with
	 * Parser2. A repeated λ yields one column per repeat, each from a different seed row.
	 * Exceptions are swallowed and reported as false.
	 */
	static boolean findEigenvalueAndEigenvector(final int n, final double eps, final int iter, final Matrix A, final Matrix V, boolean normalize, final Cmplx[] x) {
		boolean z = false;
		try {
			final Parser2 parser = new Parser2();
			final Matrix I1 = new Matrix(identityMatrix(n));
			final Matrix[] B = new Matrix[n + 1];
			for (int i = 0; i <= n; i++) {
				B[i] = new Matrix(n, n);
				for (int j = 0; j < n; ++j) {
					for (int k = 0; k < n; ++k){
                        B[i].elmt[j][k] = new MatElement(0L);
                    }
				}
			}
			final MatElement[] p = new MatElement[n+1];
			for (int i = 0; i < n + 1; i++) {
                p[i] = new MatElement(0L);
            }
			Cmplx[] a = new Cmplx[n + 1];
			for (int i = 0; i < n + 1; i++) {
                a[i] = new Cmplx();
            }
			final Matrix D = new Matrix(n, n);
			final Matrix C = new Matrix(n, n);
			final String[] vs = new String[n];
			for (int i = 0; i < n; ++i) {
                vs[i] = "";
            }
			final String[] vs1 = new String[n];
			for (int i = 0; i < n; ++i) {
                vs1[i] = "";
            }
			final Cmplx[] v = new Cmplx[n];
			for (int i = 0; i < n; ++i) {
                v[i] = new Cmplx();
            }
	        B[1].assign(A);
	        p[1].assign(trace(B[1]));
	        for (int i = 2; i <= n; i++) {
	            B[i].assign(mul(A, sub(B[i - 1], mul(I1, p[i - 1].cmplx))));
	            p[i].assign(MatElement.div(trace(B[i]), i));
	        }
			a[0].assign(new Cmplx(1.0, 0.0));
			for (int i = 1; i <= n; i++) {
                a[i].assign(Cmplx.neg(p[i].cmplx));
            }
			Function1.dka(a, n, eps, iter, x);
			Cmplx temp = new Cmplx();
			for (int i = 0; i < n - 1; i++) {
				for (int j = i + 1; j < n; j++) {
					if (x[i].x < x[j].x) {
						temp.assign(x[i]);
						x[i].assign(x[j]);
						x[j].assign(temp);
					}
					else if (Math.abs(x[i].x - x[j].x) < Matrix.ZERO_THRESHOLD && x[i].y < x[j].y) {
						temp.assign(x[i]);
						x[i].assign(x[j]);
						x[j].assign(temp);
					}
				}
            }
			final int[] flg = new int[n];
			final int[] cnt = new int[n];
			for (int i = 0; i < n; ++i) {
				flg[i] = 0;
				cnt[i] = 1;
			}
			for (int i = 0; i < n - 1; ++i) {
				if (flg[i] == 0) {
					int count = 1;
					for (int j = i + 1; j < n; j++) {
						if (!(Math.abs(x[i].y) > Matrix.ZERO_THRESHOLD) || !(Cmplx.abs(Cmplx.sub(x[i], Cmplx.conj(x[j]))) < Matrix.ZERO_THRESHOLD)) {
							if (Math.abs(x[i].r - x[j].r) < 0.001) {
								flg[i] = 1;
								flg[j] = 1;
								++count;
							}
						}
					}
					cnt[i] = count;
					for (int j = i + 1; j < n; ++j) {
						if (flg[j] == 1) {
                            cnt[j] = count;
                        }
					}
				}
			}
			for (int i = 0; i < n; ++i) {
				if (cnt[i] == 1) {
                    x[i].assign(x[i].round(12));
                }
				else if (cnt[i] == 2) {
                    x[i].assign(x[i].round(5));
                }
				else if (cnt[i] == 3) {
                    x[i].assign(x[i].round(3));
                }
				else {
                    x[i].assign(x[i].round(3));
                }
			}
			// Any eigenvalue with an imaginary part over 1e-4 turns normalization off for every
			// vector of this call, not only its own.
			for (int i = 0; i < n; ++i) {
				if (Math.abs(x[i].y) > 1.0E-4) {
                    normalize = false;
                    break;
				}
			}
			// pidx lists the indexes of the current eigenvalue's free unknowns, highest first.
			final int[] pidx = new int[n];
			for (int i = 0; i < n; ++i) {
                int result = 1;
                int kk = 0;
				// Equal neighbours form a group, since the sort and rounding put copies next to
				// each other: result counts them, kk counts the extras, and i jumps to the group's
				// last index so the group is handled once.
				if (i < n - 1 && x[i].equals(x[i + 1])) {
					++result;
					++kk;
					for (int k = i + 2; k < n && x[i].equals(x[k]); ++k, ++result, ++kk){}
					// C = rref(A − λI), rounded to 12 decimals so near-zero entries compare equal
					// to Cmplx.zero.
					D.assign(sub(A, mul(I1, x[i])));
					C.assign(rref(D).round(12));
					i += kk;
				}
				else {
					D.assign(sub(A, mul(I1, x[i])));
					C.assign(rref(D).round(12));
				}
				// express each unknown of (A - xI)v = 0 as a string in the free variables
				for (int r = n - 1; r >= 0; --r) {
					// zero is true when row r of C has no nonzero entry off the diagonal.
					boolean zero = true;
					for (int c = 0; c < n; ++c) {
                        if (c != r && !C.elmt[r][c].cmplx.equals(Cmplx.zero)) {
                            zero = false;
                            break;
                        }
                    }
					for (int c = 0; c < n; ++c) {
						if (c == r) {
							// Leading 1 on the diagonal: xr = −Σ C[r][cc]·x_cc over the other
							// nonzero columns, stored as text such as '(0.5)x2+(-1.0)x3'; a row
							// with nothing else gives '0'.
							if (C.elmt[r][c].cmplx.equals(Cmplx.plus1)) {
								if (zero) {
									vs[r] = "0";
								}
								else {
									vs[r] = "";
									for (int cc = 0; cc < n; ++cc) {
										if (cc != r && !C.elmt[r][cc].cmplx.equals(Cmplx.zero)) {
											if (vs[r].equals("")) {
												if (C.elmt[r][cc].cmplx.y == 0.0) {
													vs[r] = "(" + Double.toString(-C.elmt[r][cc].cmplx.x) + ")x" + Integer.toString(cc);
												}
												else {
													vs[r] = "(" + Cmplx.toString1(Cmplx.neg(C.elmt[r][cc].cmplx)) + ")x" + Integer.toString(cc);
												}
											}
											else if (C.elmt[r][cc].cmplx.y == 0.0) {
												vs[r] = vs[r] + "+(" + Double.toString(-C.elmt[r][cc].cmplx.x) + ")x" + Integer.toString(cc);
											}
											else {
												vs[r] = vs[r] + "+(" + Cmplx.toString1(Cmplx.neg(C.elmt[r][cc].cmplx)) + ")x" + Integer.toString(cc);
											}
										}
									}
								}
							}
							else if (!C.elmt[r][c].cmplx.equals(Cmplx.zero) && !(C.elmt[r][c].cmplx.r < 1.0E-4)) {
								if (zero) {
									vs[r] = "0";
								}
								else {
									vs[r] = "";
									for (int cc = 0; cc < n; ++cc) {
                                        C.elmt[r][cc].assign(MatElement.div(C.elmt[r][cc], C.elmt[r][r]));
                                    }
									for (int cc = 0; cc < n; ++cc) {
										if (cc != r && !C.elmt[r][cc].cmplx.equals(Cmplx.zero)) {
											if (vs[r].equals("")) {
												if (C.elmt[r][cc].cmplx.y == 0.0) {
													vs[r] = "(" + Double.toString(-C.elmt[r][cc].cmplx.x) + ")x" + Integer.toString(cc);
												}
												else {
													vs[r] = "(" + Cmplx.toString1(Cmplx.neg(C.elmt[r][cc].cmplx)) + ")x" + Integer.toString(cc);
												}
											}
											else if (C.elmt[r][cc].cmplx.y == 0.0) {
												vs[r] = vs[r] + "+(" + Double.toString(-C.elmt[r][cc].cmplx.x) + ")x" + Integer.toString(cc);
											}
											else {
												vs[r] = vs[r] + "+(" + Cmplx.toString1(Cmplx.neg(C.elmt[r][cc].cmplx)) + ")x" + Integer.toString(cc);
											}
										}
									}
								}
							}
							else {
								// Zero or tiny diagonal: xr is free and stands for itself. If the
								// row still has entries right of it, a later column with a nonzero
								// entry gets its expression rebuilt from this row after dividing
								// the row by that entry.
								vs[r] = "x" + Integer.toString(c);
								if (!zero) {
									for (int cc = c + 1; cc < n; ++cc) {
									    if (!C.elmt[r][cc].cmplx.equals(Cmplx.zero)) {
                                            if (!vs[cc].equals("0") || vs[cc].equals("x" + Integer.toString(cc))) {
                                                if (vs[cc].contains("(")) {
                                                    vs[cc] = "";
                                                }
                                                for (int ccc = 0; ccc < n; ++ccc) {
                                                    if (ccc != cc && !C.elmt[r][ccc].cmplx.equals(Cmplx.zero)) {
                                                        C.elmt[r][ccc].assign(MatElement.div(C.elmt[r][ccc], C.elmt[r][cc]));
                                                        if (vs[cc].equals("")) {
                                                            if (C.elmt[r][ccc].cmplx.y == 0.0) {
                                                                vs[cc] = "(" + Double.toString(-C.elmt[r][ccc].cmplx.x) + ")x" + Integer.toString(ccc);
                                                            }
                                                            else {
                                                                vs[cc] = "(" + Cmplx.toString1(Cmplx.neg(C.elmt[r][ccc].cmplx)) + ")x" + Integer.toString(ccc);
                                                            }
                                                        }
                                                        else if (C.elmt[r][ccc].cmplx.y == 0.0) {
                                                            vs[cc] = vs[cc] + "+(" + Double.toString(-C.elmt[r][ccc].cmplx.x) + ")x" + Integer.toString(ccc);
                                                        }
                                                        else {
                                                            vs[cc] = vs[cc] + "+(" + Cmplx.toString1(Cmplx.neg(C.elmt[r][ccc].cmplx)) + ")x" + Integer.toString(ccc);
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
								}
							}
						}
					}
				}
				// vs1 keeps the unsubstituted expressions so each repeat in a group starts its
				// substitution afresh.
				System.arraycopy(vs, 0, vs1, 0, n);
				int pnum = 0;
				// Free unknowns are those whose text is exactly 'x' plus their own index. Example:
				// for A = [[2, 1], [1, 2]] and λ = 3, C = [[1, −1], [0, 0]] gives vs = {'(1.0)x1',
				// 'x1'}, so x1 is the only free unknown and pidx[0] = 1.
				for (int j = n - 1; j >= 0; --j) {
					if (vs[j].equals("x" + Integer.toString(j))) {
						pidx[pnum] = j;
						++pnum;
					}
				}
				// P has one row per repeat of the eigenvalue and one column per free unknown;
				// initP fills it with seed values.
				final Matrix P = new Matrix(result, pnum);
				initP(P, result, pnum);
				for (int j = 0; j < result; ++j) {
					if (j > 0) {
                        System.arraycopy(vs1, 0, vs, 0, n);
                    }
					// substitute values for the free variables
					for (int r = n - 1; r >= 0; --r) {
						// An unknown fixed at 0 is substituted as '×0' into the other expressions,
						// so x3 in '(2.0)x3' becomes the product '(2.0)×0'.
						if (vs[r].equals("0")) {
							final String str = "x" + Integer.toString(r);
							for (int c2 = 0; c2 < n; ++c2) {
                                if (c2 != r) {
                                    vs[c2] = vs[c2].replace(str, "\u00d70");
                                }
                            }
						}
						else if (vs[r].equals("x" + Integer.toString(r))) {
							int idxc = 0;
							for (int jj = 0; jj < pnum; ++jj) {
								if (pidx[jj] == r) {
									idxc = jj;
									break;
								}
							}
							final String str = "x" + Integer.toString(r);
							vs[r] = P.elmt[j][idxc].text;
							for (int c2 = 0; c2 < n; ++c2) {
                                if (c2 != r) {
                                    vs[c2] = vs[c2].replace(str, "\u00d7" + vs[r]);
                                }
                            }
						}
						else if (vs[r].contains("(")) {}
					}
					// Each expression is now numeric: text without parentheses is parsed directly,
					// as complex when it contains 'i', and anything with parentheses goes through
					// Parser2, whose result is taken as complex when popA is 163.
					for (int r = n - 1; r >= 0; --r) {
						if (!vs[r].contains("(")) {
							if (!vs[r].contains("i")) {
                                v[r].assign(new Cmplx(Double.parseDouble(vs[r]), 0.0));
                            }
							else {
                                v[r].assign(Cmplx.parseCmplx(vs[r]));
                            }
						}
						else {
							// One parser is cleared and reused for every unknown, and '=' is
							// appended to the expression before parsing.
							parser.clear();
							parser.parse(vs[r] + "=");
							parser.convToRPN();
							parser.calculate();
							if (Parser2.popA == 163) {
                                v[r].assign(Parser2.popC);
                            }
							else {
                                v[r].assign(new Cmplx(Double.parseDouble(Parser2.popS), 0.0));
                            }
						}
					}
					boolean cplx = false;
					for (int r = 0; r < n; ++r) {
                        if (Math.abs(v[r].y)> Matrix.ZERO_THRESHOLD) {
                            cplx = true;
                            break;
                        }
                    }
					double mod = 0.0;
					// Real vectors are scaled to unit length when normalization is on, so the
					// example's (1, 1) becomes (0.7071…, 0.7071…); complex vectors keep their raw
					// scale.
					if (!cplx && normalize) {
						for (int r = 0; r < n; ++r) {
                            mod += v[r].r * v[r].r;
                        }
						mod = Math.sqrt(mod);
						for (int r = 0; r < n; ++r) {
                            v[r].assign(Cmplx.div(v[r], mod));
                        }
					}
					for (int r = 0; r < n; ++r) {
                        // i points at the group's last index, so i − result + 1 is its first and
                        // repeat j fills the column j past that. Example: a double eigenvalue at
                        // positions 1 and 2 leaves i = 2 and fills columns 1 and 2.
                        V.elmt[r][i - result + 1 + j].assign(new MatElement(v[r]));
                    }
				}
			}
			z = true;
		}
		catch (Exception ex) {}

		return z;
	}
	/**
	 * Seed values for the free unknowns: row j serves the j-th eigenvector of a repeated
	 * eigenvalue and column k the k-th free unknown. With one free unknown the rows are 1, 2, 3,
	 * …; with several, most entries are 1 and a 0 moves along the diagonal so different rows give
	 * different combinations. Only sizes 1 to 5 in each dimension are set; other sizes keep P's
	 * default cells.
	 */
	static void initP(final Matrix P, final int result, final int pnum) {
		switch (result) {
			case 1: {
				switch (pnum) {
					case 1: {
						P.elmt[0][0] = new MatElement(1L);
						break;
					}
					case 2: {
						P.elmt[0][0] = new MatElement(1L);
						P.elmt[0][1] = new MatElement(1L);
						break;
					}
					case 3: {
						P.elmt[0][0] = new MatElement(1L);
						P.elmt[0][1] = new MatElement(1L);
						P.elmt[0][2] = new MatElement(1L);
						break;
					}
					case 4: {
						P.elmt[0][0] = new MatElement(1L);
						P.elmt[0][1] = new MatElement(1L);
						P.elmt[0][2] = new MatElement(1L);
						P.elmt[0][3] = new MatElement(1L);
						break;
					}
					case 5: {
						P.elmt[0][0] = new MatElement(1L);
						P.elmt[0][1] = new MatElement(1L);
						P.elmt[0][2] = new MatElement(1L);
						P.elmt[0][3] = new MatElement(1L);
						P.elmt[0][4] = new MatElement(1L);
						break;
					}
				}
				break;
			}
			case 2: {
				switch (pnum) {
					case 1: {
						P.elmt[0][0] = new MatElement(1L);
						P.elmt[1][0] = new MatElement(2L);
						break;
					}
					case 2: {
						P.elmt[0][0] = new MatElement(0L);
						P.elmt[0][1] = new MatElement(1L);
						P.elmt[1][0] = new MatElement(1L);
						P.elmt[1][1] = new MatElement(0L);
						break;
					}
					case 3: {
						P.elmt[0][0] = new MatElement(0L);
						P.elmt[0][1] = new MatElement(1L);
						P.elmt[0][2] = new MatElement(1L);
						P.elmt[1][0] = new MatElement(1L);
						P.elmt[1][1] = new MatElement(0L);
						P.elmt[1][2] = new MatElement(1L);
						break;
					}
					case 4: {
						P.elmt[0][0] = new MatElement(0L);
						P.elmt[0][1] = new MatElement(1L);
						P.elmt[0][2] = new MatElement(1L);
						P.elmt[0][3] = new MatElement(1L);
						P.elmt[1][0] = new MatElement(1L);
						P.elmt[1][1] = new MatElement(0L);
						P.elmt[1][2] = new MatElement(1L);
						P.elmt[1][3] = new MatElement(1L);
						break;
					}
					case 5: {
						P.elmt[0][0] = new MatElement(0L);
						P.elmt[0][1] = new MatElement(1L);
						P.elmt[0][2] = new MatElement(1L);
						P.elmt[0][3] = new MatElement(1L);
						P.elmt[0][4] = new MatElement(1L);
						P.elmt[1][0] = new MatElement(1L);
						P.elmt[1][1] = new MatElement(0L);
						P.elmt[1][2] = new MatElement(1L);
						P.elmt[1][3] = new MatElement(1L);
						P.elmt[1][4] = new MatElement(1L);
						break;
					}
				}
				break;
			}
			case 3: {
				switch (pnum) {
					case 1: {
						P.elmt[0][0] = new MatElement(1L);
						P.elmt[1][0] = new MatElement(2L);
						P.elmt[2][0] = new MatElement(3L);
						break;
					}
					case 2: {
						P.elmt[0][0] = new MatElement(0L);
						P.elmt[0][1] = new MatElement(1L);
						P.elmt[1][0] = new MatElement(1L);
						P.elmt[1][1] = new MatElement(0L);
						P.elmt[2][0] = new MatElement(1L);
						P.elmt[2][1] = new MatElement(1L);
						break;
					}
					case 3: {
						P.elmt[0][0] = new MatElement(0L);
						P.elmt[0][1] = new MatElement(1L);
						P.elmt[0][2] = new MatElement(1L);
						P.elmt[1][0] = new MatElement(1L);
						P.elmt[1][1] = new MatElement(0L);
						P.elmt[1][2] = new MatElement(1L);
						P.elmt[2][0] = new MatElement(1L);
						P.elmt[2][1] = new MatElement(1L);
						P.elmt[2][2] = new MatElement(0L);
						break;
					}
					case 4: {
						P.elmt[0][0] = new MatElement(0L);
						P.elmt[0][1] = new MatElement(1L);
						P.elmt[0][2] = new MatElement(1L);
						P.elmt[0][3] = new MatElement(1L);
						P.elmt[1][0] = new MatElement(1L);
						P.elmt[1][1] = new MatElement(0L);
						P.elmt[1][2] = new MatElement(1L);
						P.elmt[1][3] = new MatElement(1L);
						P.elmt[2][0] = new MatElement(1L);
						P.elmt[2][1] = new MatElement(1L);
						P.elmt[2][2] = new MatElement(0L);
						P.elmt[2][3] = new MatElement(1L);
						break;
					}
					case 5: {
						P.elmt[0][0] = new MatElement(0L);
						P.elmt[0][1] = new MatElement(1L);
						P.elmt[0][2] = new MatElement(1L);
						P.elmt[0][3] = new MatElement(1L);
						P.elmt[0][4] = new MatElement(1L);
						P.elmt[1][0] = new MatElement(1L);
						P.elmt[1][1] = new MatElement(0L);
						P.elmt[1][2] = new MatElement(1L);
						P.elmt[1][3] = new MatElement(1L);
						P.elmt[1][4] = new MatElement(1L);
						P.elmt[2][0] = new MatElement(1L);
						P.elmt[2][1] = new MatElement(1L);
						P.elmt[2][2] = new MatElement(0L);
						P.elmt[2][3] = new MatElement(1L);
						P.elmt[2][4] = new MatElement(1L);
						break;
					}
				}
				break;
			}
			case 4: {
				switch (pnum) {
					case 1: {
						P.elmt[0][0] = new MatElement(1L);
						P.elmt[1][0] = new MatElement(2L);
						P.elmt[2][0] = new MatElement(3L);
						P.elmt[3][0] = new MatElement(4L);
						break;
					}
					case 2: {
						P.elmt[0][0] = new MatElement(0L);
						P.elmt[0][1] = new MatElement(1L);
						P.elmt[1][0] = new MatElement(1L);
						P.elmt[1][1] = new MatElement(0L);
						P.elmt[2][0] = new MatElement(1L);
						P.elmt[2][1] = new MatElement(1L);
						P.elmt[3][0] = new MatElement(1L);
						P.elmt[3][1] = new MatElement(-1L);
						break;
					}
					case 3: {
						P.elmt[0][0] = new MatElement(0L);
						P.elmt[0][1] = new MatElement(1L);
						P.elmt[0][2] = new MatElement(1L);
						P.elmt[1][0] = new MatElement(1L);
						P.elmt[1][1] = new MatElement(0L);
						P.elmt[1][2] = new MatElement(1L);
						P.elmt[2][0] = new MatElement(1L);
						P.elmt[2][1] = new MatElement(1L);
						P.elmt[2][2] = new MatElement(0L);
						P.elmt[3][0] = new MatElement(1L);
						P.elmt[3][1] = new MatElement(1L);
						P.elmt[3][2] = new MatElement(1L);
						break;
					}
					case 4: {
						P.elmt[0][0] = new MatElement(0L);
						P.elmt[0][1] = new MatElement(1L);
						P.elmt[0][2] = new MatElement(1L);
						P.elmt[0][3] = new MatElement(1L);
						P.elmt[1][0] = new MatElement(1L);
						P.elmt[1][1] = new MatElement(0L);
						P.elmt[1][2] = new MatElement(1L);
						P.elmt[1][3] = new MatElement(1L);
						P.elmt[2][0] = new MatElement(1L);
						P.elmt[2][1] = new MatElement(1L);
						P.elmt[2][2] = new MatElement(0L);
						P.elmt[2][3] = new MatElement(1L);
						P.elmt[3][0] = new MatElement(1L);
						P.elmt[3][1] = new MatElement(1L);
						P.elmt[3][2] = new MatElement(1L);
						P.elmt[3][3] = new MatElement(0L);
						break;
					}
					case 5: {
						P.elmt[0][0] = new MatElement(0L);
						P.elmt[0][1] = new MatElement(1L);
						P.elmt[0][2] = new MatElement(1L);
						P.elmt[0][3] = new MatElement(1L);
						P.elmt[0][4] = new MatElement(1L);
						P.elmt[1][0] = new MatElement(1L);
						P.elmt[1][1] = new MatElement(0L);
						P.elmt[1][2] = new MatElement(1L);
						P.elmt[1][3] = new MatElement(1L);
						P.elmt[1][4] = new MatElement(1L);
						P.elmt[2][0] = new MatElement(1L);
						P.elmt[2][1] = new MatElement(1L);
						P.elmt[2][2] = new MatElement(0L);
						P.elmt[2][3] = new MatElement(1L);
						P.elmt[2][4] = new MatElement(1L);
						P.elmt[3][0] = new MatElement(1L);
						P.elmt[3][1] = new MatElement(1L);
						P.elmt[3][2] = new MatElement(1L);
						P.elmt[3][3] = new MatElement(0L);
						P.elmt[3][4] = new MatElement(1L);
						break;
					}
				}
				break;
			}
			case 5: {
				switch (pnum) {
					case 1: {
						P.elmt[0][0] = new MatElement(1L);
						P.elmt[1][0] = new MatElement(2L);
						P.elmt[2][0] = new MatElement(3L);
						P.elmt[3][0] = new MatElement(4L);
						P.elmt[4][0] = new MatElement(5L);
						break;
					}
					case 2: {
						P.elmt[0][0] = new MatElement(0L);
						P.elmt[0][1] = new MatElement(1L);
						P.elmt[1][0] = new MatElement(1L);
						P.elmt[1][1] = new MatElement(0L);
						P.elmt[2][0] = new MatElement(1L);
						P.elmt[2][1] = new MatElement(1L);
						P.elmt[3][0] = new MatElement(1L);
						P.elmt[3][1] = new MatElement(2L);
						P.elmt[4][0] = new MatElement(2L);
						P.elmt[4][1] = new MatElement(1L);
						break;
					}
					case 3: {
						P.elmt[0][0] = new MatElement(0L);
						P.elmt[0][1] = new MatElement(1L);
						P.elmt[0][2] = new MatElement(1L);
						P.elmt[1][0] = new MatElement(1L);
						P.elmt[1][1] = new MatElement(0L);
						P.elmt[1][2] = new MatElement(1L);
						P.elmt[2][0] = new MatElement(1L);
						P.elmt[2][1] = new MatElement(1L);
						P.elmt[2][2] = new MatElement(0L);
						P.elmt[3][0] = new MatElement(1L);
						P.elmt[3][1] = new MatElement(1L);
						P.elmt[3][2] = new MatElement(1L);
						P.elmt[4][0] = new MatElement(1L);
						P.elmt[4][1] = new MatElement(1L);
						P.elmt[4][2] = new MatElement(2L);
						break;
					}
					case 4: {
						P.elmt[0][0] = new MatElement(0L);
						P.elmt[0][1] = new MatElement(1L);
						P.elmt[0][2] = new MatElement(1L);
						P.elmt[0][3] = new MatElement(1L);
						P.elmt[1][0] = new MatElement(1L);
						P.elmt[1][1] = new MatElement(0L);
						P.elmt[1][2] = new MatElement(1L);
						P.elmt[1][3] = new MatElement(1L);
						P.elmt[2][0] = new MatElement(1L);
						P.elmt[2][1] = new MatElement(1L);
						P.elmt[2][2] = new MatElement(0L);
						P.elmt[2][3] = new MatElement(1L);
						P.elmt[3][0] = new MatElement(1L);
						P.elmt[3][1] = new MatElement(1L);
						P.elmt[3][2] = new MatElement(1L);
						P.elmt[3][3] = new MatElement(0L);
						P.elmt[4][0] = new MatElement(1L);
						P.elmt[4][1] = new MatElement(1L);
						P.elmt[4][2] = new MatElement(1L);
						P.elmt[4][3] = new MatElement(1L);
						break;
					}
					case 5: {
						P.elmt[0][0] = new MatElement(0L);
						P.elmt[0][1] = new MatElement(1L);
						P.elmt[0][2] = new MatElement(1L);
						P.elmt[0][3] = new MatElement(1L);
						P.elmt[0][4] = new MatElement(1L);
						P.elmt[1][0] = new MatElement(1L);
						P.elmt[1][1] = new MatElement(0L);
						P.elmt[1][2] = new MatElement(1L);
						P.elmt[1][3] = new MatElement(1L);
						P.elmt[1][4] = new MatElement(1L);
						P.elmt[2][0] = new MatElement(1L);
						P.elmt[2][1] = new MatElement(1L);
						P.elmt[2][2] = new MatElement(0L);
						P.elmt[2][3] = new MatElement(1L);
						P.elmt[2][4] = new MatElement(1L);
						P.elmt[3][0] = new MatElement(1L);
						P.elmt[3][1] = new MatElement(1L);
						P.elmt[3][2] = new MatElement(1L);
						P.elmt[3][3] = new MatElement(0L);
						P.elmt[3][4] = new MatElement(1L);
						P.elmt[4][0] = new MatElement(1L);
						P.elmt[4][1] = new MatElement(1L);
						P.elmt[4][2] = new MatElement(1L);
						P.elmt[4][3] = new MatElement(1L);
						P.elmt[4][4] = new MatElement(0L);
						break;
					}
				}
				break;
			}
		}
	}
	/**
	 * Reduced row echelon form computed in place on A, which is also returned; the eigenvector
	 * code passes it a scratch matrix. Only the first n columns are touched, n being the row
	 * count, and there are no row exchanges: a zero pivot is left unscaled and its column is then
	 * not cleared.
	 */
	static Matrix rref(final Matrix A) {
		final int n = A.row;
		final Cmplx pv = new Cmplx();
		final Cmplx pvInv = new Cmplx();
		final Cmplx f = new Cmplx();
		for (int p = 0; p < n; ++p) {
			// Scaling and elimination for pivot p sit inside the loop over i, so they run n − p −
			// 1 times. After the first pass the pivot is 1 and the rest of column p is 0, so
			// repeats change nothing, and the last row (p = n − 1) is never scaled.
			for (int i = p + 1; i < n; ++i) {
				pv.assign(A.elmt[p][p].cmplx);
				if (!pv.equals(Cmplx.zero)) {
					pvInv.assign(Cmplx.div(Cmplx.plus1, pv));
					for (int j = 0; j < n; j++) {
                        A.elmt[p][j].assign(MatElement.mul(A.elmt[p][j], pvInv));
                    }
				}
				for (int r = 0; r < n; ++r) {
					if (r != p) {
						f.assign(A.elmt[r][p].cmplx);
						for (int j = p; j < n; j++) {
                            A.elmt[r][j].assign(MatElement.sub(A.elmt[r][j], MatElement.mul(A.elmt[p][j], f)));
                        }
					}
				}
			}
		}
		return A;
	}
    /**
     * Singular values of mx as square roots of the eigenvalues of mx·mxᴴ, returned as a column
     * sorted largest first. The column has one entry per row of mx, so a tall matrix yields extra
     * values near zero. Example: [[3, 0], [4, 5]] gives mx·mxᵀ = [[9, 12], [12, 41]] with
     * eigenvalues 45 and 5, so √45 ≈ 6.708 and √5 ≈ 2.236.
     */
    static Matrix singularValue(final Matrix mx) {
        final Matrix my = new Matrix(hermitianAdjoint(mx));
        final Matrix mz = new Matrix(mul(mx, my));
        final int n = mz.col;
        final int iter = 1000;
        final double eps = 1.0E-14;
        final Cmplx[] x = new Cmplx[n];
        for (int i = 0; i < n; i++) {
        	x[i] = new Cmplx();
        }
        findEigenvalue(n, eps, iter, mz, x);
		Cmplx temp = new Cmplx();
		for (int i = 0; i < n - 1; i++) {
			for (int j = i + 1; j < n; j++) {
				if (x[i].x < x[j].x) {
					temp.assign(x[i]);
					x[i].assign(x[j]);
					x[j].assign(temp);
				}
				else if (Math.abs(x[i].x - x[j].x) < Matrix.ZERO_THRESHOLD && x[i].y < x[j].y) {
					temp.assign(x[i]);
					x[i].assign(x[j]);
					x[j].assign(temp);
				}
			}
        }
        final Matrix mw = new Matrix(n, 1);
        for (int i = 0; i < n; i++) {
            // Only the real part of each eigenvalue is used; mx·mxᴴ is Hermitian, so its
            // eigenvalues are real and any imaginary part is rounding noise.
            mw.elmt[i][0].assign(new MatElement(Math.sqrt(x[i].x)));
        }
        return mw;
    }
    /**
     * Solves A·x = b for an augmented n × (n + 1) matrix [A | b] by LU decomposition with partial
     * pivoting. Any other width, or a U with a zero diagonal entry, returns the n × 1 matrix of
     * default cells.
     */
    static Matrix solveSimultaneousEquations(final Matrix a) {
    	final int n = a.row;
    	final Matrix X = new Matrix(n, 1);
        if (a.col == n + 1) {
        	final Matrix LU = new Matrix(n, n);
            for (int i = 0; i < n; i++) {
                for (int j = 0; j < n; j++) {
                    LU.elmt[i][j].assign(a.elmt[i][j]);
                }
            }
            final int[] piv = new int[n];
            for (int i = 0; i < n; i++) {
                piv[i] = i;
            }
            LUdecomposition(n, n, LU, piv);
            for (int j = 0; j < n; j++) {
                // Only an exactly zero pivot modulus stops the solve; tiny nonzero pivots still go
                // through.
                if (LU.elmt[j][j].cmplx.r == 0.0) {
                    return X;
                }
            }
            // b is read in pivoted order: row i of the factored system is original row piv[i].
            for (int i = 0; i < n; i++) {
                X.elmt[i][0].assign(a.elmt[piv[i]][n]);
            }
            // forward substitution with L
            for (int k = 0; k < n; k++) {
                // L has an implicit unit diagonal, so no division happens here.
                for (int i = k + 1; i < n; i++) {
                    X.elmt[i][0].assign(MatElement.sub(X.elmt[i][0], MatElement.mul(X.elmt[k][0], LU.elmt[i][k])));
                }
            }
            // back substitution with U
            for (int k = n - 1; k >= 0; k--) {
                // Divide by U's diagonal, then remove the solved unknown from the rows above.
                // Example: [[2, 1, 3], [4, 3, 7]] pivots row 1 up, giving L = [[1, 0], [0.5, 1]],
                // U = [[4, 3], [0, −0.5]] and permuted b = (7, 3); forward gives (7, −0.5), back
                // gives y = 1 and x = (7 − 3)/4 = 1.
                X.elmt[k][0].assign(MatElement.div(X.elmt[k][0], LU.elmt[k][k]));
                for (int i = 0; i < k; i++) {
                    X.elmt[i][0].assign(MatElement.sub(X.elmt[i][0], MatElement.mul(X.elmt[k][0], LU.elmt[i][k])));
                }
            }
        }
        return X;
    }
    /**
     * Entry point for P·A = L·U. ansNo 3 or −1 runs the decomposition on a max × max work matrix
     * and stores the packed LU in Result[0] and the permutation matrix in Result[1]. ansNo 1 or −1
     * builds L from the stored Result[0], ansNo 2 builds U from it, and ansNo 3 returns the
     * permutation, so 1 and 2 depend on an earlier 3 or −1.
     */
    static Matrix LUdecomp(final Matrix mx, final int ansNo) {
        final int m = mx.row;
        final int n = mx.col;
        final int max = Math.max(m, n);
        // The work matrix is square at the larger dimension because LUdecomposition reads LU[j][j]
        // for every column j, including j ≥ m when the matrix is wide.
        final Matrix LU = new Matrix(max, max);
        for (int i = 0; i < m; i++) {
            for (int j = 0; j < n; j++) {
                LU.elmt[i][j].assign(mx.elmt[i][j]);
            }
        }
        Matrix L = new Matrix(m, m);
        final Matrix U = new Matrix(m, n);
        final int[] piv = new int[m];
        for (int i = 0; i < m; i++) {
            piv[i] = i;
        }
        if (ansNo == 3 || ansNo == -1) {
            LUdecomposition(m, n, LU, piv);
            Matrix.Result[0] = new Matrix(LU);
            Matrix.Result[1] = new Matrix(m, m);
            for (int i = 0; i < m; i++) {
                for (int j = 0; j < m; j++) {
                    // Row i of the permutation has its 1 in column piv[i], so multiplying it into
                    // A brings original row piv[i] to position i.
                    if (j == piv[i]) {
                        Matrix.Result[1].elmt[i][j] = new MatElement(1L);
                    }
                    else {
                        Matrix.Result[1].elmt[i][j] = new MatElement(0L);
                    }
                }
            }
        }
        if (ansNo == 1 || ansNo == -1) {
            for (int i = 0; i < m; i++) {
                for (int j = 0; j < m; j++) {
                    // L takes the stored multipliers below the diagonal and a unit diagonal; U
                    // below takes the diagonal and everything right of it.
                    if (i > j) {
                        L.elmt[i][j].assign(Matrix.Result[0].elmt[i][j]);
                    }
                    else if (i == j) {
                        L.elmt[i][j] = new MatElement(1L);
                    }
                    else {
                        L.elmt[i][j] = new MatElement(0L);
                    }
                }
            }
        }
        if (ansNo == 2) {
            for (int i = 0; i < m; i++) {
                for (int j = 0; j < n; j++) {
                    if (i <= j) {
                        U.elmt[i][j].assign(Matrix.Result[0].elmt[i][j]);
                    }
                    else {
                        U.elmt[i][j] = new MatElement(0L);
                    }
                }
            }
        }
        // Returned matrix: L for 1 and −1, U for 2, the permutation for 3.
        if (ansNo != 1) {
            if (ansNo == 2) {
            	L = U;
            }
            else if (ansNo == 3) {
            	L = Matrix.Result[1];
            }
        }
        return L;
    }
    /**
     * In-place LU with partial pivoting: on return LU holds the multipliers of a unit lower L
     * below the diagonal and U on and above it, and piv[i] names the original row now at position
     * i. Columns are finished left to right, each using the ones before it. LU must have at least
     * n rows, since LU[j][j] is read for every column.
     */
    static void LUdecomposition(final int m, final int n, final Matrix LU, final int[] piv) {
        int pivsign = 1;
        MatElement[] LUrowi = new MatElement[n];
        MatElement[] LUcolj = new MatElement[m];
        for (int i = 0; i < n; i++) {
        	LUrowi[i] = new MatElement(0L);
        }
        for (int i = 0; i < m; i++) {
        	LUcolj[i] = new MatElement(0L);
        }
        for (int j = 0; j < n; j++) {
            for (int i = 0; i < m; i++) {
                LUcolj[i].assign(LU.elmt[i][j]);
            }
            for (int i = 0; i < m; i++) {
            	// LUrowi is row i's own array, not a copy, so assigning into LUrowi[j] writes
            	// straight into LU. The dot product over the first min(i, j) entries removes the
            	// earlier columns' contributions, and LUcolj keeps the updated column for the
            	// pivot search.
            	LUrowi = LU.elmt[i];
                final int kmax = Math.min(i, j);
                MatElement s = new MatElement(0.0);
                for (int k = 0; k < kmax; k++) {
                    s.assign(MatElement.add(s, MatElement.mul(LUrowi[k], LUcolj[k])));
                }
                LUcolj[i].assign(MatElement.sub(LUcolj[i], s));
                LUrowi[j].assign(LUcolj[i]);
            }
            // partial pivoting on the largest modulus
            int p = j;
            // The pivot row is the one at or below j whose column entry has the largest modulus;
            // on ties the higher row stays.
            for (int i = j + 1; i < m; i++) {
                if (LUcolj[i].cmplx.r > LUcolj[p].cmplx.r) {
                    p = i;
                }
            }
            // Rows p and j are swapped across all n columns, piv records the swap, and pivsign
            // flips with each one.
            if (p != j) {
                for (int k = 0; k < n; k++) {
                	MatElement t = new MatElement(LU.elmt[p][k]);
                    LU.elmt[p][k].assign(LU.elmt[j][k]);
                    LU.elmt[j][k] = new MatElement(t);
                }
                int k = piv[p];
                piv[p] = piv[j];
                piv[j] = k;
                pivsign = -pivsign;
            }
            // Entries below the pivot become multipliers by dividing by it; a zero pivot leaves
            // them as they are.
            if (j < m & LU.elmt[j][j].cmplx.r != 0.0) {
                for (int i = j + 1; i < m; i++) {
                    LU.elmt[i][j].assign(MatElement.div(LU.elmt[i][j], LU.elmt[j][j]));
                }
            }
        }
    }
    /**
     * Entry point for A = L·Lᴴ. ansNo 2 computes L, stores it in Result[0] and returns Lᴴ; ansNo
     * −1 computes, stores and returns L. Every other value returns the stored Result[0] without
     * computing, so 1 depends on an earlier 2 or −1.
     */
    static Matrix Choleskydecomp(final Matrix mx, final int ansNo) {
        final int n = mx.row;
        final Matrix A = new Matrix(mx);
        final Matrix L = new Matrix(n, n);
        Matrix Lh = new Matrix(n, n);
        if (ansNo == 2) {
            Choleskydecomposition(n, A, L);
            Matrix.Result[0] = new Matrix(L);
            Lh.assign(transpose(conjugate(L)));
        }
        else if (ansNo == -1) {
            Choleskydecomposition(n, A, L);
            Matrix.Result[0] = new Matrix(L);
        }
        if (ansNo == 1) {
        	Lh = Matrix.Result[0];
        }
        else if (ansNo == 2) {}
        else {
        	Lh = Matrix.Result[0];
        }
        return Lh;
    }
    /**
     * Cholesky factorization into the lower triangle of L, row by row. L[j][k] for k < j is
     * (A[j][k] − Σ L[k][i]·L[j][i]) / L[k][k], and the diagonal is √(A[j][j] − Σ L[j][k]²) with a
     * negative radicand clamped to 0; only the real value feeds the square root. Example: [[4, 2],
     * [2, 3]] gives L = [[2, 0], [1, √2]].
     */
    static void Choleskydecomposition(final int n, final Matrix A, final Matrix L) {
    	MatElement[] Lrowj = new MatElement[n];
    	MatElement[] Lrowk = new MatElement[n];
    	MatElement d = new MatElement(0.0);
    	MatElement s = new MatElement(0.0);
        for (int i = 0; i < n; i++) {
        	Lrowj[i] = new MatElement(0L);
        	Lrowk[i] = new MatElement(0L);
        }
        boolean isspd;
        if (A.row == A.col) {
        	isspd = true;
        }
        else {
        	isspd = false;
        }
        for (int j = 0; j < n; j++) {
        	// Lrowj and Lrowk alias rows of L, so assigning into them fills L directly.
        	Lrowj = L.elmt[j];
            d.assign(0.0);
            for (int k = 0; k < j; k++) {
            	Lrowk = L.elmt[k];
                s.assign(0.0);
                for (int i = 0; i < k; i++) {
                    s.assign(MatElement.add(s, MatElement.mul(Lrowk[i], Lrowj[i])));
                }
                s.assign(MatElement.div(MatElement.sub(A.elmt[j][k], s), L.elmt[k][k]));
                Lrowj[k].assign(s);
                d.assign(MatElement.add(d, MatElement.mul(s, s)));
                isspd = (isspd & A.elmt[k][j].equals(A.elmt[j][k]));
            }
            d.assign(MatElement.sub(A.elmt[j][j], d));
            isspd = (isspd & d.value > 0.0);
            // The diagonal is set from a plain double, and entries right of it are cleared so L
            // comes out lower triangular.
            L.elmt[j][j].assign(Math.sqrt(Math.max(d.value, 0.0)));
            for (int k = j + 1; k < n; k++) {
                L.elmt[j][k].assign(0.0);
            }
        }
    }
    /**
     * Entry point for A = Q·R. ansNo 2 computes both, stores Q and R in Result[0] and Result[1]
     * and returns R; ansNo −1 computes, stores only Q and returns it. Any other value returns the
     * stored Result[0] without computing.
     */
    static Matrix QRdecomp(final Matrix mx, final int ansNo) {
        final int m = mx.row;
        final int n = mx.col;
        final Matrix Q = new Matrix(m, m);
        final Matrix R = new Matrix(m, n);
        if (ansNo == 2) {
            QRdecomposition(mx, Q, R);
            Matrix.Result[0] = new Matrix(Q);
            Matrix.Result[1] = new Matrix(R);
        }
        else if (ansNo == -1) {
            QRdecomposition(mx, Q, R);
            Matrix.Result[0] = new Matrix(Q);
        }
        return (ansNo == 1) ? Matrix.Result[0] : ((ansNo == 2) ? Matrix.Result[1] : Matrix.Result[0]);
    }
    /**
     * Householder QR for complex entries. Q starts as the identity and collects the reflections. A
     * tall matrix runs col steps, otherwise row steps.
     */
    static void QRdecomposition(final Matrix A, final Matrix Q, final Matrix R) {
        final int row = A.row;
        final int col = A.col;
        final Cmplx p = new Cmplx();
        Cmplx temp = new Cmplx();
        final Cmplx res = new Cmplx();
        int n = 0;
		double tmp = 0.0;
		double D = 0.0;
        final Cmplx[] w = new Cmplx[row];
        final Cmplx[] ver = new Cmplx[row];
        final Cmplx[] tw = new Cmplx[col];
        for (int i = 0; i < row; ++i) {
            w[i] = new Cmplx();
            ver[i] = new Cmplx();
        }
        for (int i = 0; i < col; ++i) {
            tw[i] = new Cmplx();
        }
		Q.assign(identityMatrix(row));
        R.assign(A);
        // The step count is the smaller dimension, so a square matrix runs all of its rows.
        if (row > col) {
            n = col;
        }
        else {
            n = row;
        }
        // complex Householder reflections
        for (int k = 0; k < n; k++) {
            // D is the length of column k from row k down, given the sign opposite to the real
            // part of R[k][k] (a positive real part makes D negative), so R[k][k] − D does not
            // cancel.
            tmp = 0.0;
            for (int i = k; i < row; i++) {
                tmp += R.elmt[i][k].cmplx.r * R.elmt[i][k].cmplx.r;
            }
            D = Math.sqrt(tmp);
            for (int i = 0; i < k; i++) {
                w[i].assign(Cmplx.zero);
            }
            if (R.elmt[k][k].cmplx.x > 0.0) {
                D = -D;
            }
            // Householder vector w: zero above k, R[k][k] − D at k, the rest of column k below,
            // then scaled to unit length.
            w[k].assign(new Cmplx(R.elmt[k][k].cmplx.x - D, R.elmt[k][k].cmplx.y));
            for (int i = k + 1; i < row; i++) {
                w[i].assign(R.elmt[i][k].cmplx);
            }
            tmp = 0.0;
            for (int i = k; i < row; i++) {
                tmp += w[i].r * w[i].r;
            }
            tmp = Math.sqrt(tmp);
            for (int i = 0; i < row; i++) {
                w[i].assign(Cmplx.div(w[i], tmp));
            }
            // p = (u + i·y) / (u − i·y) with u = D − Re R[k][k] and y = Im R[k][k], a unit-modulus
            // factor; for real input y = 0 and p = 1, so the update below is the ordinary
            // reflection I − 2·w·wᵀ.
            p.x = ((D - R.elmt[k][k].cmplx.x) * (D - R.elmt[k][k].cmplx.x) - R.elmt[k][k].cmplx.y * R.elmt[k][k].cmplx.y) / ((D - R.elmt[k][k].cmplx.x) * (D - R.elmt[k][k].cmplx.x) + R.elmt[k][k].cmplx.y * R.elmt[k][k].cmplx.y);
            p.y = 2.0 * (D - R.elmt[k][k].cmplx.x) * R.elmt[k][k].cmplx.y / ((D - R.elmt[k][k].cmplx.x) * (D - R.elmt[k][k].cmplx.x) + R.elmt[k][k].cmplx.y * R.elmt[k][k].cmplx.y);
            p.assign(new Cmplx(p.x, p.y));
            res.assign(Cmplx.zero);
            // tw[i] = wᴴ · (column i of R) for columns k onward; the conjugate of w shows in the
            // signs of the w[j].y terms.
            for (int i = k; i < col; i++) {
                for (int j = k; j < row; j++) {
                    res.x += w[j].x * R.elmt[j][i].cmplx.x + w[j].y * R.elmt[j][i].cmplx.y;
                    res.y += w[j].x * R.elmt[j][i].cmplx.y - w[j].y * R.elmt[j][i].cmplx.x;
                }
                res.assign(new Cmplx(res.x, res.y));
                tw[i].assign(res);
                res.assign(Cmplx.zero);
            }
            // R ← R − (1 + p)·w·twᵀ on the trailing block. Example: a single column (3, 4) gives D
            // = −5, w = (8, 4)/√80 and tw0 = √20 ≈ 4.472, and R becomes (−5, 0).
            for (int j = k; j < row; j++) {
                for (int i = k; i < col; i++) {
                    temp.x = w[j].x * tw[i].x - w[j].y * tw[i].y;
                    temp.y = w[j].x * tw[i].y + w[j].y * tw[i].x;
                    R.elmt[j][i].cmplx.x -= (1.0 + p.x) * temp.x - p.y * temp.y;
                    R.elmt[j][i].cmplx.y -= (1.0 + p.x) * temp.y + p.y * temp.x;
                    R.elmt[j][i] = new MatElement(new Cmplx(R.elmt[j][i].cmplx.x, R.elmt[j][i].cmplx.y));
                }
            }
            res.assign(Cmplx.zero);
            // ver = Q·w, the first half of applying the reflection to Q from the right.
            for (int j = 0; j < row; j++) {
                for (int i = k; i < row; i++) {
                    res.x += Q.elmt[j][i].cmplx.x * w[i].x - Q.elmt[j][i].cmplx.y * w[i].y;
                    res.y += Q.elmt[j][i].cmplx.x * w[i].y + Q.elmt[j][i].cmplx.y * w[i].x;
                }
                res.assign(new Cmplx(res.x, res.y));
                ver[j].assign(res);
                res.assign(Cmplx.zero);
            }
            // Q ← Q − (1 + conj p)·ver·wᴴ, so Q accumulates the reflections in conjugated form as
            // R is reduced.
            for (int j = 0; j < row; j++) {
                for (int i = k; i < row; i++) {
                    temp.x = ver[j].x * w[i].x + ver[j].y * w[i].y;
                    temp.y = -ver[j].x * w[i].y + ver[j].y * w[i].x;
                    Q.elmt[j][i].cmplx.x -= (1.0 + p.x) * temp.x + p.y * temp.y;
                    Q.elmt[j][i].cmplx.y -= (1.0 + p.x) * temp.y - p.y * temp.x;
                    Q.elmt[j][i].assign(new MatElement(new Cmplx(Q.elmt[j][i].cmplx.x, Q.elmt[j][i].cmplx.y)));
                }
            }
        }
    }

    /**
     * Complex singular value decomposition done in place on a, which is m × (n + p): the first n
     * columns are decomposed and the p extra columns get the same left-side transformations. s
     * receives the n singular values, largest first; u gets nu left vectors and v nv right vectors
     * as columns. The work is Householder bidiagonalization stored in a, b and c, rotation sweeps
     * on the bidiagonal, then the stored reflections applied back into u and v.
     */
    static void SVdecomposition(final Matrix a, final int m, final int n, final int p, final int nu, final int nv, final double[] s, final Matrix u, final Matrix v) {
        int nM1 = 0;
        int np = 0;
        Cmplx q = new Cmplx();
        Cmplx r = new Cmplx();
		int i = 0;
		int k1 = 0;
		int L1 = 0;
		double z = 0.0;
		double w = 0.0;
		double x = 0.0;
		double y = 0.0;
        double f = 0.0;
        double g = 0.0;
        double h = 0.0;
        // b holds the bidiagonal's diagonal and c its superdiagonal, with c[0] fixed at 0; both,
        // and the working copy t, have eight slots, so n may be at most 8.
        final double[] b = new double[8];
        final double[] c = new double[8];
        final double[] t = new double[8];
        // eta scales the largest s[k] + t[k] into the negligibility threshold; tol is the squared
        // norm at or below which a column or row is left without a reflection.
        final double eta = 2.8E-16;
        final double tol = 4.0E-293;
        np = n + p;
        nM1 = n - 1;
        c[0] = 0.0;
        int k = 0;
        // Householder bidiagonalization, then implicit QR on the bidiagonal
        while (true) {
            k1 = k + 1;
            z = 0.0;
            // Column step k: z is the squared length of column k from row k down.
            for (i = k; i < m; i++) {
                z += a.elmt[i][k].cmplx.r * a.elmt[i][k].cmplx.r;
            }
            b[k] = 0.0;
            if (z > tol) {
                z = Math.sqrt(z);
                b[k] = z;
                w = a.elmt[k][k].cmplx.r;
                q.assign(Cmplx.plus1);
                if (w != 0.0) {
                    q.assign(Cmplx.div(a.elmt[k][k].cmplx, w));
                }
                // q is the unit phase of a[k][k] (1 when it is zero), the diagonal becomes q·(z +
                // |a[k][k]|), and the reflection is applied to every later column, the p extra
                // ones included.
                a.elmt[k][k] = new MatElement(Cmplx.mul(q, z + w));
                if (k != np - 1) {
                    for (int j = k1; j < np; j++) {
                        q.assign(Cmplx.zero);
                        for (i = k; i < m; ++i) {
                            q.assign(Cmplx.add(q, Cmplx.mul(Cmplx.conj(a.elmt[i][k].cmplx), a.elmt[i][j].cmplx)));
                        }
                        q.assign(Cmplx.div(q, (z + w) * z));
                        for (i = k; i < m; ++i) {
                            a.elmt[i][j].assign(MatElement.sub(a.elmt[i][j], MatElement.mul(a.elmt[i][k], q)));
                        }
                    }
                }
                // The entries right of the diagonal in row k are multiplied by the unit factor
                // −conj(a[k][k]) / |a[k][k]| before the row step reads them.
                q.assign(Cmplx.div(Cmplx.neg(Cmplx.conj(a.elmt[k][k].cmplx)), a.elmt[k][k].cmplx.r));
                for (int j = k1; j < np; ++j) {
                    a.elmt[k][j].assign(MatElement.mul(a.elmt[k][j], q));
                }
            }
            // After the last column the bidiagonal is complete; everything below runs once and
            // returns.
            if (k == nM1) {
                double eps = 0.0;
                for (k = 0; k < n; k++) {
                    s[k] = b[k];
                    t[k] = c[k];
                    if (s[k] + t[k] > eps) {
                        eps = s[k] + t[k];
                    }
                }
                // eps becomes eta times the largest s[k] + t[k], the size below which bidiagonal
                // entries count as zero.
                eps *= eta;
                // u and v start as identity columns; the rotations below act on them, and the
                // stored reflections are applied at the end.
                if (nu > 0) {
                    for (int j = 0; j < nu; ++j) {
                        for (i = 0; i < m; ++i) {
                            u.elmt[i][j] = new MatElement(Cmplx.zero);
                        }
                        u.elmt[j][j] = new MatElement(Cmplx.plus1);
                    }
                }
                if (nv > 0) {
                    for (int j = 0; j < nv; ++j) {
                        for (i = 0; i < n; ++i) {
                            v.elmt[i][j] = new MatElement(Cmplx.zero);
                        }
                        v.elmt[j][j] = new MatElement(Cmplx.plus1);
                    }
                }
                // Works up from the bottom: each k is iterated until its superdiagonal entry is
                // negligible, and then s[k] is final.
                for (k = nM1; k >= 0; k--) {
                    boolean test = false;
                    while (true) {
                        int L = k;
                        // Find the split L: stop where t[L] is negligible (test true) or where s[L
                        // − 1] is, which calls for cancellation first. t[0] stays 0, so the search
                        // stops at L = 0 before s[−1] could be read.
                        while (L >= 0) {
                            if (Math.abs(t[L]) <= eps) {
                                test = true;
                                break;
                            }
                            if (Math.abs(s[L - 1]) <= eps) {
                                break;
                            }
                            --L;
                        }
                        // Cancellation: with s[L − 1] negligible, rotations chase t[L..k] to zero
                        // against rows L − 1 and i, applied to u's columns and to the extra
                        // columns of a.
                        if (!test) {
                            double cs = 0.0;
                            double sn = 1.0;
                            L1 = L - 1;
                            for (i = L; i <= k; ++i) {
                                f = sn * t[i];
                                t[i] *= cs;
                                if (Math.abs(f) <= eps) {
                                    break;
                                }
                                h = s[i];
                                s[i] = (w = Math.hypot(f, h));
                                cs = h / w;
                                sn = -f / w;
                                if (nu > 0) {
                                    for (int j = 0; j < n; ++j) {
                                        x = u.elmt[j][L1].cmplx.x;
                                        y = u.elmt[j][i].cmplx.x;
                                        u.elmt[j][L1] = new MatElement(x * cs + y * sn);
                                        u.elmt[j][i] = new MatElement(y * cs - x * sn);
                                    }
                                }
                                if (np != n) {
                                    for (int j = n; j < np; ++j) {
                                        q.assign(a.elmt[L1][j].cmplx);
                                        r.assign(a.elmt[i][j].cmplx);
                                        a.elmt[L1][j] = new MatElement(Cmplx.add(Cmplx.mul(q, cs), Cmplx.mul(r, sn)));
                                        a.elmt[i][j] = new MatElement(Cmplx.sub(Cmplx.mul(r, cs), Cmplx.mul(q, sn)));
                                    }
                                }
                            }
                        }
                        w = s[k];
                        // When the split reaches k, s[k] is final; a negative value is made
                        // positive and v's column k is negated to match.
                        if (L == k) {
                            if (w >= 0.0) {
                                break;
                            }
                            s[k] = -w;
                            if (nv != 0) {
                                for (int j = 0; j < n; ++j) {
                                    v.elmt[j][k].assign(MatElement.neg(v.elmt[j][k]));
                                }
                                break;
                            }
                            break;
                        }
                        else {
                            // Sweep with a shift from the trailing 2 × 2 block (x = s[L], y =
                            // s[k−1], w = s[k], g = t[k−1], h = t[k]); f starts a bulge that the
                            // loop chases down to k, rotating v's columns on the right and u's on
                            // the left.
                            x = s[L];
                            y = s[k - 1];
                            g = t[k - 1];
                            h = t[k];
                            f = ((y - w) * (y + w) + (g - h) * (g + h)) / (2.0 * h * y);
                            g = Math.sqrt(f * f + 1.0);
                            if (f < 0.0) {
                                g = -g;
                            }
                            f = ((x - w) * (x + w) + (y / (f + g) - h) * h) / x;
                            double cs = 1.0;
                            double sn = 1.0;
                            L1 = L + 1;
                            for (i = L1; i <= k; ++i) {
                                g = t[i];
                                y = s[i];
                                h = sn * g;
                                g *= cs;
                                t[i - 1] = (w = Math.hypot(h, f));
                                cs = f / w;
                                sn = h / w;
                                f = x * cs + g * sn;
                                g = g * cs - x * sn;
                                h = y * sn;
                                y *= cs;
                                if (nv > 0) {
                                    for (int j = 0; j < n; ++j) {
                                        x = v.elmt[j][i - 1].cmplx.x;
                                        w = v.elmt[j][i].cmplx.x;
                                        v.elmt[j][i - 1] = new MatElement(x * cs + w * sn);
                                        v.elmt[j][i] = new MatElement(w * cs - x * sn);
                                    }
                                }
                                s[i - 1] = (w = Math.hypot(h, f));
                                cs = f / w;
                                sn = h / w;
                                f = cs * g + sn * y;
                                x = cs * y - sn * g;
                                if (nu > 0) {
                                    for (int j = 0; j < n; ++j) {
                                        y = u.elmt[j][i - 1].cmplx.x;
                                        w = u.elmt[j][i].cmplx.x;
                                        u.elmt[j][i - 1] = new MatElement(y * cs + w * sn);
                                        u.elmt[j][i] = new MatElement(w * cs - y * sn);
                                    }
                                }
                                if (n != np) {
                                    for (int j = n; j < np; ++j) {
                                        q.assign(a.elmt[i - 1][j].cmplx);
                                        r.assign(a.elmt[i][j].cmplx);
                                        a.elmt[i - 1][j] = new MatElement(Cmplx.add(Cmplx.mul(q, cs), Cmplx.mul(r, sn)));
                                        a.elmt[i][j] = new MatElement(Cmplx.sub(Cmplx.mul(r, cs), Cmplx.mul(q, sn)));
                                    }
                                }
                            }
                            // After a sweep t[L] is cleared, t[k] and s[k] take the updated
                            // values, and k is tested again.
                            t[L] = 0.0;
                            t[k] = f;
                            s[k] = x;
                        }
                    }
                }
                // sort singular values in descending order
                for (k = 0; k < n; ++k) {
                    // Selection sort on s, largest first, with matching swaps of v, u and a's
                    // extra columns so the vectors stay paired with their values.
                    g = -1.0;
                    int j = k;
                    for (i = k; i < n; ++i) {
                        if (!(s[i] <= g)) {
                            g = s[i];
                            j = i;
                        }
                    }
                    if (j != k) {
                        s[j] = s[k];
                        s[k] = g;
                        if (nv > 0) {
                            for (i = 0; i < n; ++i) {
                                q.assign(v.elmt[i][j].cmplx);
                                v.elmt[i][j].assign(v.elmt[i][k]);
                                v.elmt[i][k] = new MatElement(q);
                            }
                        }
                        if (nu > 0) {
                            for (i = 0; i < n; ++i) {
                                q.assign(u.elmt[i][j].cmplx);
                                u.elmt[i][j].assign(u.elmt[i][k]);
                                u.elmt[i][k] = new MatElement(q);
                            }
                        }
                        if (n != np) {
                            for (i = n; i < np; ++i) {
                                q.assign(a.elmt[j][i].cmplx);
                                a.elmt[j][i].assign(a.elmt[k][i]);
                                a.elmt[k][i] = new MatElement(q);
                            }
                        }
                    }
                }
                // Back-transforms u: for each column step that had a reflection (b[k] ≠ 0), row k
                // of u is first multiplied by a phase factor, then the reflection stored in column
                // k of a is applied to every column of u.
                if (nu > 0) {
                    for (k = nM1; k >= 0; --k) {
                        if (b[k] != 0.0) {
                            q.assign(Cmplx.div(Cmplx.neg(a.elmt[k][k].cmplx), a.elmt[k][k].cmplx.r));
                            int j = 0;
                            while (j < nu) {
                                u.elmt[k][j].assign(MatElement.mul(u.elmt[k][j], q));
                                ++j;
                            }
                            for (j = 0; j < nu; ++j) {
                                q.assign(Cmplx.zero);
                                for (i = k; i < m; ++i) {
                                    q.assign(Cmplx.add(q, Cmplx.mul(Cmplx.conj(a.elmt[i][k].cmplx), u.elmt[i][j].cmplx)));
                                }
                                q.assign(Cmplx.div(q, a.elmt[k][k].cmplx.r * b[k]));
                                for (i = k; i < m; ++i) {
                                    u.elmt[i][j].assign(MatElement.sub(u.elmt[i][j], Cmplx.mul(q, a.elmt[i][k].cmplx)));
                                }
                            }
                        }
                    }
                }
                // Back-transforms v in the same way with the row reflections stored in row k of a,
                // for k from n − 2 down; a single-column matrix has none.
                if (nv > 0 && n > 1) {
                    for (k = n - 2; k >= 0; --k) {
                        k1 = k + 1;
                        if (c[k1] != 0.0) {
                            q.assign(Cmplx.div(Cmplx.neg(Cmplx.conj(a.elmt[k][k1].cmplx)), a.elmt[k][k1].cmplx.r));
                            int j = 0;
                            while (j < nv) {
                                v.elmt[k1][j].assign(MatElement.mul(v.elmt[k1][j], q));
                                ++j;
                            }
                            for (j = 0; j < nv; ++j) {
                                q.assign(Cmplx.zero);
                                for (i = k1; i < n; ++i) {
                                    q.assign(Cmplx.add(q, Cmplx.mul(a.elmt[k][i].cmplx, v.elmt[i][j].cmplx)));
                                }
                                q.assign(Cmplx.div(q, a.elmt[k][k1].cmplx.r * c[k1]));
                                for (i = k1; i < n; ++i) {
                                    v.elmt[i][j].assign(MatElement.sub(v.elmt[i][j], Cmplx.mul(q, Cmplx.conj(a.elmt[k][i].cmplx))));
                                }
                            }
                        }
                    }
                }
                return;
            }
            else {
                // Row step k: the part of row k right of the diagonal is reflected onto one entry
                // whose length is stored as c[k + 1], the reflection is applied to rows k + 1
                // onward, and column k + 1 below is then scaled by a unit factor.
                z = 0.0;
                for (int j = k1; j < n; ++j) {
                    z += a.elmt[k][j].cmplx.r * a.elmt[k][j].cmplx.r;
                }
                c[k1] = 0.0;
                if (z > tol) {
                    z = Math.sqrt(z);
                    c[k1] = z;
                    w = a.elmt[k][k1].cmplx.r;
                    q.assign(Cmplx.plus1);
                    if (w != 0.0) {
                        q.assign(Cmplx.div(a.elmt[k][k1].cmplx, w));
                    }
                    a.elmt[k][k1] = new MatElement(Cmplx.mul(q, z + w));
                    for (i = k1; i < m; ++i) {
                        q.assign(Cmplx.zero);
                        for (int j = k1; j < n; ++j) {
                            q.assign(Cmplx.add(q, Cmplx.mul(Cmplx.conj(a.elmt[k][j].cmplx), a.elmt[i][j].cmplx)));
                        }
                        q.assign(Cmplx.div(q, (z + w) * z));
                        for (int j = k1; j < n; ++j) {
                            a.elmt[i][j].assign(MatElement.sub(a.elmt[i][j], MatElement.mul(a.elmt[k][j], q)));
                        }
                    }
                    q.assign(Cmplx.div(Cmplx.neg(Cmplx.conj(a.elmt[k][k1].cmplx)), a.elmt[k][k1].cmplx.r));
                    for (i = k1; i < m; ++i) {
                        a.elmt[i][k1].assign(MatElement.mul(a.elmt[i][k1], q));
                    }
                }
                // On to the next column step.
                k = k1;
            }
        }
    }

    /**
     * Entry point for the singular value decomposition. A wide matrix is padded with zero rows to
     * a square col × col copy and other shapes are copied as they are, so mx is never changed.
     * ansNo 3 computes and stores U, the singular values as a column and V in Result[0..2] and
     * returns V; ansNo −1 computes and stores only U. 1 returns stored U, 2 builds Σ from the
     * stored column, others return stored U; U is cut to row × col when padding was used.
     */
    static Matrix SVdecomp(final Matrix mx, final int ansNo) {
        final int row = mx.row;
        final int col = mx.col;
        int m = 0;
        int n = 0;
        Matrix a;
        Matrix s;
        if (row < col) {
            // pad with zero rows to make the matrix square
            m = col;
            n = col;
            a = new Matrix(n, n);
            for (int i = 0; i < row; ++i) {
                for (int j = 0; j < col; ++j) {
                    a.elmt[i][j] = new MatElement(mx.elmt[i][j]);
                }
            }
            for (int i = row; i < col; ++i) {
                for (int j = 0; j < col; ++j) {
                    a.elmt[i][j] = new MatElement(0L);
                }
            }
        }
        else {
            m = row;
            n = col;
            a = new Matrix(mx);
        }
        // No extra columns (p = 0), and full sets of left and right vectors are requested.
        final int p = 0;
        final int nu = m;
        final int nv = n;
        // sv has m slots but SVdecomposition fills only the first n; any further slots keep Java's
        // default 0.0.
        final double[] sv = new double[m];
        final Matrix u = new Matrix(m, m);
        s = new Matrix(m, n);
        final Matrix v = new Matrix(n, n);
        if (ansNo == 3) {
            SVdecomposition(a, m, n, p, nu, nv, sv, u, v);
            Matrix.Result[0] = new Matrix(u);
            Matrix.Result[1] = new Matrix(m, 1);
            for (int i = 0; i < m; i++) {
                Matrix.Result[1].elmt[i][0] = new MatElement(sv[i]);
            }
            Matrix.Result[2] = new Matrix(v);
        }
        else if (ansNo == -1) {
            SVdecomposition(a, m, n, p, nu, nv, sv, u, v);
            Matrix.Result[0] = new Matrix(u);
        }
        if (ansNo == 1) {
            if (row < col) {
                s = new Matrix(row, col);
                for (int i = 0; i < row; i++) {
                    for (int j = 0; j < col; j++) {
                        s.elmt[i][j] = new MatElement(Matrix.Result[0].elmt[i][j]);
                    }
                }
            }
            else {
                s = Matrix.Result[0];
            }
        }
        else if (ansNo == 2) {
        	int jj = 0;
            for (int i = 0; i < m; i++) {
                for (int j = 0; j < n; j++) {
                    if (i == j) {
                        s.elmt[i][j] = new MatElement(Matrix.Result[1].elmt[jj][0]);
                        ++jj;
                    }
                    else {
                        s.elmt[i][j] = new MatElement(0L);
                    }
                }
            }
        }
        else if (ansNo == 3) {
            s = Matrix.Result[2];
        }
        else {
            if (row < col) {
                s = new Matrix(row, col);
                for (int i = 0; i < row; ++i) {
                    for (int j = 0; j < col; ++j) {
                        s.elmt[i][j] = new MatElement(Matrix.Result[0].elmt[i][j]);
                    }
                }
            }
            else {
                s = Matrix.Result[0];
            }

        }
        return s;
    }
}
