/*
 * Represents one matrix cell as a real, an exact fraction or a complex number, and does the
 * cell-level arithmetic, comparison, conjugation and rounding. Every element keeps four views in
 * step: the display text, a double value, a fraction and a complex number, and kind says which
 * view is authoritative. The static add, sub, mul and div overloads branch on the left operand's
 * kind first, then on the right operand's kind or form, and fill a fresh result element. They
 * prefer an exact fraction whenever an integral real meets a fraction. When both operands are
 * complex, a result whose imaginary part comes out exactly zero drops back to kind 202.
 */
package com.gmail.kobe.itstudio.pascal;

import java.math.BigDecimal;

/**
 * Mutable holder: the assign overloads overwrite an element in place, which is how toMatrix fills
 * an existing matrix cell.
 */
class MatElement {
    /**
     * Display string, set by each path below from the authoritative view. Many paths use
     * Long.toString for integral values so 3 prints as 3, but the double constructor uses
     * Double.toString and prints 3.0.
     */
    String text;
    /**
     * Double form of the element; for kind 163 it holds only the real part, cmplx.x, which the
     * mixed arithmetic paths pass as the real operand.
     */
    double value;
    /**
     * Exact fraction view. It is authoritative only for kind 162; for other kinds it is rebuilt
     * from value through new Frac(double) or new Frac(long), so for a complex element it mirrors
     * the real part.
     */
    Frac frac = new Frac();
    /**
     * Complex view; real and fraction kinds store their double here with a zero imaginary part,
     * and the kind 163 branches read and write this field.
     */
    Cmplx cmplx = new Cmplx();
    // 0 = unset, 162 = fraction, 163 = complex, 202 = real
    int kind;
    /**
     * Tolerance for numeric equality and the rounding cutoff in round(). 10e-15 equals 1.0e-14,
     * ten times the 1e-15 bound the equals methods use to decide that an imaginary part counts as
     * zero.
     */
    private static final double ZERO_THRESHOLD = 10e-15;
    
    /**
     * Builds an element of kind 0 with empty text. The arithmetic methods start from one of these
     * and fill every view; if no kind branch matches, for example when an operand is itself kind
     * 0, the result stays kind 0 with empty text.
     */
    MatElement() {
        text = "";
        value = 0;
        frac = new Frac();
        cmplx = new Cmplx();
        kind = 0;
    }
    
    
    /**
     * Stores a real from a double as kind 202. The text comes from Double.toString, so 2.0 reads
     * "2.0" here, while assign(double) would give "2".
     */
    MatElement(double real) {
        text = Double.toString(real);
        value = real;
        frac = new Frac(real);
        cmplx = new Cmplx(real, 0);
        kind = 202;
    }
    
    /**
     * Stores a real from a long as kind 202. value and the complex real part are the widened
     * double, so longs above 2^53 can lose low bits there, while text keeps the exact digits.
     */
    MatElement(long real) {
        text = Long.toString(real);
        value = real;
        frac = new Frac(real);
        cmplx = new Cmplx((double)real, 0);
        kind = 202;
    }
    
    /**
     * Chooses the kind by an exact test on the imaginary part: only y == 0 gives 202, so even
     * 1e-300i keeps the element complex. Either way value and frac mirror the real part.
     */
    MatElement(Cmplx c) {
        if(c.y == 0) {
            if(Parser.equivInt(c.x))
                text = Long.toString((long)c.x);
            else
                text = Double.toString(c.x);
            value = c.x;
            frac = new Frac(c.x);
            cmplx = new Cmplx(c);
            kind = 202; 
        }
        else {
            text = Cmplx.toString1(c);
            value = c.x;
            frac = new Frac(c.x);
            cmplx = new Cmplx(c);
            kind = 163;
        }
    }
    
    /**
     * Stores an exact fraction as kind 162. value is its double approximation, and cmplx carries
     * that approximation with a zero imaginary part, so mixed complex arithmetic sees the rounded
     * form.
     */
    protected MatElement(Frac r) {
        text = Frac.toString(r);
        value = Frac.toDouble(r);
        frac = new Frac(r);
        cmplx = new Cmplx(value, 0);
        kind = 162;
    }
    
    /**
     * Copy constructor. text and the primitives are copied; frac and cmplx are written through
     * assign into this element's own objects from the field initializers rather than taking
     * other's references.
     */
    MatElement(MatElement other) {
        text = other.text;
        value = other.value;
        frac.assign(other.frac);
        cmplx.assign(other.cmplx);
        kind = other.kind;
    }
    
    /**
     * Negates into a new element of the same kind. Integral values take a long path so the text
     * has no decimal point; -(3) gives "-3". For kind 163 the integral test looks only at the real
     * part, and the final block rewrites the text from the negated complex.
     */
    static MatElement neg(MatElement elemt) {
        MatElement r = new MatElement();
        if(Parser.equivInt(elemt.value)) {
            r.text = Long.toString((long)-elemt.value);
            r.value = -elemt.value;
            // The fraction is rebuilt from the negated integer, which also covers kind 162
            // elements whose double value is integral.
            r.frac.assign(new Frac((long)-elemt.value));
            r.cmplx.assign(new Cmplx(-elemt.cmplx.x, -elemt.cmplx.y));
            r.kind = elemt.kind;
        }
        else {
            r.text = Double.toString(-elemt.value);
            r.value = -elemt.value;    
            // A kind 162 element reaches this branch when its value is not integral. Its fraction
            // is the negated stored fraction, so it stays exact.
            r.frac.assign(new Frac(-elemt.value));
            r.cmplx.assign(new Cmplx(-elemt.cmplx.x, -elemt.cmplx.y));
            r.kind = elemt.kind;    
            if(r.kind == 162) {
                r.frac.assign(Frac.sub(0L, elemt.frac));
                r.text = Frac.toString(r.frac);
            }
        }
        // Complex elements get text from both negated parts; without this step they would show
        // only the negated real part written above.
        if(r.kind == 163) {
            r.text = Cmplx.toString1(r.cmplx);
        }
        return r;
    }
    
    /**
     * Overwrites this element in place with other's views and kind; the Frac and Cmplx objects
     * stay this element's own and are filled through their assign.
     */
    protected void assign(MatElement other) {
        text = other.text;
        value = other.value;
        frac.assign(other.frac);
        cmplx.assign(other.cmplx);
        kind = other.kind;    
    }
    
    /**
     * Always yields a kind 202 real, never a fraction. Integral values print as a long, so
     * assign(4.0) gives text "4" and assign(0.25) gives "0.25".
     */
    protected void assign(double other) {
        if (Parser.equivInt(other)) {
            text = Long.toString((long)other);
        }
        else {
            text = Double.toString(other);
        }
        value = other;
        frac.assign(new Frac(other));
        cmplx.assign(new Cmplx(other, 0));
        kind = 202;
    }
    
    /**
     * Same result as assign(double), but from an exact long, so no integral test is needed for the
     * text.
     */
    protected void assign(long other) {
        text = Long.toString(other);
        value = other;
        frac.assign(new Frac(other));
        cmplx.assign(new Cmplx((double)other, 0));
        kind = 202;
    }
    
    protected void assign(Frac other) {
        text = Frac.toString(other);
        value = Frac.toDouble(other);
        frac.assign(other);
        cmplx.assign(new Cmplx(value, 0));
        kind = 162;    
    }
    
    /**
     * The complex is stored first because value, frac and the kind test all read from it. As in
     * the Cmplx constructor, only an imaginary part of exactly zero yields kind 202.
     */
    protected void assign(Cmplx other) {
        cmplx.assign(other);
        value = cmplx.x;
        frac.assign(new Frac(value));
        if(cmplx.y != 0) {
            text = Cmplx.toString1(cmplx);
            kind = 163;
        }
        else {
            if (Parser.equivInt(value)) {
                text = Long.toString((long)value);
            }
            else {
                text = Double.toString(value);
            }
            kind = 202;
        }
    }
    
    /**
     * Returns the cached text, which is only as current as the last path that set it; writing a
     * field such as value directly does not refresh it.
     */
    protected static String toString(MatElement a) {
        return a.text;
    }
    
