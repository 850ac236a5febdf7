/*
 * Lists every region libphonenumber supports, sorted by the name CountryDetector gives it for the
 * account, and returns the tapped one as this activity's result. onCreate builds the shown names
 * in the same order as isos, so onItemClick maps a row position straight back to its ISO code.
 */
package com.lanvedor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.lanvedor.util.CountryDetector;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The country list: a tap returns the country's calling code, ISO code and name in the extras
 * "cc", "iso" and "country_name".
 */
public class CountryPicker extends DialogToastActivity implements AdapterView.OnItemClickListener {
    /**
     * ISO codes in display order; index i must match row i of the list, or a tap returns the wrong
     * country.
     */
    final List<String> isos = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final CountryDetector detector = CountryDetector.getInstance();
        isos.addAll(PhoneNumberUtil.getInstance().getSupportedRegions());
        // Sorts by the shown name, not the code, so both names are looked up on every comparison.
        Collections.sort(isos, (a, b) -> detector.getCountryName(accountInfo, a).compareTo(detector.getCountryName(accountInfo, b)));
        // Filled after the sort, so each name sits at the same index as its code in isos.
        List<String> names = new ArrayList<>();
        for (String iso : isos) {
            names.add(detector.getCountryName(accountInfo, iso));
        }
        ListView list = new ListView(this);
        list.setId(android.R.id.list);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener(this);
        setContentView(list);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String iso = isos.get(position);
        Intent data = new Intent();
        // The calling code goes out as a decimal string, for example region FR gives 33 and the
        // extra "33".
        data.putExtra("cc", Integer.toString(PhoneNumberUtil.getInstance().getCountryCodeForRegion(iso)));
        data.putExtra("iso", iso);
        data.putExtra("country_name", CountryDetector.getInstance().getCountryName(accountInfo, iso));
        setResult(RESULT_OK, data);
        finish();
    }
}
