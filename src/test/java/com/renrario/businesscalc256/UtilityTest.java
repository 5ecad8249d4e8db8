/*
 * Tests Utility's static helpers on plain JUnit: the arithmetic evaluator, display normalization,
 * digit counting, scale names and the prime check. assertEvaluates compares BigDecimals by value.
 */
package com.renrario.businesscalc256;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;

import java.math.BigDecimal;

import org.junit.Test;

public class UtilityTest {

    private static void assertEvaluates(String expected, String expression) {
        // compareTo ignores scale, so an expected "0.25" matches a result of 0.250.
        assertEquals(0, new BigDecimal(expected).compareTo(Utility.evaluateArithmetic(expression)));
    }

    @Test
    public void evaluateArithmeticKeepsPrecedenceAssociativityAndUnaryMinus() {
        assertEvaluates("14", "2+3*4");
        // Subtraction groups left to right: (8-3)-2 = 3, not 8-(3-2) = 7.
        assertEvaluates("3", "8-3-2");
        assertEvaluates("2", "8/2/2");
        assertEvaluates("-10", "5*-2");
        // Two unary minuses cancel.
        assertEvaluates("2", "--2");
        assertEvaluates("-20", "-(2+3)*4");
        assertEvaluates("0.25", ".5/2");
    }

    @Test
    public void evaluateArithmeticRejectsLeftoverTextAndBadCharacters() {
        assertThrows(RuntimeException.class, () -> Utility.evaluateArithmetic("2 3"));
        assertThrows(RuntimeException.class, () -> Utility.evaluateArithmetic("2#3"));
        assertThrows(RuntimeException.class, () -> Utility.evaluateArithmetic("1+"));
        // A number with two points fails while being parsed, so the exception type is the parse
        // error.
        assertThrows(NumberFormatException.class, () -> Utility.evaluateArithmetic("1.2.3"));
    }

    @Test
    public void normalizeStripsLeadingZerosOnlyBeforeADigit() {
        assertEquals("7", Utility.normalize("007"));
        assertEquals("0", Utility.normalize("000"));
        assertEquals("0.", Utility.normalize("."));
        assertEquals("0.5+1", Utility.normalize("0.5+1"));
        // Exponent notation is rewritten for display.
        assertEquals("1.5x10^10", Utility.normalize("1.5E10"));
    }

    @Test
    public void computeCardinalityCountsIntegralAndNonZeroFractionDigits() {
        assertEquals(7, Utility.computeCardinality(new BigDecimal("1234567")));
        // Three integral and two fraction digits give 5; the sign is not counted.
        assertEquals(5, Utility.computeCardinality(new BigDecimal("-123.45")));
        assertEquals(1, Utility.computeCardinality(new BigDecimal("0.5")));
        assertEquals(1, Utility.computeCardinality(new BigDecimal("0")));
        // Zeros in the fraction are not counted, so 100.000 gives 3.
        assertEquals(3, Utility.computeCardinality(new BigDecimal("100.000")));
    }

    @Test
    public void computeScaleStepsEveryThreeDigits() {
        // Names step every three digits: 4 to 6 digits are Thousands, 7 is Millions, and past 27
        // comes BIG MONEY.
        assertEquals("Hundreds", Utility.computeScale(3));
        assertEquals("Thousands", Utility.computeScale(4));
        assertEquals("Thousands", Utility.computeScale(6));
        assertEquals("Millions", Utility.computeScale(7));
        assertEquals("Septillions", Utility.computeScale(27));
        assertEquals("BIG MONEY", Utility.computeScale(28));
    }

    @Test
    public void isPrimeRejectsEveryOddComposite() {
        // Trial division by odd numbers finds a divisor only for composites, and only those are
        // asserted non-prime; primes are skipped.
        for (int n = 9; n < 10_000; n += 2) {
            for (int d = 3; d * d <= n; d += 2) {
                if (n % d == 0) {
                    assertFalse(String.valueOf(n), Utility.isPrime(new BigDecimal(n)));
                    break;
                }
            }
        }
    }
}