    /**
     * Wraps one element in a 1 by 1 Matrix by calling assign on the element already at [0][0], so
     * it relies on new Matrix(1, 1) having filled that cell.
     */
    protected static Matrix toMatrix(MatElement a) {
        Matrix r = new Matrix(1, 1);
        r.elmt[0][0].assign(a);
        return r;
    }
    
    
    /**
     * Compares by number across kinds, not by text. Two reals, or a real and a fraction, match
     * when their doubles differ by less than ZERO_THRESHOLD. Two fractions use Frac.equals and two
     * complexes use Cmplx.equals. A complex matches a real or a fraction only when its imaginary
     * part is below 1e-15 in magnitude. A kind 0 element on either side gives false. This overload
     * takes MatElement, so it does not override Object.equals(Object).
     */
    protected boolean equals(MatElement other) { 
        switch(kind){
            case 202:
                if(other.kind ==  202) {
                    return Math.abs(value - other.value) < ZERO_THRESHOLD;
                }       
                else if(other.kind ==  162) {
                    // Takes the double from the other element's fraction itself rather than from
                    // its value field.
                    return Math.abs(value - Frac.toDouble(other.frac)) < ZERO_THRESHOLD;
                }
                else if(other.kind ==  163) {
                    if(Math.abs(other.cmplx.y) < 1e-15) {
                        // Compares with other.value, which for a complex element is its real part.
                        return Math.abs(value - other.value) < ZERO_THRESHOLD;
                    }
                    return false;
                }
                break;
            case 162:
                if(other.kind ==  202) {
                    return Math.abs(Frac.toDouble(frac) - other.value) < ZERO_THRESHOLD;
                }       
                else if(other.kind ==  162) {
                    return frac.equals(other.frac);
                }
                else if(other.kind ==  163) {
                    if(Math.abs(other.cmplx.y) < 1e-15) {
                        return Math.abs(Frac.toDouble(frac) - other.value) < ZERO_THRESHOLD;
                    }
                    return false;
                }
                break;
            case 163:
                if(other.kind ==  202) {
                    if(Math.abs(cmplx.y)  < 1e-15) {
                        return Math.abs(value - other.value) < ZERO_THRESHOLD;
                    }
                    return false;
                }
                else if(other.kind ==  162) {
                    if(Math.abs(cmplx.y)  < 1e-15) {
                        return Math.abs(value - Frac.toDouble(other.frac)) < ZERO_THRESHOLD;
                    }
                    return false;
                }
                else if(other.kind ==  163) {
                    return cmplx.equals(other.cmplx);
                }
                break;
            default:
                return false;
        }
        return false;
    }
    
    /**
     * Compares with a plain double. A kind 162 element holding 1/3 matches the double nearest 1/3,
     * because the difference is far below 1e-14. A complex element matches only when its imaginary
     * part is below 1e-15, and a kind 0 element never matches.
     */
    protected boolean equals(double other) { 
        switch(kind){
            case 202:
                return Math.abs(value - other) < ZERO_THRESHOLD;
            case 162:
                return Math.abs(Frac.toDouble(frac) - other) < ZERO_THRESHOLD;
            case 163:
                if(Math.abs(cmplx.y)  < 1e-15) {
                    return Math.abs(value - other) < ZERO_THRESHOLD;
                }
                return false;
        }
        return false;
    }
    
    /**
     * Fraction against fraction is exact through Frac.equals. Every other kind compares doubles
     * within the tolerance, so a real 0.5 matches the fraction 1/2.
     */
    protected boolean equals(Frac other) { 
        switch(kind){
            case 202:
                return Math.abs(value - Frac.toDouble(other)) < ZERO_THRESHOLD;
            case 162:
                return frac.equals(other);
            case 163:
                if(Math.abs(cmplx.y)  < 1e-15) {
                    return Math.abs(value - Frac.toDouble(other)) < ZERO_THRESHOLD;
                }
                return false;
        }
        return false;
    }
    
    /**
     * Mirrors the other overloads with the complex on the right: a real or a fraction needs
     * other.y below 1e-15 and then compares against other.x, while a complex element defers to
     * Cmplx.equals.
     */
    protected boolean equals(Cmplx other) { 
        switch(kind){
            case 202:
                if(Math.abs(other.y)  < 1e-15) {
                    return Math.abs(value - other.x) < ZERO_THRESHOLD;
                }
                return false;
            case 162:
                if(Math.abs(other.y)  < 1e-15) {
                    return Math.abs(Frac.toDouble(frac) - other.x) < ZERO_THRESHOLD;
                }
                return false;
            case 163:
                return cmplx.equals(other);
        }
        return false;
    }
    
    
    /**
     * Returns a new element in which only kind 163 changes, taking the conjugated complex and
     * fresh text. value needs no update because it holds the real part, which conjugation leaves
     * unchanged.
     */
    MatElement conjugate() {
        MatElement r = new MatElement(this);
        if(kind == 163){
            r.cmplx.assign(new Cmplx(Cmplx.conj(cmplx)));
            r.text = Cmplx.toString1(r.cmplx);
        }
        return r;
    }
    
    
    /**
     * Static form of conjugate with the same result; real and fraction elements come back as plain
     * copies.
     */
    static MatElement conjugate(MatElement a) {
        MatElement r = new MatElement(a);
        if(a.kind == 163){
            r.cmplx.assign(new Cmplx(Cmplx.conj(a.cmplx)));
            r.text = Cmplx.toString1(r.cmplx);
        }
        return r;
    }
    
    
    /**
     * Returns a copy with value and both complex parts rounded to 15 decimal places using
     * half-even BigDecimal rounding. Magnitudes below ZERO_THRESHOLD snap to 0, and the text is
     * rebuilt. new BigDecimal(double) takes the exact binary expansion, so 0.30000000000000004
     * becomes 0.300000000000000 and then 0.3. A kind 163 result whose rounded imaginary part is 0
     * becomes kind 202.
     */
    protected MatElement round() {
        MatElement r = new MatElement(this);
        double x, y;
        x = new BigDecimal(value).setScale(15, BigDecimal.ROUND_HALF_EVEN).doubleValue();
        if(Math.abs(x) < ZERO_THRESHOLD) {
            x = 0;
        }
        r.value = x;
        // The complex parts go through the same steps as value, so for real kinds cmplx.x and
        // value stay equal after rounding.
        x = new BigDecimal(cmplx.x).setScale(15, BigDecimal.ROUND_HALF_EVEN).doubleValue();
        y = new BigDecimal(cmplx.y).setScale(15, BigDecimal.ROUND_HALF_EVEN).doubleValue();
        if(Math.abs(x) < ZERO_THRESHOLD) {
            x = 0;
        }
        if(Math.abs(y) < ZERO_THRESHOLD) {
            y = 0;
        }
        r.cmplx = new Cmplx(x, y);
        // A fraction keeps its exact Frac, so its text stays the fraction even though value was
        // rounded; every other kind rebuilds frac from the rounded value.
        if(r.kind != 162) {
            r.frac = new Frac(r.value);
        }
        // A kind 0 element matches none of these branches and keeps its empty text.
        if(r.kind == 202) {
            if(Parser.equivInt(r.value)) {
                r.text = Long.toString((long)r.value);
            }
            else {
                r.text = Double.toString(r.value);
            }
        }
        else if(r.kind == 162) {
            r.text = Frac.toString(r.frac);
        }
        else if(r.kind == 163) { 
            // An exact zero test is enough here because tiny imaginary parts were already snapped
            // to 0 above, so 2 + 1e-16i becomes the real 2.
            if(r.cmplx.y == 0) {
                if(Parser.equivInt(r.value)) {
                    r.text = Long.toString((long)r.value);
                }
                else {
                    r.text = Double.toString(r.value);
                }
                r.kind = 202;
            }
            else {
                r.text = Cmplx.toString1(r.cmplx);
            }
        }
        return r;
    }
    
