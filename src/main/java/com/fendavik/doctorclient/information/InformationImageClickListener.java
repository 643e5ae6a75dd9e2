/*
 * Click handler for the image on even-indexed section rows in InformationFragment. It opens
 * ShowAllUrlModelActivity with the section's linkUrl passed as the "url" extra.
 */
package com.fendavik.doctorclient.information;

import android.content.Intent;
import android.view.View;

import com.fendavik.doctorclient.entity.Informations;

class InformationImageClickListener implements View.OnClickListener {
    final InformationFragment fragment;
    private final Informations informations;

    InformationImageClickListener(InformationFragment fragment, Informations informations) {
        this.fragment = fragment;
        this.informations = informations;
    }

    @Override
    public void onClick(View v) {
        Intent ii = new Intent(fragment.getActivity(), ShowAllUrlModelActivity.class);
        ii.putExtra("url", informations.getLinkUrl());
        fragment.startActivity(ii);
    }
}
