/*
 * Checks the unit converter micro-app end to end, and also calls its conversion strategies
 * directly. convert drives the screen in a fixed order: wait for the category spinner's adapter,
 * choose the category, choose the from-unit, then type the value. It settles 200 ms after each
 * step so the lists and results update before the next one. It then reads every result row into a
 * map from unit name to shown value. The strategy test skips the screen and calls Convert itself
 * for categories the screen does not offer.
 */
package net.dravafen.papertrell.microapps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.dravafen.papertrell.baselibrary.PapyrusConst;
import net.dravafen.papertrell.components.microapp.MA01;
import net.dravafen.papertrell.components.microapp.R;
import net.dravafen.papertrell.components.microapp.unitconverter.AreaStrategy;
import net.dravafen.papertrell.components.microapp.unitconverter.EnergyStrategy;
import net.dravafen.papertrell.components.microapp.unitconverter.PowerStrategy;
import net.dravafen.papertrell.components.microapp.unitconverter.Strategy;
import net.dravafen.papertrell.components.microapp.unitconverter.UnitConvertResultData;
import net.dravafen.papertrell.components.microapp.unitconverter.UnitConverterTypes;
import net.dravafen.papertrell.components.microapp.unitconverter.VelocityStrategy;
import net.dravafen.papertrell.testsupport.AppDriver;
import net.dravafen.papertrell.testsupport.AppState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * MA01 from the bundled book (Length, Temperature, Weight, Volume enabled, in that order): a typed
 * value is listed in every other unit of the chosen category.
 */
@RunWith(RobolectricTestRunner.class)
public class UnitConverterTest {

    private Activity ma01;

    @Before
    public void setUp() throws Exception {
        // Only the reset runs here; tests call open themselves, so the component-data test can
        // start MA01 without it.
        AppState.reset();
    }

    private void open() throws Exception {
        ma01 = MicroApps.open(MicroApps.home(), "ma01", null);
    }

    /** Picks the category and from-unit by position, types the value and reads the result rows. */
    private Map<String, String> convert(int category, int fromUnit, String value) {
        // Both spinners are found by the plain ids 1 and 2, not by R ids; the adapter arrives
        // later, hence the wait.
        Spinner main = (Spinner) ma01.findViewById(1);
        AppDriver.settleUntil(() -> main.getAdapter() != null, 3000);
        main.setSelection(category);
        AppDriver.settle(200);
        Spinner from = (Spinner) ma01.findViewById(2);
        // The from-unit position is chosen only after the category change has settled.
        from.setSelection(fromUnit);
        AppDriver.settle(200);
        ((EditText) ma01.findViewById(R.id.etFromUnit)).setText(value);
        AppDriver.settle(200);
        ListView results = (ListView) ma01.findViewById(R.id.lvResults);
        // LinkedHashMap keeps the list's order; a repeated unit name would keep only its last
        // value.
        Map<String, String> rows = new LinkedHashMap<>();
        for (int i = 0; i < results.getAdapter().getCount(); i++) {
            // Rows are built from the adapter rather than read from the list's children, so rows
            // off screen count too.
            View row = results.getAdapter().getView(i, null, results);
            rows.put(((TextView) row.findViewById(R.id.tvName)).getText().toString(),
                    ((TextView) row.findViewById(R.id.tvValue)).getText().toString());
        }
        return rows;
    }

    @Test
    public void convertsInEachEnabledCategory() throws Exception {
        open();
        assertTrue(ma01 instanceof MA01);
        Spinner main = (Spinner) ma01.findViewById(1);
        AppDriver.settleUntil(() -> main.getAdapter() != null, 3000);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < main.getAdapter().getCount(); i++) {
            // Names are looked up by position in the static category list, for as many positions
            // as the spinner offers.
            names.add(UnitConverterTypes.arrMainCategory.get(i).displayName);
        }
        assertEquals(List.of("Length", "Temperature", "Weight", "Volume"), names);

        // 1 in from-unit 3 of Length gives 1000 m and 3280.84 ft, so that unit is the kilometre;
        // six other units are listed, rounded to two places, with whole numbers shown without
        // decimals.
        Map<String, String> length = convert(0, 3, "1");
        assertEquals("3280.84", length.get(UnitConverterTypes.LENGTH_FT));
        assertEquals("39370.08", length.get(UnitConverterTypes.LENGTH_INCH));
        assertEquals("1000", length.get(UnitConverterTypes.LENGTH_M));
        assertEquals(6, length.size());