    /**
     * Same steps as round(), with a caller-chosen number of decimal places. At scale 2, 1.005 is
     * stored slightly below 1.005, so BigDecimal gives 1.00 and the text becomes "1".
     */
    protected MatElement round(int scale) {
        double x, y;
        // The zero cutoff is 10^(-scale), the last kept digit. With scale 3, t = 0.001, so a value
        // rounded to 0.005 stays.
        double t = Math.pow(10, -scale);
        MatElement r = new MatElement(this);
        x = new BigDecimal(value).setScale(scale, BigDecimal.ROUND_HALF_EVEN).doubleValue();
        if(Math.abs(x) < t) {
            x = 0;
        }
        r.value = x;
        // The real and imaginary parts are rounded independently and share the cutoff t.
        x = new BigDecimal(cmplx.x).setScale(scale, BigDecimal.ROUND_HALF_EVEN).doubleValue();
        y = new BigDecimal(cmplx.y).setScale(scale, BigDecimal.ROUND_HALF_EVEN).doubleValue();
        if(Math.abs(x) < t) {
            x = 0;
        }
        if(Math.abs(y) < t) {
            y = 0;
        }
        r.cmplx = new Cmplx(x, y);
        // As in round(), a fraction keeps its exact frac and only the other kinds rebuild it from
        // the rounded value.
        if(r.kind != 162) {
            r.frac = new Frac(r.value);
        }
        if(r.kind == 202) {
            if(Parser.equivInt(r.value)) {
                r.text = Long.toString((long)r.value);
            }
            else {
                r.text = Double.toString(r.value);
            }
        }
        else if(r.kind == 162) {
            r.text = Frac.toString(r.frac);
        }
        else if(r.kind == 163) { 
            // Rounding to few places can zero an imaginary part: 3 + 0.004i at scale 2 becomes 3 +
            // 0i and then the real 3 with kind 202.
            if(r.cmplx.y == 0) {
                if(Parser.equivInt(r.value)) {
                    r.text = Long.toString((long)r.value);
                }
                else {
                    r.text = Double.toString(r.value);
                }
                r.kind = 202;
            }
            else {
                r.text = Cmplx.toString1(r.cmplx);
            }
        }
        return r;
    }
    
    
    /**
     * Adds two elements, branching on a.kind and then b.kind. Real plus real stays 202. A fraction
     * with an integral real or with another fraction stays an exact 162, while a fraction with a
     * non-integral real falls back to a 202 double. Any complex operand gives 163, unless both are
     * complex and the imaginary sum is exactly 0. A kind 0 operand leaves the result kind 0.
     */
    protected static MatElement add(MatElement a, MatElement b) {
        MatElement c = new MatElement();
        if(a.kind ==  202) {
            if(b.kind ==  202) {
                c.value = a.value + b.value;
                // An integral sum gets long text and a fraction built from the long, so 1.5 + 2.5
                // = 4.0 gives text "4".
                if(Parser.equivInt(c.value)) {
                    c.text = Long.toString((long)c.value);
                    c.frac = new Frac((long)c.value);
                }
                else {
                    c.text = Double.toString(c.value);            
                    c.frac = new Frac(c.value);
                }
                c.cmplx = new Cmplx(c.value, 0);
                c.kind = 202;
            }
            else if(b.kind ==  162) {
                if(Parser.equivInt(a.value)) {  //1+1/2 = 3/2 not 1.5
                    c.frac.assign(Frac.add((long)a.value, b.frac));
                    c.text = Frac.toString(c.frac);
                    c.value = Frac.toDouble(c.frac);
                    c.cmplx = new Cmplx(c.value, 0);
                    c.kind = 162;
                }
                else {
                    // A non-integral real cannot join a fraction exactly, so both are added as
                    // doubles: 0.5 + 1/3 gives about 0.8333 with kind 202.
                    c.value = a.value + b.value;
                    if(Parser.equivInt(c.value)) {
                        c.text = Long.toString((long)c.value);
                        c.frac = new Frac((long)c.value);
                    }
                    else {
                        c.text = Double.toString(c.value);            
                        c.frac = new Frac(c.value);
                    }
                    c.cmplx = new Cmplx(c.value, 0);
                    c.kind = 202;
                }
            }
            else if(b.kind ==  163) {
                // The result stays 163 without testing the imaginary part, because a real operand
                // shifts only the real part.
                c.cmplx.assign(Cmplx.add(a.value, b.cmplx));
                c.text = Cmplx.toString1(c.cmplx);
                c.value = c.cmplx.x;
                if(Parser.equivInt(c.value)) {
                    c.frac = new Frac((long)c.value);
                }
                else {
                    c.frac = new Frac(c.value);         
                }
                c.kind = 163;
            }         
        }
        else if(a.kind ==  162){
            if(b.kind ==  202) {
                if(Parser.equivInt(b.value)) {  //1/2+1 = 3/2 not 1.5
                    c.frac.assign(Frac.add(a.frac, (long)b.value));
                    c.text = Frac.toString(c.frac);
                    c.value = Frac.toDouble(c.frac);
                    c.cmplx = new Cmplx(c.value, 0);
                    c.kind = 162;
                }
                else {
                    c.value = a.value + b.value;
                    if(Parser.equivInt(c.value)) {
                        c.text = Long.toString((long)c.value);
                        c.frac = new Frac((long)c.value);
                    }
                    else {
                        c.text = Double.toString(c.value);            
                        c.frac = new Frac(c.value);
                    }
                    c.cmplx = new Cmplx(c.value, 0);
                    c.kind = 202;
                }
            }
            else if(b.kind ==  162) {
                c.frac.assign(Frac.add(a.frac, b.frac));
                c.text = Frac.toString(c.frac);
                c.value = Frac.toDouble(c.frac);
                c.cmplx = new Cmplx(c.value, 0);
                c.kind = 162;
            }
            else if(b.kind ==  163) {
                // The fraction enters as its double, so exactness is lost once a complex operand
                // is involved.
                c.cmplx.assign(Cmplx.add(a.value, b.cmplx));
                c.text = Cmplx.toString1(c.cmplx);
                c.value = c.cmplx.x;
                c.frac = new Frac(c.value);
                c.kind = 163;
            }
        }     
        else if(a.kind ==  163){
            if(b.kind ==  202) {
                c.cmplx.assign(Cmplx.add(a.cmplx, b.value));
                c.text = Cmplx.toString1(c.cmplx);
                c.value = c.cmplx.x;
                c.frac = new Frac(c.value);
                c.kind = 163;
            }
            else if(b.kind ==  162) {
               // The fraction joins the complex sum as b.value, its double.
               c.cmplx.assign(Cmplx.add(a.cmplx, b.value));
               c.text = Cmplx.toString1(c.cmplx);
               c.value = c.cmplx.x;
               c.frac = new Frac(c.value);
               c.kind = 163;
            }
            else if(b.kind ==  163) {
                c.cmplx.assign(Cmplx.add(a.cmplx, b.cmplx)); 
                // Only here can a complex sum turn real: (1+2i) + (3-2i) gives 4 + 0i, stored as
                // the real 4 with kind 202.
                if(c.cmplx.y == 0) {
                    c.value = c.cmplx.x;
                    if(Parser.equivInt(c.value)) {
                        c.text = Long.toString((long)c.value);
                        c.frac = new Frac((long)c.value);
                    }
                    else {
                        c.text = Double.toString(c.value);            
                        c.frac = new Frac(c.value);
                    }
                    c.kind = 202;
                }
                else {
                    c.text = Cmplx.toString1(c.cmplx); 
                    c.value = c.cmplx.x;
                    if(Parser.equivInt(c.value)) {
                        c.frac = new Frac((long)c.value);
                    }
                    else {
                        c.frac = new Frac(c.value);           
                    }
                    c.kind = 163; 
                }
            }
        }
        return c;
    }
    
    
    
    
    
