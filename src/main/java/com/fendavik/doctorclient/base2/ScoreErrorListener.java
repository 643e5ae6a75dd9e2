/*
 * Volley error callback for the score request: any failure marks the load as failed on
 * ScoreActivity and then shows its empty view.
 */
package com.fendavik.doctorclient.base2;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class ScoreErrorListener implements Response.ErrorListener {
	final ScoreActivity activity;
	ScoreErrorListener(ScoreActivity activity){
		this.activity = activity;
	}
	@Override
	public void onErrorResponse(VolleyError error){
		activity.loadFailed();
		activity.showEmptyView();
	}
}
