/*
 * Runs a unit converter screen that turns one typed number into its value in every other unit of a
 * chosen category. Once the screen is built, a delayed task reads the component's properties. It
 * keeps the unit categories whose order value is non-zero, sorts them through UnitConverterTypes,
 * then fills the category and unit spinners. Picking a category selects a Strategy and resets
 * fromUnit, and every edit of the input reruns currStrategy.Convert. The results go into the list,
 * minus the row for the source unit. fromUnit, toUnit, currStrategy and the spinner lists are
 * shared state that the listeners update before each conversion.
 */
package net.dravafen.papertrell.components.microapp;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.dravafen.papertrell.baselibrary.ComponentData;
import net.dravafen.papertrell.baselibrary.HomeComponentProperties;
import net.dravafen.papertrell.baselibrary.PapyrusConst;
import net.dravafen.papertrell.components.microapp.unitconverter.AreaStrategy;
import net.dravafen.papertrell.components.microapp.unitconverter.EnergyStrategy;
import net.dravafen.papertrell.components.microapp.unitconverter.LengthStrategy;
import net.dravafen.papertrell.components.microapp.unitconverter.PowerStrategy;
import net.dravafen.papertrell.components.microapp.unitconverter.Strategy;
import net.dravafen.papertrell.components.microapp.unitconverter.TemperatureStrategy;
import net.dravafen.papertrell.components.microapp.unitconverter.UnitConvertResultData;
import net.dravafen.papertrell.components.microapp.unitconverter.UnitConverterTypes;
import net.dravafen.papertrell.components.microapp.unitconverter.UnitMainCategoryData;
import net.dravafen.papertrell.components.microapp.unitconverter.VelocityStrategy;
import net.dravafen.papertrell.components.microapp.unitconverter.VolumeStrategy;
import net.dravafen.papertrell.components.microapp.unitconverter.WeightStrategy;
import net.dravafen.papertrell.customviews.PTextView;
import net.dravafen.papertrell.glide.GlideLib;
import net.dravafen.papertrell.glide.GlideUtils;
import net.dravafen.papertrell.utils.ColorUtils;
import net.dravafen.papertrell.utils.DataProcessor;
import net.dravafen.papertrell.utils.DisplayUtils;
import net.dravafen.papertrell.utils.TextUtils;
import net.dravafen.papertrell.utils.Utils;

public class MA01 extends Activity {

    /**
     * These values replace the spinners' layout ids in initListener, so that the single
     * onSpinnerClicked listener can tell its callers apart with parent.getId().
     */
    private static final int ID_SP_FROM_UNIT = 2;
    private static final int ID_SP_MAIN_UNIT = 1;
    private static final int ID_SP_TO_UNIT = 3;
    private ArrayAdapter<UnitMainCategoryData> arrMainCategoryAdapt;
    private ArrayAdapter<String> arrSubCategoryAdapt;
    private ComponentData compData;
    private EditText etFromUnit;
    private GlideLib glideLib;
    private GlideUtils glideUtils;
    private int headerTextColor;
    private ImageView ivBG;
    private ImageView ivHeader;
    private ImageView ivIconIndicator;
    private ImageView ivheaderShadow;
    private ListView lvResult;
    private Context mContext;
    private Resources mResource;
    private ResultAdapter resultAdapter;
    private Spinner spFromUnit;
    private Spinner spMainCategory;
    private PTextView tvHeaderTitle;
    private PTextView tvMainCategory;
    /**
     * Replaced in fillAdapters and onMainCategorySelected; spinner positions passed to
     * onSpinnerClicked index into whichever list is current here.
     */
    private ArrayList<String> arrSubCategorySpData = new ArrayList<String>();
    private ArrayList<UnitMainCategoryData> arrMainCategorySpData = new ArrayList<UnitMainCategoryData>();
    /**
     * Size passed to setTextSize on every spinner and result row; 14 by default, raised to 20 on
     * tablets in configUI.
     */
    private int TV_SIZE = 14;
    private String headerImagePath = "";
    private String bgImagePath = "";
    private String headerText = "";
    /**
     * Kept as the raw property string (default "true") and handed as is to
     * TextUtils.setHeaderTextProperties.
     */
    private String showheaderText = "";


    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The component data is a global set before this activity starts; without it the activity
        // closes before any layout or view lookup happens.
        if (PapyrusConst.CURRENT_COMPONENT_DATA == null) {
            finish();
            return;
        }
        setContentView(R.layout.ma01);

