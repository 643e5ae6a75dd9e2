/*
 * Receives the information sections for InformationFragment. On a 200 code from ApiClient, it
 * empties the fragment's list, fills it from JsonParser and posts refreshMessage so that
 * InformationHandler rebuilds the rows.
 */
package com.fendavik.doctorclient.information;

import com.android.volley.Response;
import com.fendavik.doctorclient.entity.Informations;
import com.fendavik.doctorclient.util.JsonParser;
import com.fendavik.support.client.ApiClient;

import java.util.List;

import org.json.JSONObject;

class InformationDataListener implements Response.Listener {
    final InformationFragment fragment;

    InformationDataListener(InformationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(Object data) {
        parseInformations((JSONObject) data);
    }

    public void parseInformations(JSONObject json) {
        try {
            int code = ApiClient.getResponseCode(fragment.getActivity(), json);

            if (code == 200) {
                fragment.informations.clear();

                List<Informations> infos = JsonParser.parseInformationsList(json);
                // On a null or empty parse, the method returns before posting refreshMessage.
                if (null == infos || infos.size() <= 0) {
                    return;
                }
                fragment.informations.addAll(infos);

                fragment.handler.sendEmptyMessage(InformationFragment.refreshMessage);
            }
        } catch (Exception e) {
            // Any exception is printed, and the fragment keeps whatever the list held at that
            // point.
            e.printStackTrace();
        }
    }
}
