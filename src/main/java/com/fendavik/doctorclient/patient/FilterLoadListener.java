/*
 * Handles the filter-condition response: on code 200 it shows the choose button, decrypts the data
 * field and parses each entry of inConditions into a FilterType appended to fragment.filterTypes.
 * Options flagged isSelect == 1 become the default selection, stored in optionNames under keyword
 * and also placed in selectedOptions, which FilterApplyClickListener later uses to restore the
 * defaults. Any decrypt or parse failure is caught and only logged, leaving whatever was added up
 * to that point.
 */
package com.fendavik.doctorclient.patient;

import android.view.View;

import com.android.volley.Response;
import com.fendavik.doctorclient.entity.FilterType;
import com.fendavik.support.crypto.AesCrypto;
import com.fendavik.support.client.ApiClient;
import com.fendavik.support.util.JsonUtils;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class FilterLoadListener implements Response.Listener {
    final PatientIndexFragment fragment;
    FilterLoadListener(PatientIndexFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(Object response) {
        handleResponse((JSONObject)response);
    }

    public void handleResponse(JSONObject jsonObject) {
        try {
            if (ApiClient.getResponseCode(fragment.getActivity(), jsonObject) == 200) {
                fragment.chooseButton.setVisibility(View.VISIBLE);

                String jsonData = AesCrypto.decrypt(jsonObject.getString("data"));
                JSONObject data = new JSONObject(jsonData);
                JSONArray conditions = data.getJSONArray("inConditions");
                fragment.optionNames = new HashMap<String, String>();
                for (int i = 0; i < conditions.length(); i++) {
                    String conditionJson = conditions.getJSONObject(i).toString();
                    FilterType filterType = JsonUtils.fromJson2(conditionJson, FilterType.class);
                    // Appended in response order; FilterApplyClickListener indexes this list in
                    // step with the layout's children and adapters.
                    fragment.filterTypes.add(filterType);
                    HashMap<String, String> typeNames = new HashMap<String, String>();
                    List<FilterType.FilterOption> options = filterType.getOptions();
                    if (options != null) {
                        for (FilterType.FilterOption option : options) {
                            if (option.getIsSelect() == 1) {
                                // Each selected option points optionNames at this type's map, so
                                // when several types have selected options the last one becomes
                                // keyword while earlier types keep their entries in
                                // selectedOptions. Example: types 2 and 5 both with a selected
                                // option leave keyword "5".
                                fragment.optionNames = typeNames;
                                fragment.optionNames.put(option.getOptionID()+"", option.getOptionName());
                                fragment.keyword = filterType.getFilterType()+"";
                                fragment.selectedOptions.put(fragment.keyword, fragment.optionNames);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