    /**
     * Subtracts b from a, branching on kinds the same way as add. A fraction minus a non-integral
     * real goes to doubles, so 1/2 minus 1.25 gives -0.75 with kind 202.
     */
    protected static MatElement sub(MatElement a, MatElement b) {
        MatElement c = new MatElement();
        if(a.kind ==  202) {
            if(b.kind ==  202) {
                c.value = a.value - b.value;
                if(Parser.equivInt(c.value)) {
                    c.text = Long.toString((long)c.value);
                    c.frac = new Frac((long)c.value);
                }
                else {
                    c.text = Double.toString(c.value);            
                    c.frac = new Frac(c.value);
                }
                c.cmplx = new Cmplx(c.value, 0);
                c.kind = 202;
            }
            else if(b.kind ==  162) {
                if(Parser.equivInt(a.value)) {  //1-1/2 = 1/2 not .5
                    // Frac.sub takes the long first, keeping the a minus b order.
                    c.frac.assign(Frac.sub((long)a.value, b.frac));
                    c.text = Frac.toString(c.frac);
                    c.value = Frac.toDouble(c.frac);
                    c.cmplx = new Cmplx(c.value, 0);
                    c.kind = 162;
                }
                else {
                    c.value = a.value - b.value;
                    if(Parser.equivInt(c.value)) {
                        c.text = Long.toString((long)c.value);
                        c.frac = new Frac((long)c.value);
                    }
                    else {
                        c.text = Double.toString(c.value);            
                        c.frac = new Frac(c.value);
                    }
                    c.cmplx = new Cmplx(c.value, 0);
                    c.kind = 202;
                }
            }              
            else if(b.kind ==  163) {
                // The real comes first in the call, keeping the a minus b order against the
                // complex.
                c.cmplx.assign(Cmplx.sub(a.value, b.cmplx));
                c.text = Cmplx.toString1(c.cmplx);
                c.value = c.cmplx.x;
                if(Parser.equivInt(c.value)) {
                    c.frac = new Frac((long)c.value);
                }
                else {
                    c.frac = new Frac(c.value);         
                }
                c.kind = 163;
            }         
        }
        else if(a.kind ==  162){
            if(b.kind ==  202) {
                if(Parser.equivInt(b.value)) {  //1/2-1 = -1/2
                    c.frac.assign(Frac.sub(a.frac, (long)b.value));
                    c.text = Frac.toString(c.frac);
                    c.value = Frac.toDouble(c.frac);
                    c.cmplx = new Cmplx(c.value, 0);
                    c.kind = 162;
                }
                else {
                    c.value = a.value - b.value;
                    if(Parser.equivInt(c.value)) {
                        c.text = Long.toString((long)c.value);
                        c.frac = new Frac((long)c.value);
                    }
                    else {
                        c.text = Double.toString(c.value);            
                        c.frac = new Frac(c.value);
                    }
                    c.cmplx = new Cmplx(c.value, 0);
                    c.kind = 202;
                }
            }
            else if(b.kind ==  162) {
                c.frac.assign(Frac.sub(a.frac, b.frac));
                c.text = Frac.toString(c.frac);
                c.value = Frac.toDouble(c.frac);
                c.cmplx = new Cmplx(c.value, 0);
                c.kind = 162;
            }
            else if(b.kind ==  163) {
                c.cmplx.assign(Cmplx.sub(a.value, b.cmplx));
                c.text = Cmplx.toString1(c.cmplx);
                c.value = c.cmplx.x;
                c.frac = new Frac(c.value);
                c.kind = 163;
            }
        }     
        else if(a.kind ==  163){
            if(b.kind ==  202) {
                c.cmplx.assign(Cmplx.sub(a.cmplx, b.value));
                c.text = Cmplx.toString1(c.cmplx);
                c.value = c.cmplx.x;
                c.frac = new Frac(c.value);
                c.kind = 163;
            }
            else if(b.kind ==  162) {
               c.cmplx.assign(Cmplx.sub(a.cmplx, b.value));
               c.text = Cmplx.toString1(c.cmplx);
               c.value = c.cmplx.x;
               c.frac = new Frac(c.value);
               c.kind = 163;
            }
            else if(b.kind ==  163) {
                c.cmplx.assign(Cmplx.sub(a.cmplx, b.cmplx)); 
                // Equal imaginary parts cancel exactly: (5+2i) - (1+2i) becomes the real 4 with
                // kind 202.
                if(c.cmplx.y == 0) {
                    c.value = c.cmplx.x;
                    if(Parser.equivInt(c.value)) {
                        c.text = Long.toString((long)c.value);
                        c.frac = new Frac((long)c.value);
                    }
                    else {
                        c.text = Double.toString(c.value);            
                        c.frac = new Frac(c.value);
                    }
                    c.kind = 202;
                }
                else {
                    c.text = Cmplx.toString1(c.cmplx); 
                    c.value = c.cmplx.x;
                    if(Parser.equivInt(c.value)) {
                        c.frac = new Frac((long)c.value);
                    }
                    else {
                        c.frac = new Frac(c.value);           
                    }
                    c.kind = 163; 
                }
            }
        }
        return c;
    }
   
    
    /**
     * Multiplies, branching on kinds the same way as add. An integral real times a fraction stays
     * exact, so 3 times 1/6 gives a kind 162 result. A non-integral real times a fraction uses
     * Frac.mul(double, Frac), which returns a double, and yields kind 202.
     */
    protected static MatElement mul(MatElement a, MatElement b) {
        MatElement c = new MatElement();
        if(a.kind ==  202) {
            if(b.kind ==  202) {
                c.value = a.value * b.value;
                if(Parser.equivInt(c.value)) {
                    c.text = Long.toString((long)c.value);
                    c.frac = new Frac((long)c.value);
                    c.cmplx = new Cmplx(c.value, 0);
                }
                else {
                    c.text = Double.toString(c.value);            
                    c.frac = new Frac(c.value);
                    c.cmplx = new Cmplx(c.value, 0);
                }
                c.kind = 202;
            }
            else if(b.kind ==  162) {
                if(Parser.equivInt(a.value)) {  //1*1/2 = 1/2 not .5
                    c.frac.assign(Frac.mul((long)a.value, b.frac));
                    c.text = Frac.toString(c.frac);
                    c.value = Frac.toDouble(c.frac);
                    c.cmplx = new Cmplx(c.value, 0);
                    c.kind = 162;
                }
                else {   
                    // Here Frac.mul returns a plain double, so 0.5 times 1/4 gives 0.125.
                    c.value = Frac.mul(a.value, b.frac);
                    if(Parser.equivInt(c.value)) {
                        c.text = Long.toString((long)c.value);
                        c.frac = new Frac((long)c.value);
                        c.cmplx = new Cmplx(c.value, 0);
                    }
                    else {
                        c.text = Double.toString(c.value);            
                        c.frac = new Frac(c.value);
                        c.cmplx = new Cmplx(c.value, 0);
                    }
                    c.kind = 202;
                }
            }              
            else if(b.kind ==  163) {
                // Plain reference assignment, so c.cmplx becomes the object Cmplx.mul returns
                // rather than one filled through assign.
                c.cmplx = Cmplx.mul(a.value, b.cmplx);
                c.text = Cmplx.toString1(c.cmplx);
                c.value = c.cmplx.x;
                c.frac = new Frac(c.value);
                c.kind = 163;
            }         
        }
        else if(a.kind ==  162){
            if(b.kind ==  202) {
                if(Parser.equivInt(b.value)) {  //1/2*1 = 1/2
                    c.frac.assign(Frac.mul(a.frac, (long)b.value));
                    c.text = Frac.toString(c.frac);
                    c.value = Frac.toDouble(c.frac);
                    c.cmplx = new Cmplx(c.value, 0);
                    c.kind = 162;
                }
                else {
                    c.value = Frac.mul(a.frac, b.value);
                    if(Parser.equivInt(c.value)) {
                        c.text = Long.toString((long)c.value);
                        c.frac = new Frac((long)c.value);
                        c.cmplx = new Cmplx(c.value, 0);
                    }
                    else {
                        c.text = Double.toString(c.value);            
                        c.frac = new Frac(c.value);
                        c.cmplx = new Cmplx(c.value, 0);
                    }
                    c.kind = 202;
                }
            }
            else if(b.kind ==  162) {
                c.frac.assign(Frac.mul(a.frac, b.frac));
                c.text = Frac.toString(c.frac);
                c.value = Frac.toDouble(c.frac);
                c.cmplx = new Cmplx(c.value, 0);
                c.kind = 162;
            }
            else if(b.kind ==  163) {
                // Uses the Cmplx overload that takes the Frac itself, whereas add and sub pass the
                // fraction's double.
                c.cmplx.assign(Cmplx.mul(a.frac, b.cmplx));
                c.text = Cmplx.toString1(c.cmplx);
                c.value = c.cmplx.x;
                c.frac = new Frac(c.value);
                c.kind = 163;
            }
        }     
        else if(a.kind ==  163){
            if(b.kind ==  202) {
                c.cmplx.assign(Cmplx.mul(a.cmplx, b.value));
                c.text = Cmplx.toString1(c.cmplx);
                c.value = c.cmplx.x;
                c.frac = new Frac(c.value);
                c.kind = 163;
            }
            else if(b.kind ==  162) {
               c.cmplx.assign(Cmplx.mul(a.cmplx, b.frac));
               c.text = Cmplx.toString1(c.cmplx);
               c.value = c.cmplx.x;
               c.frac = new Frac(c.value);
               c.kind = 163;
            }
            else if(b.kind ==  163) {
                c.cmplx.assign(Cmplx.mul(a.cmplx, b.cmplx)); 
                // A product of two complexes can be real: (1+i)(1-i) = 2 + 0i lands here as kind
                // 202.
                if(c.cmplx.y == 0) {
                    c.value = c.cmplx.x;
                    if(Parser.equivInt(c.value)) {
                        c.text = Long.toString((long)c.value);
                        c.frac = new Frac((long)c.value);
                    }
                    else {
                        c.text = Double.toString(c.value);            
                        c.frac = new Frac(c.value);
                    }
                    c.kind = 202;
                }
                else {
                    c.text = Cmplx.toString1(c.cmplx); 
                    c.value = c.cmplx.x;
                    // Unlike the add and sub paths, frac is built from the double even when the
                    // real part is integral.
                    c.frac = new Frac(c.value);
                    c.kind = 163; 
                }
            }
        }
        return c;
    }
    
    
    /**
     * Divides, branching on kinds the same way as add, with an extra rule: two integral reals give
     * an exact kind 162 fraction even when the quotient is whole, so 6 divided by 4 builds new
     * Frac(6, 4) with value 1.5. A complex divisor whose imaginary part is exactly 0 is treated as
     * a real.
     */
    protected static MatElement div(MatElement a, MatElement b) {
        MatElement c = new MatElement();
        if(a.kind ==  202) {
            if(b.kind ==  202) {
                // The double quotient is computed before the integral test, so value is 1.5 for 6
                // / 4 even when the fraction path follows.
                c.value = a.value / b.value;
                if(Parser.equivInt(a.value) && Parser.equivInt(b.value)) {   //integer / integer gives an exact fraction
                    c.frac = new Frac((long)a.value, (long)b.value);
                    c.text = Frac.toString(c.frac);
                    c.cmplx = new Cmplx(c.value, 0);
                    c.kind = 162;
                }
                else {
                    if(Parser.equivInt(c.value)) {
                        c.text = Long.toString((long)c.value);
                        c.frac = new Frac((long)c.value);
                        c.cmplx = new Cmplx(c.value, 0);
                    }
                    else {
                        c.text = Double.toString(c.value);            
                        c.frac = new Frac(c.value);
                        c.cmplx = new Cmplx(c.value, 0);
                    }
                    c.kind = 202;
                }
            }
            else if(b.kind ==  162) {
                if(Parser.equivInt(a.value)) {
                    c.frac.assign(Frac.div((long)a.value, b.frac));
                    c.text = Frac.toString(c.frac);
                    c.value = Frac.toDouble(c.frac);
                    c.cmplx = new Cmplx(c.value, 0);
                    c.kind = 162;
                }
                else {
                    // A non-integral real over a fraction uses the double-returning Frac.div, so
                    // 0.5 divided by 1/4 gives 2.0 and text "2".
                    c.value = Frac.div(a.value, b.frac);
                    if(Parser.equivInt(c.value)) {
                        c.text = Long.toString((long)c.value);
                        c.frac = new Frac((long)c.value);
                        c.cmplx = new Cmplx(c.value, 0);
                    }
                    else {
                        c.text = Double.toString(c.value);            
                        c.frac = new Frac(c.value);
                        c.cmplx = new Cmplx(c.value, 0);
                    }
                    c.kind = 202;
                }
            }              
            else if(b.kind ==  163) {
                // An exact zero test on the divisor's imaginary part sends a real-valued complex
                // through real division, so 3 / (4 + 0i) still builds new Frac(3, 4).
                if(b.cmplx.y == 0) {
                    c.value = a.value / b.cmplx.x;
                    if(Parser.equivInt(a.value) && Parser.equivInt(b.cmplx.x)) {
                        c.frac = new Frac((long)a.value, (long)b.cmplx.x);
                        c.cmplx = new Cmplx(c.value, 0);
                        c.text = Frac.toString(c.frac);
                        c.kind = 162;
                    }
                    else {
                        // This branch writes text with Double.toString and skips the integral
                        // check, so 3 divided by (1.5 + 0i) reads "2.0".
                        c.frac = new Frac(c.value);
                        c.cmplx = new Cmplx(c.value, 0);
                        c.text = Double.toString(c.value);
                        c.kind = 202; 
                    }
                }
                else {
                    c.cmplx = Cmplx.div(a.value, b.cmplx);
                    c.text = Cmplx.toString1(c.cmplx);
                    c.value = c.cmplx.x;
                    c.frac = new Frac(c.value);
                    c.kind = 163;
                }
            }         
        }
        else if(a.kind ==  162){
            if(b.kind ==  202) {
                if(Parser.equivInt(b.value)) {  //1/2/1 = 1/2
                    c.frac.assign(Frac.div(a.frac, (long)b.value));
                    c.text = Frac.toString(c.frac);
                    c.value = Frac.toDouble(c.frac);
                    c.cmplx = new Cmplx(c.value, 0);
                    c.kind = 162;
                }
                else {
                    c.value = Frac.div(a.frac, b.value);
                    if(Parser.equivInt(c.value)) {
                        c.text = Long.toString((long)c.value);
                        c.frac = new Frac((long)c.value);
                        c.cmplx = new Cmplx(c.value, 0);
                    }
                    else {
                        c.text = Double.toString(c.value);            
                        c.frac = new Frac(c.value);
                        c.cmplx = new Cmplx(c.value, 0);
                    }
                    c.kind = 202;
                }
            }
            else if(b.kind ==  162) {
                c.frac.assign(Frac.div(a.frac, b.frac));
                c.text = Frac.toString(c.frac);
                c.value = Frac.toDouble(c.frac);
                c.cmplx = new Cmplx(c.value, 0);
                c.kind = 162;
            }
            else if(b.kind ==  163) {
                c.cmplx.assign(Cmplx.div(a.frac, b.cmplx));
                c.text = Cmplx.toString1(c.cmplx);
                c.value = c.cmplx.x;
                c.frac = new Frac(c.value);
                c.kind = 163;
            }
        }     
        else if(a.kind ==  163){
            if(b.kind ==  202) {
                c.cmplx.assign(Cmplx.div(a.cmplx, b.value));
                c.text = Cmplx.toString1(c.cmplx);
                c.value = c.cmplx.x;
                c.frac = new Frac(c.value);
                c.kind = 163;
            }
            else if(b.kind ==  162) {
               c.cmplx.assign(Cmplx.div(a.cmplx, b.frac));
               c.text = Cmplx.toString1(c.cmplx);
               c.value = c.cmplx.x;
               c.frac = new Frac(c.value);
               c.kind = 163;
            }
            else if(b.kind ==  163) {
                c.cmplx.assign(Cmplx.div(a.cmplx, b.cmplx)); 
                // Complex over complex becomes kind 202 only when the computed imaginary part is
                // exactly 0, as with (2+2i) / (1+i) = 2.
                if(c.cmplx.y == 0) {
                    c.value = c.cmplx.x;
                    if(Parser.equivInt(c.value)) {
                        c.text = Long.toString((long)c.value);
                        c.frac = new Frac((long)c.value);
                    }
                    else {
                        c.text = Double.toString(c.value);            
                        c.frac = new Frac(c.value);
                    }
                    c.kind = 202;
                }
                else {
                    c.text = Cmplx.toString1(c.cmplx); 
                    c.value = c.cmplx.x;
                    c.frac = new Frac(c.value);
                    c.kind = 163; 
                }
            }
        }
        return c;
    }
    
    
    /**
     * Adds a plain double. A fraction plus an integral double stays exact, so 1/3 + 2 gives 7/3. A
     * fraction plus 0.5 goes through doubles as kind 202, and a complex stays 163.
     */
    protected static MatElement add(MatElement a, double b) {
        MatElement c = new MatElement();
        if(a.kind ==  202) {
            c.value = a.value + b;
            if(Parser.equivInt(c.value)) {
                c.text = Long.toString((long)c.value);
                c.frac = new Frac((long)c.value);
            }
            else {
                c.text = Double.toString(c.value);            
                c.frac = new Frac(c.value);
            }
            c.cmplx = new Cmplx(c.value, 0);
            c.kind = 202;                
        }
        else if(a.kind ==  162) {
            if(Parser.equivInt(b)) {
                c.frac.assign(Frac.add(a.frac, (long)b));
                c.text = Frac.toString(c.frac);
                c.value = Frac.toDouble(c.frac);
                c.cmplx = new Cmplx(c.value, 0);
                c.kind = 162;
            }
            else {
                // Uses a.value, the fraction's double, so 1/3 + 0.5 gives about 0.8333 with kind
                // 202.
                c.value = a.value + b;
                if(Parser.equivInt(c.value)) {
                    c.text = Long.toString((long)c.value);
                    c.frac = new Frac((long)c.value);
                }
                else {
                    c.text = Double.toString(c.value);            
                    c.frac = new Frac(c.value);
                }
                c.cmplx = new Cmplx(c.value, 0);
                c.kind = 202;                  
            }
        }
        else if(a.kind ==  163) {
            // The complex result keeps kind 163 without checking its imaginary part.
            c.cmplx.assign(Cmplx.add(a.cmplx, b));
            c.text = Cmplx.toString1(c.cmplx);
            c.value = c.cmplx.x;
            c.frac = new Frac(c.value);
            c.kind = 163;
        }
        return c;
    }
    

    
    /**
     * Subtracts a plain double, branching the same way as add(MatElement, double). A fraction 5/2
     * minus 1 stays exact as 3/2, while 5/2 minus 0.5 becomes the real 2 with text "2".
     */
    protected static MatElement sub(MatElement a, double b) {
        MatElement c = new MatElement();
        if(a.kind ==  202) {
            c.value = a.value - b;
            if(Parser.equivInt(c.value)) {
                c.text = Long.toString((long)c.value);
                c.frac = new Frac((long)c.value);
            }
            else {
                c.text = Double.toString(c.value);            
                c.frac = new Frac(c.value);
            }
            c.cmplx = new Cmplx(c.value, 0);
            c.kind = 202;                
        }
        else if(a.kind ==  162) {
            if(Parser.equivInt(b)) {
                c.frac.assign(Frac.sub(a.frac, (long)b));
                c.text = Frac.toString(c.frac);
                c.value = Frac.toDouble(c.frac);
                c.cmplx = new Cmplx(c.value, 0);
                c.kind = 162;
            }
            else {
                c.value = a.value - b;
                if(Parser.equivInt(c.value)) {
                    c.text = Long.toString((long)c.value);
                    c.frac = new Frac((long)c.value);
                }
                else {
                    c.text = Double.toString(c.value);            
                    c.frac = new Frac(c.value);
                }
                c.cmplx = new Cmplx(c.value, 0);
                c.kind = 202;                  
            }
        }
        else if(a.kind ==  163) {
            c.cmplx.assign(Cmplx.sub(a.cmplx, b));
            c.text = Cmplx.toString1(c.cmplx);
            c.value = c.cmplx.x;
            c.frac = new Frac(c.value);
            c.kind = 163;
        }
        return c;
    }  
    
    
    /**
     * Multiplies by a plain double. Real times double, and fraction times a non-integral double,
     * are computed as doubles. A fraction times an integral double stays exact, so 1/6 times 3 is
     * built by Frac.mul and kept as kind 162.
     */
    protected static MatElement mul(MatElement a, double b) {
        MatElement c = new MatElement();
        if(a.kind ==  202) {
            c.value = a.value * b;
            if(Parser.equivInt(c.value)) {
                c.text = Long.toString((long)c.value);
                c.frac = new Frac((long)c.value);
                c.cmplx = new Cmplx(c.value, 0);
            }
            else {
                c.text = Double.toString(c.value);            
                c.frac = new Frac(c.value);
                c.cmplx = new Cmplx(c.value, 0);
            }
            c.kind = 202;
        }
        else if(a.kind ==  162) {
            if(Parser.equivInt(b)) {
                c.frac.assign(Frac.mul(a.frac, (long)b));
                c.text = Frac.toString(c.frac);
                c.value = Frac.toDouble(c.frac);
                c.cmplx = new Cmplx(c.value, 0);
                c.kind = 162;
            }
            else {
                // Frac.mul with a double returns a double, so 1/4 times 0.5 gives 0.125 with kind
                // 202.
                c.value = Frac.mul(a.frac, b);
                if(Parser.equivInt(c.value)) {
                    c.text = Long.toString((long)c.value);
                    c.frac = new Frac((long)c.value);
                    c.cmplx = new Cmplx(c.value, 0);
                }
                else {
                    c.text = Double.toString(c.value);            
                    c.frac = new Frac(c.value);
                    c.cmplx = new Cmplx(c.value, 0);
                }
                c.kind = 202;                  
            }
        }
        else if(a.kind ==  163) {
            c.cmplx.assign(Cmplx.mul(a.cmplx, b));
            c.text = Cmplx.toString1(c.cmplx);
            c.value = c.cmplx.x;
            c.frac = new Frac(c.value);
            c.kind = 163;
        }
        return c;
    }  
    
    
    
