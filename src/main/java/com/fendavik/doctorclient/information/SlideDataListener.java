/*
 * Fills InformationFragment's slideItems from the ad list reply. On a 200 code, it decrypts the
 * data field into a JSON array and maps each entry's picture and download URLs into a two-key map.
 * It then posts slideMessage so that InformationHandler shows the slides or the default image.
 */
package com.fendavik.doctorclient.information;

import com.android.volley.Response;
import com.fendavik.support.client.ApiClient;
import com.fendavik.support.crypto.AesCrypto;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

class SlideDataListener implements Response.Listener {
    final InformationFragment fragment;

    SlideDataListener(InformationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(Object data) {
        parseSlides((JSONObject) data);
    }

    public void parseSlides(JSONObject json) {
        try {
            int code = ApiClient.getResponseCode(fragment.getActivity(), json);

            if (code == 200) {
                String data = AesCrypto.decrypt(json.getString("data"));
                // A null decrypt result keeps the old slides and posts nothing.
                if (data != null) {
                    fragment.slideItems.clear();
                    JSONArray array = new JSONArray(data);
                    for (int i = 0; i < array.length(); i++) {
                        // optString does not throw on a missing key, so every map holds both
                        // imgUrl and linkUrl entries.
                        String imgUrl = array.getJSONObject(i).optString("pictureURL");
                        String linkUrl = array.getJSONObject(i).optString("downloadURL");
                        HashMap<String, String> item = new HashMap<String, String>();
                        item.put("imgUrl", imgUrl);
                        item.put("linkUrl", linkUrl);
                        fragment.slideItems.add(item);
                    }
                    // The message is posted even for an empty array, which makes the handler fall
                    // back to the default image.
                    fragment.handler.sendEmptyMessage(InformationFragment.slideMessage);
                }
            }
        } catch (Exception e) {
            // A missing data field or malformed JSON lands here, and no slideMessage is posted.
            e.printStackTrace();
        }
    }
}