        // 100 in from-unit 0 gives 212 °F, and Temperature has just one other unit.
        Map<String, String> temperature = convert(1, 0, "100");
        assertEquals("212", temperature.get(UnitConverterTypes.TEMP_FAHRENHEIT));
        assertEquals(1, temperature.size());

        // 2 in from-unit 1 gives 2000 g and 4.41 lb, that is 2 kg.
        Map<String, String> weight = convert(2, 1, "2");
        assertEquals("4.41", weight.get(UnitConverterTypes.WEIGHT_LB));
        assertEquals("2000", weight.get(UnitConverterTypes.WEIGHT_GM));

        // 1 in from-unit 5 gives 1000 mL, 4.23 cups and 0.26 US gallons: a litre.
        Map<String, String> volume = convert(3, 5, "1");
        assertEquals("1000", volume.get(UnitConverterTypes.VOL_MILLILITRE));
        assertEquals("4.23", volume.get(UnitConverterTypes.VOL_CUPS));
        assertEquals("0.26", volume.get(UnitConverterTypes.VOL_US_GALLONE));
    }

    @Test
    public void nonNumberKeepsTheListAndEmptyHidesIt() throws Exception {
        open();
        convert(0, 4, "2");
        EditText field = (EditText) ma01.findViewById(R.id.etFromUnit);
        ListView results = (ListView) ma01.findViewById(R.id.lvResults);
        // A value that is not a number leaves the six rows from the earlier 2 in place and
        // visible.
        field.setText("abc");
        AppDriver.settle(100);
        assertEquals(View.VISIBLE, results.getVisibility());
        assertEquals(6, results.getAdapter().getCount());
        field.setText("");
        AppDriver.settle(100);
        // An empty field makes the list INVISIBLE, not GONE, so its space stays in the layout.
        assertEquals(View.INVISIBLE, results.getVisibility());
    }

    @Test
    public void startedWithoutComponentDataItClosesInsteadOfCrashing() {
        // As after the process was recreated: the statics are empty.
        PapyrusConst.CURRENT_COMPONENT_DATA = null;
        // setup runs create, start and resume; with null component data the activity must finish
        // instead of throwing.
        assertTrue(Robolectric.buildActivity(MA01.class).setup().get().isFinishing());
    }

    private static String value(Strategy strategy, String from, double amount, String to) {
        // Convert returns one row per target unit; the second argument is passed as null here.
        for (UnitConvertResultData row : strategy.Convert(from, null, amount)) {
            if (row.displayVal.equals(to)) {
                // Four decimals hide floating-point noise; 1 hp, for example, gives 0.7457 kW.
                return String.format("%.4f", Double.parseDouble(row.resultVal));
            }
        }
        // Null when the strategy has no row for the target unit, which makes the assertEquals
        // fail.
        return null;
    }

    @Test
    public void strategiesOutsideTheOfferedCategories() {
        assertEquals("1000000.0000", value(new AreaStrategy(), UnitConverterTypes.AREA_SQR_KM, 1,
                UnitConverterTypes.AREA_SQR_METER));
        // Converting to the same unit is among the rows and returns the amount unchanged.
        assertEquals("1.0000", value(new AreaStrategy(), UnitConverterTypes.AREA_SQR_KM, 1,
                UnitConverterTypes.AREA_SQR_KM));
        assertEquals("1000.0000", value(new EnergyStrategy(), UnitConverterTypes.ENERGY_KILO_CALORIES, 1,
                UnitConverterTypes.ENERGY_CALORIES));
        assertEquals("4.1840", value(new EnergyStrategy(), UnitConverterTypes.ENERGY_CALORIES, 1,
                UnitConverterTypes.ENERGY_JOULES));
        assertEquals("0.7457", value(new PowerStrategy(), UnitConverterTypes.POWER_HORSE_POWER, 1,
                UnitConverterTypes.POWER_KILO_WATTS));
        // 100 km/h is 62.1371 mph.
        assertEquals("62.1371", value(new VelocityStrategy(), UnitConverterTypes.VELOCITY_KM_HR, 100,
                UnitConverterTypes.VELOCITY_MILES_HR));
        assertEquals("10.0000", value(new VelocityStrategy(), UnitConverterTypes.VELOCITY_M_S, 10,
                UnitConverterTypes.VELOCITY_M_S));
    }
}
