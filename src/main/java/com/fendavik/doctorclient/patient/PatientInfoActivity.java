/*
 * Shows one patient's details as a list of label and value rows. onCreate binds the ListView,
 * attaches an adapter over shortInfoList, then reads a serialized PatientInfoDetail from the
 * "data" intent extra. Only when that extra is present does it show the content view, rebuild the
 * rows with fillInfo and refresh the adapter. The adapter and fillInfo share shortInfoList, so the
 * rows must be rebuilt before notifyDataSetChanged is called. Dates arrive as yyyyMMddHHmmss text
 * and formatDate rewrites them in the yyyy年MM月dd日 form.
 */
package com.fendavik.doctorclient.patient;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fendavik.doctorclient.R;
import com.fendavik.doctorclient.base.BaseRequestActivity;
import com.fendavik.doctorclient.common.CommonAdapter;
import com.fendavik.doctorclient.common.ViewHolder;
import com.fendavik.doctorclient.entity.PatientInfoDetail;
import com.fendavik.doctorclient.entity.PatientInfoShort;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;
import com.fendavik.doctorclient.util.DialogUtil;

/**
 * 患者信息界面
 */
public class PatientInfoActivity extends BaseRequestActivity
{
	private ListView shortInfos;
	private PatientInfoDetail patientDetail;
	private CommonAdapter<PatientInfoShort> adapter;
	private List<PatientInfoShort> shortInfoList=new ArrayList<PatientInfoShort>();
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_patient_info);
		setTitleText("患者详情");
		// initView must run before setupAdapter, which calls setAdapter on shortInfos and would
		// throw if it were still null.
		initView();
		setupAdapter();
		
		patientDetail=(PatientInfoDetail) getIntent().getSerializableExtra("data");
		// Without the extra, the list stays empty and the content view is never switched in.
		if(patientDetail != null){
			DialogUtil.showContent((View)shortInfos.getParent());
			fillInfo();
			adapter.notifyDataSetChanged();
			
		}
	}

	private void setupAdapter(){
		shortInfos.setAdapter(adapter = new CommonAdapter<PatientInfoShort>(
						PatientInfoActivity.this, R.layout.activity_patient_info_item, shortInfoList) {
					@Override
					public void convert(ViewHolder viewHolder, int position, List<PatientInfoShort> datas) {
						final TextView tv_name = (TextView) viewHolder.getView(R.id.tv_name);
						final TextView tv_data = (TextView) viewHolder.getView(R.id.tv_data);
						PatientInfoShort patientInfoShort = datas.get(position);
						tv_name.setText(patientInfoShort.getKeyName());
						// Null and empty values both set an explicit blank, so the cell never
						// keeps whatever text it held before.
						if(!TextUtils.isEmpty(patientInfoShort.getKeyValue())){
							tv_data.setText(patientInfoShort.getKeyValue());
						}else {
							tv_data.setText("");
						}
					}
				});
	}

	/**
	 * 填充信息
	 */
	private void fillInfo() {
	    // Clearing first means a repeated call replaces the rows instead of appending a second
	    // copy of each.
	    shortInfoList.clear();
		//病历号
		shortInfoList.add(new PatientInfoShort("病历号",patientDetail.getChartsNumber()));
		//放疗号
		shortInfoList.add(new PatientInfoShort("放疗号",patientDetail.getStudyNumber()));
		//科室
		shortInfoList.add(new PatientInfoShort("科室",patientDetail.getHisDepartment()));
		//诊断
		shortInfoList.add(new PatientInfoShort("诊断",patientDetail.getDiseaseName()));
		//姓名
		shortInfoList.add(new PatientInfoShort("姓名",patientDetail.getPatientName()));
		//姓别
		if("女".equals(patientDetail.getSex())||"F".equalsIgnoreCase(patientDetail.getSex())){
			// 女 is shown when the value is 女 or F in any letter case; every other value, null
			// included, is shown as 男.
			shortInfoList.add(new PatientInfoShort("姓别","女"));
		}else {
			shortInfoList.add(new PatientInfoShort("姓别","男"));
		}
		//年龄
		if (patientDetail.getAge()==null) {
			// A null age shows as blank; otherwise concatenation with "" turns the number into
			// text.
			shortInfoList.add(new PatientInfoShort("年龄", ""));
		}else{
			shortInfoList.add(new PatientInfoShort("年龄", patientDetail.getAge()+""));
		}
		//身份证
		shortInfoList.add(new PatientInfoShort("身份证", patientDetail.getIdNumber()));
		//出生
		shortInfoList.add(new PatientInfoShort("出生", formatDate(patientDetail.getBirthday())));
		//手机号
		shortInfoList.add(new PatientInfoShort("手机号", patientDetail.getRtisPhoneNo()));
		//住院天数
		if (patientDetail.getInDateCount()!=null && patientDetail.getInDateCount().trim().length()>0) {
			// The 天 suffix is added only when the count has non-blank text; otherwise the raw null
			// or blank value is stored as is.
			shortInfoList.add(new PatientInfoShort("入院天数", patientDetail.getInDateCount()+"天"));
		}else{
			shortInfoList.add(new PatientInfoShort("入院天数", patientDetail.getInDateCount()));
		}
		//入院日期
		shortInfoList.add(new PatientInfoShort("入院日期", formatDate(patientDetail.getAdmissionDate())));
		//出院日期
		if (patientDetail.getInDateCount()!=null && patientDetail.getInDateCount().trim().length()>0) {
			// A discharge row appears only when a non-blank day count exists; with a count but no
			// discharge date, it shows 至今.
			if (patientDetail.getDischargeDate()!=null && patientDetail.getDischargeDate().trim().length()>0) {
		        shortInfoList.add(new PatientInfoShort("出院日期", formatDate(patientDetail.getDischargeDate())));
			} else{
				shortInfoList.add(new PatientInfoShort("出院日期", "至今"));
			}
		}
		//临床研究组
		shortInfoList.add(new PatientInfoShort("临床研究组", patientDetail.getResearchGroupName()));
		//民族
		shortInfoList.add(new PatientInfoShort("民族", patientDetail.getNationality()));
		//出生地
		shortInfoList.add(new PatientInfoShort("出生地", patientDetail.getNativePlace()));
	}
	
	private void initView() {
		shortInfos=(ListView) findViewById(R.id.list);
	}

	/**
	 * df is used only for output; sdf parses the incoming fourteen-digit yyyyMMddHHmmss strings.
	 */
	private SimpleDateFormat df=new SimpleDateFormat("yyyy年MM月dd日");
	private SimpleDateFormat sdf=new SimpleDateFormat("yyyyMMddHHmmss");
	public String formatDate(String time){
		// Null values and strings shorter than 14 characters return "" without being parsed.
		if (time==null || time.length()<14) {
			return "";
		}
		try {
			Date parse = sdf.parse(time);
			return df.format(parse);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return "";
	};

	/**
	 * Required by BaseRequestActivity; this screen sends no requests of its own, so the callback
	 * is empty.
	 */
	@Override
	public void onRequestSuccess(JSONObject response, int type) {

	}

}