        Utils.setHardWareFlags(getWindow());
        DisplayUtils.setScreenConfiguration(this);
        init();
        configUI();
        initListener();

        // The Handler is created on the main thread, so the deferred work also runs there about
        // 100 ms later. Until then the spinners have no adapters and currStrategy is null, so
        // typing only toggles the result list's visibility.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                parseContent();
                fillAdapters();
                setImages();
            }
        }, 100);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void init() {

        // Repeats the onCreate guard so that compData is never read from a null global.
        if (PapyrusConst.CURRENT_COMPONENT_DATA == null) {
            return;
        }
        compData = PapyrusConst.CURRENT_COMPONENT_DATA;
        mResource = getResources();
        mContext = this;
        spMainCategory = (Spinner) findViewById(R.id.spMainCategory);
        spFromUnit = (Spinner) findViewById(R.id.spFromUnit);
        etFromUnit = (EditText) findViewById(R.id.etFromUnit);
        etFromUnit.setFocusable(true);
        ivHeader = (ImageView) findViewById(R.id.ivHeader);
        ivBG = (ImageView) findViewById(R.id.ivBG);
        ivheaderShadow = (ImageView) findViewById(R.id.ivheaderShadow);
        ivIconIndicator = (ImageView) findViewById(R.id.ivIconIndicator);
        lvResult = (ListView) findViewById(R.id.lvResults);
        tvMainCategory = (PTextView) findViewById(R.id.tvMainCategory);
        tvHeaderTitle = (PTextView) findViewById(R.id.tvHeader);
        glideUtils = new GlideUtils();
        // The header shadow is loaded right away, while the header and background images wait for
        // setImages after the properties are parsed.
        glideUtils.setheadershadowImg(mContext, ivheaderShadow);

    }

    private void parseContent() {

        // Only the first properties map that matches this path is used; an empty or null result
        // leaves the default image paths, the header text and the category list untouched.
        final String ROOT_XPATH = "/sections/section[@name='ComponentProperties']/properties";
        final ArrayList<HashMap<String, String>> propertiesList = DataProcessor
                .parseProperties(ROOT_XPATH, compData);

        if (propertiesList != null && propertiesList.size() > 0) {
            final HashMap<String, String> properties = propertiesList.get(0);
            ArrayList<MainCategoryData> arrLoadMainCategoryData = new ArrayList<MainCategoryData>();

            // Each getKeyValue call falls back to its third argument when the key is absent; the
            // header background default is a colour string, not an image path.
            bgImagePath = Utils.getKeyValue(properties, "BgImage", HomeComponentProperties.getInstance().getBgImagePath());
            headerImagePath = Utils.getKeyValue(properties, "HeaderBackground", "#cccccc");
            headerText = Utils.getKeyValue(properties, "HeaderText", "");
            headerTextColor = TextUtils.parseStringToColor(Utils.getKeyValue(properties, "HeaderTextColor", "#ffffff"), "#ffffff");
            showheaderText = Utils.getKeyValue(properties, "ShowHeaderText", "true");


            // Any property whose lowercased key is a known converter key counts as a category, and
            // its value is the display order. For example Length=2, Area=1, Weight=0 gives Area
            // then Length, and Weight is hidden. The value must parse as an int: Integer.parseInt
            // throws NumberFormatException otherwise, and nothing here catches it.
            for (final Map.Entry<String, String> entry : properties.entrySet()) {
                if (propertiesList != null && propertiesList.size() > 0) {
                    final String value = entry.getValue().trim();
                    String main_cat_str = entry.getKey();
                    if (!UnitConverterTypes.unitConverterkeys.containsKey(main_cat_str.toLowerCase())) continue;
                    int order = Integer.parseInt(value);
                    if (order != 0)
                        arrLoadMainCategoryData.add(new MainCategoryData(order, entry.getKey().trim()));
                }
            }
            // Sorts ascending by order through MainCategoryData.compareTo; equal orders keep
            // HashMap iteration order, which is unspecified.
            Collections.sort(arrLoadMainCategoryData);
            // UnitConverterTypes builds arrMainCategory from this list, and fillAdapters and
            // onMainCategorySelected read that list afterwards.
            UnitConverterTypes.initList(arrLoadMainCategoryData);

        }

    }

    /**
     * Sizes the header to the shared top bar height and colours the overlay layer and captions
     * from the home component's button text colour. The overlay uses that colour at opacity 50.
     */
    private void configUI() {
        FrameLayout.LayoutParams headerLayoutParams = (FrameLayout.LayoutParams) ivHeader
                .getLayoutParams();
        headerLayoutParams.height = PapyrusConst.layoutHeights.getTopBarHeight();
        ivHeader.setLayoutParams(headerLayoutParams);
        ImageView layer = (ImageView) findViewById(R.id.ivLayer);
        layer.setBackgroundColor(Color.parseColor(ColorUtils.getColorWithOpacity(50,
                HomeComponentProperties.getInstance().getButtonTextColor())));
        PTextView tvUnitTypeCaption = (PTextView) findViewById(R.id.tvUnitSelectionCaption);
        tvUnitTypeCaption.setTextColor(TextUtils.parseStringToColor(HomeComponentProperties.getInstance().getButtonTextColor(), "#ffffff"));
        PTextView tvUValueCaption = (PTextView) findViewById(R.id.tvUValueCaption);
        // Unlike the line above, Color.parseColor has no fallback and throws
        // IllegalArgumentException for a string it cannot parse.
        tvUValueCaption.setTextColor(Color.parseColor(HomeComponentProperties.getInstance().getButtonTextColor()));

        if (PapyrusConst.IS_TABLET) {
            TV_SIZE = 20;
            tvMainCategory.setTextSize(20);
        }
    }

    /**
     * Builds a new GlideUtils, replacing the one made in init, and limits the header title width
     * to the display width minus 150.
     */
    private void setImages() {
        glideUtils = new GlideUtils();
        glideUtils.setBackgroundImage(mContext, bgImagePath, ivBG, null);
        glideUtils.setHeaderImage(mContext, headerImagePath, ivHeader, null);
        TextUtils.setHeaderTextProperties(tvHeaderTitle, headerTextColor, headerText, DisplayUtils.CURRENT_DISPLAY_WIDTH - 150, showheaderText);

    }

    private void initListener() {
        // After these calls the spinners no longer carry their layout ids, so findViewById with
        // R.id.spMainCategory or R.id.spFromUnit would not find them.
        spMainCategory.setId(ID_SP_MAIN_UNIT);
        spFromUnit.setId(ID_SP_FROM_UNIT);
        spMainCategory.setOnItemSelectedListener(onSpinnerClicked);
        spFromUnit.setOnItemSelectedListener(onSpinnerClicked);
        etFromUnit.addTextChangedListener(textWatcher);
    }

    /**
     * Visibility is set before parsing, so clearing the field hides the list. Partial input such
     * as "-" or "." fails Double.parseDouble and returns early, which leaves the previous results
     * visible. An input of "12.5" gives fromVal 12.5.
     */
    private void onTextChanged(final String fromText) {
        ArrayList<UnitConvertResultData> arrResult = null;
        final double fromVal;
        try {
            if (fromText == null || fromText.equals("")) {
                lvResult.setVisibility(View.INVISIBLE);
            } else {
                lvResult.setVisibility(View.VISIBLE);
            }
            fromVal = Double.parseDouble(fromText);
        } catch (final Exception ne) {
            return;
        }
        // currStrategy stays null until a main category has been selected, so input typed earlier
        // produces no results.
        if (currStrategy != null) {
            arrResult = currStrategy.Convert(fromUnit, toUnit, fromVal);
            bindResultAdapter(arrResult);
        }
    }

    /**
     * The caller must pass a non-null list, because its size is read straight away. The list is
     * changed in place before it is shown.
     */
    private void bindResultAdapter(final ArrayList<UnitConvertResultData> arrResult) {
        final int arrResultSize = arrResult.size();

        // Drop the unit being converted from
        for (int i = 0; i < arrResultSize; i++) {
            // Removes only the first result whose display name equals fromUnit. The break is
            // required because the size was cached before the loop and remove shifts later items
            // down, so going on would read past the end. Converting from "km" over [m, km, cm]
            // shows [m, cm].
            if (arrResult.get(i).displayVal.equals(fromUnit)) {
                arrResult.remove(i);
                break;
            }
        }

        // A new adapter is built on each conversion rather than updating the old one.
        resultAdapter = new ResultAdapter(mContext, R.layout.ma01_result_item, arrResult);
        lvResult.setAdapter(resultAdapter);
    }

    private void fillAdapters() {
        // With no enabled categories both spinners stay without adapters, so no selection callback
        // and no conversion ever runs.
        if (UnitConverterTypes.arrMainCategory.size() <= 0)
            return;

        // The unit spinner starts with the first category's units, which matches the main
        // spinner's initial position 0.
        arrSubCategorySpData = UnitConverterTypes.arrMainCategory.get(0).arrSubCategory;
        arrMainCategorySpData = UnitConverterTypes.arrMainCategory;
        arrMainCategoryAdapt = new SubUnitAdapter(mContext, R.layout.ma01_spinner_item, arrMainCategorySpData, false);
        arrMainCategoryAdapt.setDropDownViewResource(R.layout.ma01_drop_down_item);

        arrSubCategoryAdapt = new SubUnitAdapter(mContext, R.layout.ma01_spinner_item, arrSubCategorySpData, true);
        arrSubCategoryAdapt.setDropDownViewResource(R.layout.ma01_drop_down_item);
        // When the spinners lay out with their new adapters, Android reports the initial
        // selection. That callback is what first calls onMainCategorySelected and sets
        // currStrategy.
        spFromUnit.setAdapter(arrSubCategoryAdapt);
        spMainCategory.setAdapter(arrMainCategoryAdapt);

    }

    /**
     * The steps run in a set order: the unit list and fromUnit are reset first, then the strategy
     * is chosen, and only then is the current input converted again. This way the conversion never
     * mixes one category's strategy with another category's unit. The new unit adapter also brings
     * a later selection callback for spFromUnit.
     */
    private void onMainCategorySelected(int mainCategoryPos) {
        arrSubCategorySpData = UnitConverterTypes.arrMainCategory.get(mainCategoryPos).arrSubCategory;
        arrSubCategoryAdapt = new SubUnitAdapter(mContext, R.layout.ma01_spinner_item, arrSubCategorySpData, true);
        // fromUnit is left unchanged when the category has no units.
        if (arrSubCategorySpData.size() > 0)
            fromUnit = arrSubCategorySpData.get(0);
        spFromUnit.setAdapter(arrSubCategoryAdapt);
        setCurrStrategy(UnitConverterTypes.arrMainCategory.get(mainCategoryPos).categoryId);
        onTextChanged(etFromUnit.getText().toString().trim());

    }

    /**
     * Maps categoryId 0 to 7 onto a Strategy; an id outside that range keeps the previous
     * strategy. Only cases 2, 4, 6 and 7 change the indicator icon, so the other categories keep
     * whichever icon was shown last.
     */
    private void setCurrStrategy(int mainCategoryId) {
        switch (mainCategoryId) {
            case 0:
                currStrategy = new AreaStrategy();
                break;
            case 1:
                currStrategy = new EnergyStrategy();
                break;
            case 2:
                ivIconIndicator.setImageDrawable(mResource.getDrawable(R.drawable.length_icon));
                currStrategy = new LengthStrategy();
                break;
            case 3:
                currStrategy = new PowerStrategy();
                break;
            case 4:
                ivIconIndicator.setImageDrawable(mResource.getDrawable(R.drawable.temp_icon));
                currStrategy = new TemperatureStrategy();
                break;
            case 5:
                currStrategy = new VelocityStrategy();
                break;
            case 6:
                ivIconIndicator.setImageDrawable(mResource.getDrawable(R.drawable.volume_icon));
                currStrategy = new VolumeStrategy();
                break;
            case 7:
                ivIconIndicator.setImageDrawable(mResource.getDrawable(R.drawable.weight_icon));
                currStrategy = new WeightStrategy();
                break;
        }
    }

    /**
     * One listener serves both spinners and routes each selection by the id assigned in
     * initListener.
     */
    private final AdapterView.OnItemSelectedListener onSpinnerClicked = new AdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position,
                                   long id) {
            switch (parent.getId()) {
                case ID_SP_MAIN_UNIT:
                    onMainCategorySelected(position);
                    break;
                case ID_SP_FROM_UNIT:
                    // position indexes arrSubCategorySpData, which onMainCategorySelected replaced
                    // together with the spinner's adapter, so the two stay aligned.
                    fromUnit = arrSubCategorySpData.get(position);
                    onTextChanged(etFromUnit.getText().toString().trim());
                    break;
                case ID_SP_TO_UNIT:
                    toUnit = arrSubCategorySpData.get(position);
                    break;


            }

        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };
    private String fromUnit = null;
    private String toUnit = null;
    private Strategy currStrategy = null;
    /**
     * Opaque white here means "not computed yet"; the first ResultAdapter replaces it with the
     * real row colour.
     */
    private int menuItembgColor = 0xffffffff;

    private final TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // Reads the EditText itself rather than s and trims it, then reruns the conversion on
            // every edit.
            MA01.this.onTextChanged(etFromUnit.getText().toString().trim());
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };


    /**
     * Serves both spinners: isSubCategory decides whether the data are unit names (String) or
     * UnitMainCategoryData entries.
     */
    private class SubUnitAdapter extends ArrayAdapter {

        private List<String> arrSubCatData = null;
        private List<UnitMainCategoryData> arrMainCatData = null;
        private LayoutInflater inflator = null;
        private int resource;
        private boolean isSubCategory;

        /**
         * data is cast to a raw List and stored in whichever typed field the flag selects, so the
         * caller must pass the list type that matches the flag.
         */
        public SubUnitAdapter(Context context, int resource, Object data, boolean arrSubCategorySpData2) {
            super(context, resource, (List) data);
            final List listDat = (List) data;
            this.resource = resource;
            isSubCategory = arrSubCategorySpData2;

            if (isSubCategory)
                arrSubCatData = listDat;
            else
                arrMainCatData = listDat;

            inflator = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        }

        /**
         * For the category spinner the closed row's own text is left empty, and the selected
         * category's name is written into tvMainCategory outside the spinner. For the unit spinner
         * the row shows the unit name.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {


            if (convertView == null) {
                convertView = inflator.inflate(resource, null);
            }

            final PTextView tvName = (PTextView) convertView.findViewById(R.id.tvName);
            if (!isSubCategory)
                tvMainCategory.setText(arrMainCatData.get(position).displayName);
            tvName.setText((isSubCategory) ? arrSubCatData.get(position) : "");
            tvName.setTextSize(TV_SIZE);
            return convertView;
        }

        /**
         * Drop-down rows alternate background by position: even rows #fcfcfc, odd rows white. The
         * row's TextView is returned rather than convertView.
         */
        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflator.inflate(R.layout.ma01_drop_down_item, null);
            }

            TextView subMenu_TV = (TextView) convertView.findViewById(R.id.tvName);
            subMenu_TV.setTextSize(TV_SIZE);
            subMenu_TV.setText((isSubCategory) ? arrSubCatData.get(position) : arrMainCatData.get(position).displayName);
            if (position % 2 == 0) {
                subMenu_TV.setBackgroundColor(Color.parseColor("#fcfcfc"));

            } else {
                subMenu_TV.setBackgroundColor(Color.parseColor("#FFFFFF"));
            }
            return subMenu_TV;
        }
    }


    private class ResultAdapter extends ArrayAdapter<UnitConvertResultData> {

        private ArrayList<UnitConvertResultData> arrResult = null;
        private int resourceID = 0;
        private LayoutInflater inflator;

        /**
         * The row colour is computed once across adapters. A caption background beginning with "#"
         * is used at opacity 200; any other value, for example an image path, gives transparent
         * rows.
         */
        public ResultAdapter(Context context, int resource,
                             List<UnitConvertResultData> objects) {
            super(context, resource, objects);
            this.arrResult = (ArrayList<UnitConvertResultData>) objects;
            this.resourceID = resource;
            inflator = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

            if (menuItembgColor == 0xffffffff) {
                if (HomeComponentProperties.getInstance().getMainSectionCaptionbackground().startsWith("#"))
                    menuItembgColor = Color.parseColor(ColorUtils.getColorWithOpacity(200, HomeComponentProperties.getInstance().getMainSectionCaptionbackground()));
                else
                    menuItembgColor = Color.TRANSPARENT;
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            HolderViews holder = null;
            // New rows get a HolderViews tag and their background colour once; recycled rows reuse
            // both through getTag.
            if (convertView == null) {
                convertView = inflator.inflate(resourceID, null);
                holder = new HolderViews(
                        (PTextView) convertView.findViewById(R.id.tvName),
                        (PTextView) convertView.findViewById(R.id.tvValue),
                        (FrameLayout) convertView.findViewById(R.id.falternateColors));

                convertView.setTag(holder);
                // Added Background color

                if ((HomeComponentProperties.getInstance().getMainSectionCaptionbackground().startsWith("#")))
                    convertView.findViewById(R.id.ivBackground).setBackgroundColor(menuItembgColor);
                else
                    ((ImageView) convertView.findViewById(R.id.ivBackground)).setBackgroundColor(menuItembgColor);


            } else {
                holder = (HolderViews) convertView.getTag();
            }
            // The alternate-colour overlay is hidden on even positions and shown on odd ones,
            // which stripes the list.
            if (position % 2 == 0)
                holder.falternateColors.setVisibility(View.GONE);
            else
                holder.falternateColors.setVisibility(View.VISIBLE);

            holder.tvName.setTextSize(TV_SIZE);
            holder.tvValue.setTextSize(TV_SIZE);

            holder.tvName.setText(arrResult.get(position).displayVal);
            holder.tvValue.setText(getRoundedString(arrResult.get(position).resultVal));

            return convertView;
        }

        /**
         * Formats with at most two decimals and no trailing zeros, using DecimalFormat's default
         * half-even rounding and the default locale. For example "3.14159" gives "3.14", "2.50"
         * gives "2.5", "7.0" gives "7" and "0.125" gives "0.12". A non-numeric string gives "0".
         */
        private final String getRoundedString(final String unroundedDoubeStr) {
            try {

                DecimalFormat df = new DecimalFormat("#.##");
                double unroundedDouble = Double.parseDouble(unroundedDoubeStr);
                return df.format(unroundedDouble);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            return "0";
        }

        /**
         * Caches the row's views in the view tag so recycled rows skip findViewById.
         */
        private class HolderViews {

            public PTextView tvName = null;
            public PTextView tvValue = null;
            public FrameLayout falternateColors = null;

            public HolderViews(PTextView tvName, PTextView tvValue, FrameLayout falternateColors) {
                this.tvName = tvName;
                this.tvValue = tvValue;
                this.falternateColors = falternateColors;
            }
        }
    }

    /**
     * Holds one enabled category from the properties: order is the parsed property value and name
     * is the trimmed key.
     */
    public class MainCategoryData implements Comparable<MainCategoryData> {

        public int order;
        public String name;

        public MainCategoryData(int docOrder, String loadPageName) {
            this.order = docOrder;
            this.name = loadPageName;
        }

        @Override
        public int compareTo(MainCategoryData another) {
            // Negative when this entry sorts first: orders 1 and 3 give -2, so the entry with
            // order 1 comes first.
            return this.order - another.order;
        }
    }

}
