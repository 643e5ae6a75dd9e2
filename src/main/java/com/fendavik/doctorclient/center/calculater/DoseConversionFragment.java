package com.fendavik.doctorclient.center.calculater;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.fendavik.doctorclient.R;
import com.fendavik.doctorclient.base.BaseFragment;
import com.fendavik.support.util.ToastUtils;

import java.util.Locale;

/**
 * 剂量换算: converts a schedule of n fractions of d Gy into the equivalent dose in 2 Gy fractions,
 * EQD2 = BED/(1 + 2/(α/β)), with BED = n·d·(1 + d/(α/β)).
 */
public class DoseConversionFragment extends BaseFragment {

    private EditText countEdit;
    private EditText doseEdit;
    private EditText ratioEdit;
    private TextView resultText;

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dose_calculater, container, false);
        countEdit = (EditText) view.findViewById(R.id.edt_count);
        doseEdit = (EditText) view.findViewById(R.id.edt_dose);
        ratioEdit = (EditText) view.findViewById(R.id.edt_ratio);
        resultText = (TextView) view.findViewById(R.id.text_result);
        view.findViewById(R.id.btn_calculate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refresh(null);
            }
        });
        return view;
    }

    /**
     * Computes the EQD2 from the three fields; a blank or non-positive field is refused.
     */
    @Override
    public void refresh(Object tag) {
        double n = BioEffectDoseFragment.readPositive(countEdit);
        double d = BioEffectDoseFragment.readPositive(doseEdit);
        double ratio = BioEffectDoseFragment.readPositive(ratioEdit);
        if (n <= 0 || d <= 0 || ratio <= 0) {
            resultText.setText("");
            ToastUtils.showToast(getActivity(), "请输入大于0的分次数、单次剂量和α/β");
            return;
        }
        double bed = n * d * (1 + d / ratio);
        double eqd2 = bed / (1 + 2 / ratio);
        resultText.setText(String.format(Locale.US, "EQD2 = %.2f Gy", eqd2));
    }
}
