/*
 * Checks how computeFormatted turns a USD amount, a dollar rate and two added rates into a
 * French-formatted euro price, or into null.
 */
package com.example.appsalon.data

import com.example.appsalon.data.ProduitPrixEurCalculator.computeFormatted
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class ProductPrixEurCalculatorTest {
    @Test
    fun ratesReadAsPercentOrFractionAndAmountsWithCommasAndSpaces() {
        // 110 / 1.10 = 100; 0,1 reads as 10% and "5 %" as 5%, so 100 × 1.10 × 1.05 = 115,50 €.
        assertEquals("115,50 €", computeFormatted("110", "1.10", "0,1", "5 %"))
        // A rate of 1 counts as 100%, which doubles 100 to 200.
        assertEquals("200,00 €", computeFormatted("100", "1", "1", ""))
        assertEquals("1 234,50 €", computeFormatted("1\u00A0234,5", "1", "", "0"))
        assertEquals("45,00 €", computeFormatted("50", "1", "-10", ""))
    }

    @Test
    fun missingZeroOrUnreadableValuesGiveNoPrice() {
        assertNull(computeFormatted("", "1,10", "10", "5"))
        assertNull(computeFormatted("0", "1,10", "10", "5"))
        assertNull(computeFormatted("abc", "1,10", "10", "5"))
        assertNull(computeFormatted("110", "0", "10", "5"))
        assertNull(computeFormatted("110", "1,10", "150", "5"))
        assertNull(computeFormatted("110", "1,10", "10", "x"))
    }
}
