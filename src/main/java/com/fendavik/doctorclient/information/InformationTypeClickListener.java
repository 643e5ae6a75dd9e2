/*
 * Opens InformationsTypeActivity for one information section. renderItems attaches it to a title's
 * parent view only when the title is one of the three known ones and the account holds that
 * title's permission.
 */
package com.fendavik.doctorclient.information;

import android.content.Intent;
import android.view.View;

import com.fendavik.doctorclient.entity.Informations;

class InformationTypeClickListener implements View.OnClickListener {
    final InformationFragment fragment;
    private final Informations informations;

    InformationTypeClickListener(InformationFragment fragment, Informations informations) {
        this.fragment = fragment;
        this.informations = informations;
    }

    @Override
    public void onClick(View v) {
        Intent ii = new Intent(fragment.getActivity(), InformationsTypeActivity.class);// 显示新闻、会议、活动的列表activity
        // The list screen gets the section's type to load and its title to show.
        ii.putExtra("type", informations.getInfoType());
        ii.putExtra("title", informations.getTitle());
        fragment.startActivity(ii);
    }
}
