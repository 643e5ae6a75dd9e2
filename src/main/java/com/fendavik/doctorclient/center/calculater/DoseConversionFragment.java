package com.fendavik.doctorclient.center.calculater;

import java.util.Locale;

/**
 * 剂量换算: converts a schedule of n fractions of d Gy into the equivalent dose in 2 Gy fractions,
 * EQD2 = BED/(1 + 2/(α/β)), with BED = n·d·(1 + d/(α/β)).
 */
public class DoseConversionFragment extends BioEffectDoseFragment {

    @Override
    String result(double bed, double ratio) {
        return String.format(Locale.US, "EQD2 = %.2f Gy", bed / (1 + 2 / ratio));
    }
}
