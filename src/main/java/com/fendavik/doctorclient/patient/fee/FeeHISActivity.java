/*
 * Lists four amounts from one PatientFee passed in the intent under "fee". init fills the adapter
 * with four references to that same record, and getView picks the label and the field from the row
 * position, not from the item. Rows show the amount after a "¥" sign, with "0.00" standing in for
 * an empty field.
 */
package com.fendavik.doctorclient.patient.fee;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fendavik.doctorclient.R;
import com.fendavik.doctorclient.base.BaseActivity;
import com.fendavik.doctorclient.entity.PatientInfoDetail.PatientFee;

import java.util.ArrayList;
import java.util.List;

public class FeeHISActivity extends BaseActivity {

	PatientFee fee;
	public void init() {
		setTitleText("费用明细");
		
		fee = (PatientFee)getIntent().getSerializableExtra("fee");
		ListView listView = (ListView)findViewById(R.id.list_fee);
		FeeAdapter adapter = new FeeAdapter();
		// one row per fee type, all backed by the same fee record
		for (int i = 0; i < 4; i++) {
			// The loop count of 4 sets getCount and so has to match the cases 0 to 3 in getView;
			// an extra row would fall through the switch and show only "¥".
			adapter.list.add(fee);
		}
		listView.setAdapter(adapter);
	}
	
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_fee_his);
		init();
	}
	
	public class FeeAdapter extends BaseAdapter {
		
		private List<PatientFee> list = new ArrayList<PatientFee>();
		
		@Override
		public int getCount() {
			return list == null ? 0 : list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				// Inflating with a null parent ignores the root's layout params from the row XML.
				convertView = getLayoutInflater().inflate(R.layout.fee_item, null);
				holder = new ViewHolder();
				// The holder's fields are bound once per new row view and kept in its tag, so
				// recycled rows skip the view lookups.
				ViewUtils.inject(holder, convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder)convertView.getTag();
			}
			
			PatientFee fee = list.get(position);
			// Color and text are reset on every bind because rows are recycled. Row 3 turns the
			// price red, and without this reset a reused row could keep that color. setText clears
			// the old amount, and append adds the new one, e.g. "¥" plus "120.00" gives "¥120.00".
			holder.priceText.setTextColor(Color.parseColor("#EDA84D"));
			holder.priceText.setText("¥");
			switch (position) {
			case 0:
				holder.typeText.setText("预交款");
				// TextUtils.isEmpty is true for both null and "", so a missing field shows
				// "¥0.00".
				if (!TextUtils.isEmpty(fee.getPrePaid())) {
					holder.priceText.append(fee.getPrePaid());
				} else {
					holder.priceText.append("0.00");
				}
				break;
			case 1:
				holder.typeText.setText("医疗总费用");
				if (!TextUtils.isEmpty(fee.getTotal())) {
					holder.priceText.append(fee.getTotal());
				} else {
					holder.priceText.append("0.00");
				}
				break;
			case 2:
				holder.typeText.setText("自费金额");
				if (!TextUtils.isEmpty(fee.getSelfPaid())) {
					holder.priceText.append(fee.getSelfPaid());
				} else {
					holder.priceText.append("0.00");
				}
				break;
			case 3:
				holder.typeText.setText("所欠费用");
				// Set after the shared reset, so only this row is drawn in the second color.
				holder.priceText.setTextColor(Color.parseColor("#FF2C09"));
				if (!TextUtils.isEmpty(fee.getPaid())) {
					holder.priceText.append(fee.getPaid());
				} else {
					holder.priceText.append("0.00");
				}
				break;
			}
			
			return convertView;
		}
		
		class ViewHolder {
			@ViewInject(R.id.text_type)
			TextView typeText;
			
			@ViewInject(R.id.text_price)
			TextView priceText;
		}
	}
}