    /**
     * Divides by a plain double. Two integral operands give an exact fraction, so 7 / 2 builds new
     * Frac(7, 2) with value 3.5. A complex whose imaginary part is exactly 0 is handled as a real
     * first.
     */
    protected static MatElement div(MatElement a, double b) {
        MatElement c = new MatElement();
        if(a.kind ==  202) {
            if(Parser.equivInt(a.value) && Parser.equivInt(b)) {         //integer / integer gives an exact fraction
                c.frac = new Frac((long)a.value, (long)b);
                c.text = Frac.toString(c.frac);
                c.value = a.value / b;
                c.cmplx = new Cmplx(c.value, 0);
                c.kind = 162;
            }
            else {   
                c.value = a.value / b;
                if(Parser.equivInt(c.value)) {
                    c.text = Long.toString((long)c.value);
                    c.frac = new Frac((long)c.value);
                    c.cmplx = new Cmplx(c.value, 0);
                }
                else {
                    c.text = Double.toString(c.value);            
                    c.frac = new Frac(c.value);
                    c.cmplx = new Cmplx(c.value, 0);
                }
                c.kind = 202;
            }
        }
        else if(a.kind ==  162) {
            if(Parser.equivInt(b)) {  //1/2/1 = 1/2
                c.frac = new Frac(Frac.div(a.frac, (long)b));
                c.text = Frac.toString(c.frac);
                c.value = Frac.toDouble(c.frac);
                c.cmplx = new Cmplx(c.value, 0);
                c.kind = 162;
            }
            else {
                // A non-integral divisor goes through the double-returning Frac.div, so 1/2
                // divided by 0.25 gives 2.0 and text "2".
                c.value = Frac.div(a.frac, b);
                if(Parser.equivInt(c.value)) {
                    c.text = Long.toString((long)c.value);
                    c.frac = new Frac((long)c.value);
                    c.cmplx = new Cmplx(c.value, 0);
                }
                else {
                    c.text = Double.toString(c.value);            
                    c.frac = new Frac(c.value);
                    c.cmplx = new Cmplx(c.value, 0);
                }
                c.kind = 202;
            }
        }
        else if(a.kind ==  163) {
            // A kind 163 element with an exactly zero imaginary part is divided as a real, so its
            // result can become a fraction or a kind 202 real.
            if(a.cmplx.y == 0) {
                c.value = a.cmplx.x / b;
                if(Parser.equivInt(a.cmplx.x) && Parser.equivInt(b)) {         //integer / integer gives an exact fraction
                    c.frac = new Frac((long)a.cmplx.x, (long)b);
                    c.cmplx = new Cmplx(c.value, 0);
                    c.text = Frac.toString(c.frac);
                    c.kind = 162;
                }
                else {   
                    c.frac = new Frac(c.value);
                    c.cmplx = new Cmplx(c.value, 0);
                    // As in the other complex-as-real branches, the text comes straight from
                    // Double.toString, so a whole quotient reads with a trailing .0.
                    c.text = Double.toString(c.value);
                    c.kind = 202;
                }
            }
            else {
                c.cmplx.assign(Cmplx.div(a.cmplx, b));
                c.text = Cmplx.toString1(c.cmplx);
                c.value = c.cmplx.x;
                c.frac = new Frac(c.value);
                c.kind = 163;
            }
        }
        return c;
    } 
    

    
    protected static MatElement add(MatElement a, Frac b) {
        MatElement c = new MatElement();
        if(a.kind ==  202) {
            if(Parser.equivInt(a.value)) { //1+1/2 = 3/2 not 1.5
                c.frac.assign(Frac.add((long)a.value, b));
                c.text = Frac.toString(c.frac);
                c.value = Frac.toDouble(c.frac);
                c.cmplx = new Cmplx(c.value, 0);
                c.kind = 162;   
            }
            else {
                // A non-integral real such as 0.25 plus 1/2 gives 0.75 with kind 202.
                c.value = a.value + Frac.toDouble(b);
                if(Parser.equivInt(c.value)) {
                    c.text = Long.toString((long)c.value);
                    c.frac = new Frac((long)c.value);
                }
                else {
                    c.text = Double.toString(c.value);            
                    c.frac = new Frac(c.value);
                }
                c.cmplx = new Cmplx(c.value, 0);
                c.kind = 202; 
            }
        }
        else if(a.kind ==  162) {
            c.frac.assign(Frac.add(a.frac, b));
            c.text = Frac.toString(c.frac);
            c.value = Frac.toDouble(c.frac);
            c.cmplx = new Cmplx(c.value, 0);
           c.kind = 162;        
        }    
        else if(a.kind ==  163) {
            c.cmplx.assign(Cmplx.add(a.cmplx, b));
            c.text = Cmplx.toString1(c.cmplx);
            c.value = c.cmplx.x;
            c.frac = new Frac(c.value);
            c.kind = 163;
        }
        return c;
    }
    
    
    /**
     * Subtracts an explicit Frac, branching the same way as add(MatElement, Frac), except that a
     * complex element subtracts the fraction's double.
     */
    protected static MatElement sub(MatElement a, Frac b) {
        MatElement c = new MatElement();
        if(a.kind ==  202) {
            if(Parser.equivInt(a.value)) { //1-1/2 = 1/2 not .5
                c.frac.assign(Frac.sub((long)a.value, b));
                c.text = Frac.toString(c.frac);
                c.value = Frac.toDouble(c.frac);
                c.cmplx = new Cmplx(c.value, 0);
                c.kind = 162;   
            }
            else {
                // 2.5 minus 1/2 gives 2.0, which the integral check stores with text "2" and a
                // fraction built from the long.
                c.value = a.value - Frac.toDouble(b);
                if(Parser.equivInt(c.value)) {
                    c.text = Long.toString((long)c.value);
                    c.frac = new Frac((long)c.value);
                }
                else {
                    c.text = Double.toString(c.value);            
                    c.frac = new Frac(c.value);
                }
                c.cmplx = new Cmplx(c.value, 0);
                c.kind = 202; 
            }
        }
        else if(a.kind ==  162) {
            c.frac.assign(Frac.sub(a.frac, b));
            c.text = Frac.toString(c.frac);
            c.value = Frac.toDouble(c.frac);
            c.cmplx = new Cmplx(c.value, 0);
           c.kind = 162;        
        }    
        else if(a.kind ==  163) {
            c.cmplx.assign(Cmplx.sub(a.cmplx, Frac.toDouble(b)));
            c.text = Cmplx.toString1(c.cmplx);
            c.value = c.cmplx.x;
            c.frac = new Frac(c.value);
            c.kind = 163;
        }
        return c;
    }
    
    
    /**
     * Multiplies by an explicit Frac. An integral real times the fraction stays exact, and a
     * non-integral real uses the double-returning Frac.mul(double, Frac). A fraction element
     * multiplies exactly, and a complex uses the Frac-taking Cmplx.mul.
     */
    protected static MatElement mul(MatElement a, Frac b) {
        MatElement c = new MatElement();
        if(a.kind ==  202) {
            if(Parser.equivInt(a.value)) { //1*1/2 = 1/2 not .5
                c.frac.assign(Frac.mul((long)a.value, b));
                c.text = Frac.toString(c.frac);
                c.value = Frac.toDouble(c.frac);
                c.cmplx = new Cmplx(c.value, 0);
                c.kind = 162;   
            }
            else {
                // A non-integral real such as 0.5 times 1/2 gives 0.25 with kind 202.
                c.value = Frac.mul(a.value, b);
                if(Parser.equivInt(c.value)) {
                    c.text = Long.toString((long)c.value);
                    c.frac = new Frac((long)c.value);
                    c.cmplx = new Cmplx(c.value, 0);
                }
                else {
                    c.text = Double.toString(c.value);            
                    c.frac = new Frac(c.value);
                    c.cmplx = new Cmplx(c.value, 0);
                }
                c.kind = 202; 
            }
        }
        else if(a.kind ==  162) {
            c.frac.assign(Frac.mul(a.frac, b));
            c.text = Frac.toString(c.frac);
            c.value = Frac.toDouble(c.frac);
            c.cmplx = new Cmplx(c.value, 0);
           c.kind = 162;        
        }    
        else if(a.kind ==  163) {
            c.cmplx.assign(Cmplx.mul(a.cmplx, b));
            c.text = Cmplx.toString1(c.cmplx);
            c.value = c.cmplx.x;
            c.frac = new Frac(c.value);
            c.kind = 163;
        }
        return c;
    }
    
    
    /**
     * Divides by an explicit Frac. An integral real stays exact through Frac.div(long, Frac), and
     * a non-integral real uses the double-returning Frac.div. Fraction over fraction is exact. A
     * complex with an exactly zero imaginary part and an integral real part also becomes an exact
     * fraction.
     */
    protected static MatElement div(MatElement a, Frac b) {
        MatElement c = new MatElement();
        if(a.kind ==  202) {
            if(Parser.equivInt(a.value)) { //integer / fraction stays a fraction
                c.frac.assign(Frac.div((long)a.value, b));
                c.text = Frac.toString(c.frac);
                c.value = Frac.toDouble(c.frac);
                c.cmplx = new Cmplx(c.value, 0);
                c.kind = 162;   
            }
            else {
                // 1.5 divided by 1/2 gives 3.0, which is stored with text "3".
                c.value = Frac.div(a.value, b);
                if(Parser.equivInt(c.value)) {
                    c.text = Long.toString((long)c.value);
                    c.frac = new Frac((long)c.value);
                    c.cmplx = new Cmplx(c.value, 0);
                }
                else {
                    c.text = Double.toString(c.value);            
                    c.frac = new Frac(c.value);
                    c.cmplx = new Cmplx(c.value, 0);
                }
                c.kind = 202;
            }
        }
        else if(a.kind ==  162) {
            c.frac.assign(Frac.div(a.frac, b));
            c.text = Frac.toString(c.frac);
            c.value = Frac.toDouble(c.frac);
            c.cmplx = new Cmplx(c.value, 0);
           c.kind = 162;        
        }    
        else if(a.kind ==  163) {
            if(a.cmplx.y == 0) {
                if(Parser.equivInt(a.cmplx.x)) { //integer / fraction stays a fraction
                    c.frac = new Frac(Frac.div((long)a.cmplx.x, b));
                    c.value = Frac.toDouble(c.frac);
                    c.cmplx = new Cmplx(c.value, 0);
                    c.text = Frac.toString(c.frac);
                    c.kind = 162; 
                }
                else {
                    // A real-valued complex with a non-integral real part stays kind 163 here, and
                    // its text comes from Cmplx.toString1 even though its imaginary part is 0.
                    c.cmplx.assign(Cmplx.div(a.cmplx, b));
                    c.text = Cmplx.toString1(c.cmplx);
                    c.value = c.cmplx.x;
                    c.frac = new Frac(c.value);
                    c.kind = 163;
                }
            }
            else {
                c.cmplx.assign(Cmplx.div(a.cmplx, b));
                c.text = Cmplx.toString1(c.cmplx);
                c.value = c.cmplx.x;
                c.frac = new Frac(c.value);
                c.kind = 163;
            }
        }
        return c;
    }
    


    
    /**
     * Adds a Cmplx. A real or fraction element always gives kind 163 without testing the imaginary
     * sum, so the real 2 plus 0 + 0i yields a kind 163 element. Only a complex element can drop
     * back to 202, when the imaginary parts cancel exactly.
     */
    protected static MatElement add(MatElement a, Cmplx b) {
        MatElement c = new MatElement();
        if(a.kind ==  202) {
            c.cmplx.assign(Cmplx.add(a.value, b)); 
            c.text = Cmplx.toString1(c.cmplx); 
            c.value = c.cmplx.x;
            if(Parser.equivInt(c.value)) {
                c.frac = new Frac((long)c.value);
            }
            else {
                c.frac = new Frac(c.value);           
            }
            c.kind = 163;
        }
        else if(a.kind ==  162) {
            // The fraction enters the complex sum as its double through a.value.
            c.cmplx.assign(Cmplx.add(a.value, b)); 
            c.text = Cmplx.toString1(c.cmplx); 
            c.value = c.cmplx.x;
            c.frac = new Frac(c.value);
            c.kind = 163;
        }
        else if(a.kind ==  163) {
            c.cmplx.assign(Cmplx.add(a.cmplx, b)); 
            if(c.cmplx.y == 0) {
                c.value = c.cmplx.x;
                if(Parser.equivInt(c.value)) {
                    c.text = Long.toString((long)c.value);
                    c.frac = new Frac((long)c.value);
                }
                else {
                    c.text = Double.toString(c.value);            
                    c.frac = new Frac(c.value);
                }
                c.kind = 202;
            }
            else {
                c.text = Cmplx.toString1(c.cmplx); 
                c.value = c.cmplx.x;
                if(Parser.equivInt(c.value)) {
                    c.frac = new Frac((long)c.value);
                }
                else {
                    c.frac = new Frac(c.value);           
                }
                c.kind = 163; 
            }
        } 
        return c;
    }
    
    
        /**
         * Subtracts a Cmplx, branching the same way as add(MatElement, Cmplx); the real or
         * fraction operand is passed first, so the difference is a minus b.
         */
        protected static MatElement sub(MatElement a, Cmplx b) {
            MatElement c = new MatElement();
            if(a.kind ==  202) {
                c.cmplx.assign(Cmplx.sub(a.value, b)); 
                c.text = Cmplx.toString1(c.cmplx); 
                c.value = c.cmplx.x;
                if(Parser.equivInt(c.value)) {
                    c.frac = new Frac((long)c.value);
                }
                else {
                    c.frac = new Frac(c.value);           
                }
                c.kind = 163;
            }
            else if(a.kind ==  162) {
                c.cmplx.assign(Cmplx.sub(a.value, b)); 
                c.text = Cmplx.toString1(c.cmplx); 
                c.value = c.cmplx.x;
                c.frac = new Frac(c.value);
                c.kind = 163;
            }
            else if(a.kind ==  163) {
                c.cmplx.assign(Cmplx.sub(a.cmplx, b)); 
                // (3+i) minus (1+i) leaves 2 + 0i, stored as the real 2 with kind 202.
                if(c.cmplx.y == 0) {
                    c.value = c.cmplx.x;
                    if(Parser.equivInt(c.value)) {
                        c.text = Long.toString((long)c.value);
                        c.frac = new Frac((long)c.value);
                    }
                    else {
                        c.text = Double.toString(c.value);            
                        c.frac = new Frac(c.value);
                    }
                    c.kind = 202;
                }
                else {
                    c.text = Cmplx.toString1(c.cmplx); 
                    c.value = c.cmplx.x;
                    if(Parser.equivInt(c.value)) {
                        c.frac = new Frac((long)c.value);
                    }
                    else {
                        c.frac = new Frac(c.value);           
                    }
                    c.kind = 163; 
                }
            } 
            return c;
    }  
        

