/*
 * Checks the arithmetic the screens rely on: deficit bars and percentages from ViewMethods, rain
 * and irrigation text and growth stages from DescriptionMethods, and day and hour counts from
 * DateMethods. The helper day builds a Schedule dated now, with the deficit percent derived from
 * the deficit and the AWC. The helper stage builds a GrowthStage whose name equals its
 * abbreviation. Each test makes its own helper objects on the shared Robolectric context. Only the
 * date test touches global state, the default time zone, and it puts that back.
 */
package co.alrilix.si.corn.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import co.alrilix.si.corn.model.Field;
import co.alrilix.si.corn.model.GrowthStage;
import co.alrilix.si.corn.model.Schedule;
import co.alrilix.si.corn.model.WaterDeficitGraph;

import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules the Fields, Detail, Schedules and See details screens draw with. */
@RunWith(RobolectricTestRunner.class)
public class DeficitAndStageRulesTest {

    Context context = RuntimeEnvironment.getApplication();

    /**
     * The deficit percent is the deficit times 100 over awc, so 1.0 of 2.0 gives 50. An awc of 0
     * gives an infinite or NaN percent because the arithmetic is in doubles. The date is the
     * current moment, which keeps the day recent for the stage rules.
     */
    static Schedule day(double awc, double deficit, Double rain, Double rainUser, Double irrigation) {
        Schedule s = new Schedule();
        s.setAwc(awc);
        s.setWaterDeficit(deficit);
        s.setWaterDeficitPer(deficit * 100 / awc);
        s.setRainObserved(rain);
        s.setRainObservedUser(rainUser);
        s.setIrrigationApplied(irrigation);
        s.setDate(new Date());
        return s;
    }

    @Test
    public void deficitBarsAndPercentages() {
        Field field = new Field();
        field.setIrrEf(80.0);
        ViewMethods view = new ViewMethods(context);

        // 90% of rain and the field's efficiency of irrigation count, each as a share of the AWC.
        WaterDeficitGraph g = view.estimateWaterDeficitGraph(field, day(2.0, 1.0, 0.5, null, 0.5), 1.3);
        // The expected soil-bar heights fit (100 minus the deficit percent) times the scale: (100
        // - 50) * 1.3 = 65 here, and (100 - 0) * 0.75 = 75 in the last case.
        assertEquals(50 * 1.3, g.getWaterDeficitViewHeight(), 1e-9);
        // Rain 0.5 * 0.9 = 0.45 in, which is 22.5% of an AWC of 2.0. Irrigation 0.5 * 0.80 = 0.4
        // in, which is 20%.
        assertEquals(22.5 * 1.3, g.getRainViewHeight(), 1e-9);
        assertEquals(20 * 1.3, g.getIrrigationViewHeight(), 1e-9);
        // The remaining deficit is 50 - 22.5 - 20 = 7.5%, which is 0.15 in of 2.0, the same as 1.0
        // - 0.45 - 0.4.
        assertEquals(7.5, g.getWaterDeficitPer(), 1e-9);
        assertEquals(0.15, g.getWaterDeficitIn(), 1e-9);
        assertEquals(0.45, g.getEffectiveRain(), 1e-9);
        assertEquals(0.4, g.getEffectiveIrrigation(), 1e-9);

        // The user's rain replaces the observed rain; a bar never exceeds the deficit and the deficit stops at 0.
        g = view.estimateWaterDeficitGraph(field, day(2.0, 1.0, 0.5, 3.0, null), 1.0);
        // The user's 3.0 in gives 2.7 in effective rain, 135% of the AWC. The rain bar is
        // therefore cut to the 50% deficit, and the deficit, now negative, is held at 0.
        assertEquals(50, g.getRainViewHeight(), 1e-9);
        assertEquals(3.0, g.getRainObserved(), 1e-9);
        assertEquals(0, g.getWaterDeficitPer(), 1e-9);
        assertEquals(0, g.getWaterDeficitIn(), 1e-9);

        // With no deficit the soil bar is full and rain draws no bar.
        g = view.estimateWaterDeficitGraph(field, day(2.0, 0.0, 0.5, null, null), 0.75);
        assertEquals(75, g.getWaterDeficitViewHeight(), 1e-9);
        assertEquals(0, g.getRainViewHeight(), 1e-9);
    }

