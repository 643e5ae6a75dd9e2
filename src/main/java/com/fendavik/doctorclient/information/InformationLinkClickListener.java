/*
 * Click handler for the second image slot, which is used on odd-indexed section rows. Like the
 * even-row handler, it opens ShowAllUrlModelActivity with the section's linkUrl as the "url"
 * extra.
 */
package com.fendavik.doctorclient.information;

import android.content.Intent;
import android.view.View;

import com.fendavik.doctorclient.entity.Informations;

class InformationLinkClickListener implements View.OnClickListener {
    final InformationFragment fragment;
    private final Informations informations;

    InformationLinkClickListener(InformationFragment fragment, Informations informations) {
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