    /**
     * Multiplies by a Cmplx. A real goes through Cmplx.mul(double, Cmplx) and a fraction through
     * the Frac-taking overload, and both stay kind 163. Only complex times complex checks for an
     * exactly zero imaginary part.
     */
    protected static MatElement mul(MatElement a, Cmplx b) {
        MatElement c = new MatElement();
        if(a.kind ==  202) {
            c.cmplx = Cmplx.mul(a.value, b); 
            c.text = Cmplx.toString1(c.cmplx); 
            c.value = c.cmplx.x;
            c.frac = new Frac(c.value);
            c.kind = 163;
        }
        else if(a.kind ==  162) {
            c.cmplx.assign(Cmplx.mul(a.frac, b)); 
            c.text = Cmplx.toString1(c.cmplx); 
            c.value = c.cmplx.x;
            c.frac = new Frac(c.value);
            c.kind = 163;
        }
        else if(a.kind ==  163) {
            c.cmplx.assign(Cmplx.mul(a.cmplx, b));
            if(c.cmplx.y == 0) {
                c.value = c.cmplx.x;
                if(Parser.equivInt(c.value)) {
                    c.text = Long.toString((long)c.value);
                    c.frac = new Frac((long)c.value);
                }
                else {
                    c.text = Double.toString(c.value);            
                    c.frac = new Frac(c.value);
                }
                c.kind = 202;
            }
            else {
                c.text = Cmplx.toString1(c.cmplx); 
                c.value = c.cmplx.x;
                c.frac = new Frac(c.value);
                c.kind = 163; 
            }
        } 
        return c;
    } 
    
    
    /**
     * Divides by a Cmplx. A divisor with an exactly zero imaginary part is treated as a real: two
     * integral reals give an exact fraction, so 1 / (3 + 0i) builds new Frac(1, 3), and a fraction
     * over an integral real stays exact. Other divisors go through Cmplx.div and stay 163, unless
     * a complex dividend yields an imaginary part of exactly 0.
     */
    protected static MatElement div(MatElement a, Cmplx b) {
        MatElement c = new MatElement();
        if(a.kind ==  202) {
            if(b.y == 0) {
                c.value = a.value / b.x;
                if(Parser.equivInt(a.value) && Parser.equivInt(b.x)) {         //integer / integer gives an exact fraction
                    c.frac = new Frac((long)a.value, (long)b.x);
                    c.cmplx = new Cmplx(c.value, 0);
                    c.text = Frac.toString(c.frac);
                    c.kind = 162;
                }
                else {   
                    c.frac = new Frac(c.value);
                    c.cmplx = new Cmplx(c.value, 0);
                    c.text = Double.toString(c.value);
                    c.kind = 202;
                }
            }
            else {
                c.cmplx = Cmplx.div(a.value, b);
                c.text = Cmplx.toString1(c.cmplx);
                c.value = c.cmplx.x;
                c.frac = new Frac(c.value);
                c.kind = 163;
            }
        }
        else if(a.kind ==  162) {
            if(b.y == 0) {
                if(Parser.equivInt(b.x)) {         //fraction / integer stays a fraction
                    c.frac = new Frac(Frac.div(a.frac, (long)b.x));
                    c.value = Frac.toDouble(c.frac);
                    c.cmplx = new Cmplx(c.value, 0);
                    c.text = Frac.toString(c.frac);
                    c.kind = 162;
                }
                else {   
                    // A non-integral real divisor uses a.value, the fraction's double, so 1/2
                    // divided by 0.5 gives 1.0 with text "1.0" from Double.toString.
                    c.value = a.value / b.x;
                    c.frac = new Frac(c.value);
                    c.cmplx = new Cmplx(c.value, 0);
                    c.text = Double.toString(c.value);
                    c.kind = 202;
                }
            }
            else {
                c.cmplx.assign(Cmplx.div(a.frac, b));
                c.text = Cmplx.toString1(c.cmplx);
                c.value = c.cmplx.x;
                c.frac = new Frac(c.value);
                c.kind = 163;
            }
        }
        else if(a.kind ==  163) {
            c.cmplx.assign(Cmplx.div(a.cmplx, b));
            // As in div(MatElement, MatElement), the quotient becomes a real only when its
            // imaginary part is exactly 0.
            if(c.cmplx.y == 0) {
                c.value = c.cmplx.x;
                if(Parser.equivInt(c.value)) {
                    c.text = Long.toString((long)c.value);
                    c.frac = new Frac((long)c.value);
                }
                else {
                    c.text = Double.toString(c.value);            
                    c.frac = new Frac(c.value);
                }
                c.kind = 202;
            }
            else {
                c.text = Cmplx.toString1(c.cmplx); 
                c.value = c.cmplx.x;
                c.frac = new Frac(c.value);
                c.kind = 163; 
            }
        } 
        return c;
    } 
    
    
}
