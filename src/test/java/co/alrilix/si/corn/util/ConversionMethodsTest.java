/*
 * Checks that ConversionMethods, built on the Robolectric application context, converts inches to
 * millimetres and Celsius to Fahrenheit and back again, with each result compared within 1e-9.
 */
package co.alrilix.si.corn.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConversionMethodsTest {

    @Test
    public void convertsUnitsBothWays() {
        ConversionMethods conversion = new ConversionMethods(RuntimeEnvironment.getApplication());
        assertEquals(25.4, conversion.inchesToMilimeters(1.0), 1e-9);
        // Running 0.5 in through both conversions must give back 0.5, so the two factors have to
        // be exact inverses.
        assertEquals(0.5, conversion.milimetersToInches(conversion.inchesToMilimeters(0.5)), 1e-9);
        assertEquals(212.0, conversion.celciusToFahrenheit(100.0), 1e-9);
        assertEquals(100.0, conversion.fahrenheitToCelcius(212.0), 1e-9);
    }
}