    @Test
    public void rainAndIrrigationDescriptions() {
        DescriptionMethods description = new DescriptionMethods(context);
        // The smart text shows only one amount. When irrigation is present it shows irrigation and
        // ignores the 0.3 in of rain. Without irrigation it shows the user's 0.7 rather than the
        // observed 0.3. Amounts have two decimals.
        assertEquals("Irrigation applied: 0.50 in", description.setDescriptionSmartIrrigationRain(day(2.0, 1.0, 0.3, null, 0.5)));
        assertEquals("Rain observed: 0.70 in", description.setDescriptionSmartIrrigationRain(day(2.0, 1.0, 0.3, 0.7, null)));
        // The plain text joins both amounts, irrigation first, separated by two spaces.
        assertEquals("Irrigation applied: 0.50 in  Rain observed: 0.30 in", description.setDescriptionIrrigationRain(day(2.0, 1.0, 0.3, null, 0.5)));
    }

    /**
     * The name equals the abbreviation, so the renamed names read as abbreviations, such as "VE to
     * V6".
     */
    static GrowthStage stage(String abbrv, int from, int to, int color) {
        GrowthStage s = new GrowthStage();
        s.setName(abbrv);
        s.setAbbrv(abbrv);
        s.setGddFrom(from);
        s.setGddTo(to);
        s.setColor(color);
        return s;
    }

    @Test
    public void growthStageFromDegreeDays() {
        ArrayList<GrowthStage> stages = new ArrayList<>();
        stages.add(stage("VE", 0, 475, 0xFF8BC34A));
        stages.add(stage("V6", 476, 870, 0xFF43A047));
        stages.add(stage("R5", 871, 1400, 0xFF8D6E63));
        DescriptionMethods description = new DescriptionMethods(context);
        Schedule today = day(2.0, 1.0, null, null, null);

        // Upper bounds are inclusive: 475 is still VE, and 476 is the first value of V6.
        assertEquals("VE", description.getCurrentStage(475, today, stages).getAbbrv());
        assertEquals("V6", description.getCurrentStage(476, today, stages).getAbbrv());
        assertEquals("R5", description.getCurrentStage(1000, today, stages).getAbbrv());
        // Reaching the last stage's upper bound, 1400, returns a harvest stage "HA" instead of R5,
        // and it carries the last stage's colour.
        GrowthStage harvest = description.getCurrentStage(1400, today, stages);
        assertEquals("HA", harvest.getAbbrv());
        assertEquals(Integer.valueOf(0xFF8D6E63), harvest.getColor());
        // In the last stage, a day more than two days old reads as harvest.
        today.setDate(new Date(System.currentTimeMillis() - 3 * 86400000L));
        assertEquals("HA", description.getCurrentStage(1000, today, stages).getAbbrv());

        DateMethods dates = new DateMethods(context);
        // DateMethods takes its arguments in the other order, and past every range it returns null
        // instead of a harvest stage.
        assertEquals("V6", dates.getCurrentStage(stages, 600).getAbbrv());
        assertNull(dates.getCurrentStage(stages, 1500));

        // Each stage's name becomes "itself to the next", and the last one becomes "to Harvest".
        // The assertion on stages.get(2) shows the names are set on the stages in the list passed
        // in.
        assertEquals("VE to V6", description.setDescriptionGrowthStagesName(stages).get(0).getName());
        assertEquals("R5 to Harvest", stages.get(2).getName());
    }

    @Test
    public void daysAndHoursBetweenDates() {
        TimeZone zone = TimeZone.getDefault();
        // The zone is chosen so a daylight-saving change falls between the two dates. The finally
        // block restores the previous default so later tests run in their usual zone.
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        try {
            DateMethods dates = new DateMethods(context);
            // Clocks go forward on 10 March 2024; 9 to 11 March are still two calendar days apart.
            Date planted = new GregorianCalendar(2024, 2, 9, 12, 0).getTime();
            Date day = new GregorianCalendar(2024, 2, 11, 12, 0).getTime();
            // Days count calendar days, giving 2, while hours count elapsed time, giving 47
            // because one day lost an hour. For hours the later date is passed first.
            assertEquals(Long.valueOf(2), dates.getDaysDifferenceBetweenDates(planted, day));
            assertEquals(Long.valueOf(47), dates.differenceBetweenDates(day, planted, TimeUnit.HOURS));
        } finally {
            TimeZone.setDefault(zone);
        }
    }
}
