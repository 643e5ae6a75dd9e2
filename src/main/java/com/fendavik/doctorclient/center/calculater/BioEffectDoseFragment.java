package com.fendavik.doctorclient.center.calculater;

import android.os.Bundle;
import android.text.TextUtils;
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
 * 生物效应剂量: BED = n·d·(1 + d/(α/β)) from the number of fractions n, the dose per fraction d
 * (Gy) and the tissue's α/β (Gy).
 */
public class BioEffectDoseFragment extends BaseFragment {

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
     * Computes the BED from the three fields and shows its result; a blank or non-positive field
     * is refused.
     */
    @Override
    public void refresh(Object tag) {
        double n = readPositive(countEdit);
        double d = readPositive(doseEdit);
        double ratio = readPositive(ratioEdit);
        if (n <= 0 || d <= 0 || ratio <= 0) {
            resultText.setText("");
            ToastUtils.showToast(getActivity(), "请输入大于0的分次数、单次剂量和α/β");
            return;
        }
        double bed = n * d * (1 + d / ratio);
        resultText.setText(result(bed, ratio));
    }

    /** The text shown for a computed BED and the α/β it was computed with. */
    String result(double bed, double ratio) {
        return String.format(Locale.US, "BED = %.2f Gy", bed);
    }

    /** The field's number, or 0 when it is blank or not a number. */
    private static double readPositive(EditText edit) {
        String text = edit.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            return 0;
        }
        try {
            return Double.parseDouble(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
