/*
 * Lets a doctor pick patients from two lists, in-hospital on page 0 and discharged on page 1, and
 * send them in one invitation request. onCreate runs setup in a fixed order: find views, load
 * per-doctor hint flags from the "init" preferences, clear the patient lists, build the pager,
 * bind click handlers, then size the tab indicators. The tab layouts switch pages, and each page
 * change restyles the tabs and refreshes the hint banner. Closing the banner stores a false flag
 * for the current page, so that hint stays hidden for that doctor. sendInvitation merges both
 * pages' selections into one patientList array.
 */
package com.fendavik.doctorclient.center.invite;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.fendavik.doctorclient.R;
import com.fendavik.doctorclient.base.BaseActivity;
import com.fendavik.doctorclient.entity.DoctorInfo;
import com.fendavik.doctorclient.entity.PatientInfoDetail;
import com.fendavik.doctorclient.manager.AccountManager;
import com.fendavik.doctorclient.view.MViewpager;
import com.fendavik.doctorclient.worktask.PatientListFragment;
import com.fendavik.doctorclient.worktask.PatientPagerAdapter;
import com.fendavik.support.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import com.fendavik.support.util.DialogHelper;
import com.fendavik.support.client.ApiClient;

public class InvitePatientActivity extends BaseActivity {
	
	private TextView treatingMiddleText;
	private TextView treatingEndText;
	private MViewpager viewPager;
	
	private View treatingMiddleIndicator;
	private View treatingEndIndicator;

	private TextView closeText;
	private TextView hintText;
	
	/**
	 * This is a base key. loadHintState appends the doctor UID so each doctor gets a separate
	 * flag; without a UID the base key is used as is.
	 */
	private String inHintKey = "key_hint_is_show_in";
	private String outHintKey = "key_hint_is_show_out";
	/**
	 * True means the hint banner may show on that page.
	 */
	private boolean inHintShown;
	private boolean outHintShown;
	
	private LinearLayout inHospitalLayout;
	private LinearLayout outHospitalLayout;
	private List<Fragment> fragments = new ArrayList<>();
	/**
	 * These lists are handed to the two fragments in setupViewPager and emptied just before, in
	 * onCreate.
	 */
	private List<PatientInfoDetail> treatingMiddlePatients = new ArrayList<>();
	private List<PatientInfoDetail> treatingEndPatients = new ArrayList<>();

	private PatientPagerAdapter pagerAdapter;

	/**
	 * 设置一些初始信息
	 */
	private void loadHintState(){
		setTitleText("邀请患者");

		DoctorInfo info = AccountManager.getInstance().getDoctorInfo(getApplicationContext());
		if (info != null && info.getDoctorUID() != null){
			// The += changes the field itself, so this method must run once per activity. For
			// example, UID "D1" gives "key_hint_is_show_inD1".
			inHintKey += info.getDoctorUID();
			outHintKey += info.getDoctorUID();
		}
		// A missing key reads as true, so a doctor sees each hint until closing it.
		inHintShown = getSharedPreferences("init",Context.MODE_PRIVATE).getBoolean(inHintKey,true);
		outHintShown = getSharedPreferences("init",Context.MODE_PRIVATE).getBoolean(outHintKey,true);
	}

	/**
	 * 初始化控件
	 */
	private void initView(){
		treatingMiddleText = (TextView) findViewById(R.id.tv_treating_middle);
		treatingEndText = (TextView) findViewById(R.id.tv_treating_end);
		viewPager = (MViewpager) findViewById(R.id.id_page_vp);

		treatingMiddleIndicator = findViewById(R.id.view_treating_middle);
		treatingEndIndicator = findViewById(R.id.view_treating_end);

		inHospitalLayout = (LinearLayout) findViewById(R.id.ll_in_hospital);
		outHospitalLayout = (LinearLayout) findViewById(R.id.ll_out_hospital);
		closeText = (TextView) findViewById(R.id.text_close);
		hintText = (TextView) findViewById(R.id.text_hint);
	}

	/**
	 * 初始化viewpager
	 */
	private void setupViewPager(){
		// Replaces the field list. getFragments, updateHintVisibility and updateTabTitles all
		// index this list by page position.
		fragments = new ArrayList<>();
		fragments.add(PatientListFragment.newInstance(0,false,treatingMiddlePatients,false));
		fragments.add(PatientListFragment.newInstance(1,false,treatingEndPatients,false));

		pagerAdapter = new PatientPagerAdapter(getSupportFragmentManager(),fragments);
		viewPager.setAdapter(pagerAdapter);
		// The page listener is attached after this call, so this call does not run onPageSelected.
		viewPager.setCurrentItem(0);
		viewPager.setNoScroll(true);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				// The two cases mirror each other. The selected tab gets blue text and a visible
				// indicator; the other gets gray text and an INVISIBLE indicator that still keeps
				// its space.
				switch (position){
					case 0:
						treatingMiddleText.setTextColor(getResources().getColor(R.color.blue));
						treatingMiddleIndicator.setVisibility(View.VISIBLE);
						treatingEndText.setTextColor(Color.parseColor("#70707c"));
						treatingEndIndicator.setVisibility(View.INVISIBLE);
						// getCurrentItem already returns the new position here, so the hint
						// matches the selected page.
						updateHintVisibility();
						break;
					case 1:
						treatingMiddleText.setTextColor(Color.parseColor("#70707c"));
						treatingMiddleIndicator.setVisibility(View.INVISIBLE);
						treatingEndText.setTextColor(getResources().getColor(R.color.blue));
						treatingEndIndicator.setVisibility(View.VISIBLE);
						updateHintVisibility();
						break;
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invite_patient);

		initView();
		loadHintState();
		clearPatientLists();
		setupViewPager();
		bindClickListeners();
		alignTabWidths();
	}

	private void clearPatientLists(){
		treatingMiddlePatients.clear();
		treatingEndPatients.clear();
	}

	private void bindClickListeners(){
		btnRight.setText("发送");
		btnRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendInvitation();
			}
		});

		inHospitalLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The false argument switches pages without the scroll animation.
				viewPager.setCurrentItem(0,false);
			}
		});

		outHospitalLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				viewPager.setCurrentItem(1,false);
			}
		});

		closeText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((View)closeText.getParent()).setVisibility(View.GONE);
				// Updates both the in-memory flag and the stored preference. This way
				// updateHintVisibility in this session and later launches agree; apply writes the
				// preference asynchronously.
				if (viewPager.getCurrentItem() == 0){
					inHintShown = false;
					getSharedPreferences("init",Context.MODE_PRIVATE).edit().putBoolean(inHintKey,false).apply();
				}else {
					outHintShown = false;
					getSharedPreferences("init",Context.MODE_PRIVATE).edit().putBoolean(outHintKey,false).apply();
				}
			}
		});
	}

	public void sendInvitation(){//提交邀请数据
		// Page 0 holds in-hospital patients and page 1 holds discharged patients.
		ArrayList<PatientInfoDetail> treatingMiddles = ((PatientListFragment)getFragments().get(0)).getSelectedPatients();
		ArrayList<PatientInfoDetail> treatingEnds = ((PatientListFragment)getFragments().get(1)).getSelectedPatients();

		// With nothing selected on either page, only a toast is shown and no request is made.
		if (treatingMiddles.size() == 0 && treatingEnds.size() == 0){//没有选中患者
			ToastUtils.showToast(getApplicationContext(), "请至少选择一位患者进行发送");
			return;
		}
		
		JSONObject requestObject = new JSONObject();
		JSONArray patientArray = new JSONArray();
		
		try {
			// Each selected patient becomes an object with four fields. In-hospital entries come
			// first, then discharged ones, all in one array; for example, 2 plus 1 selections give
			// 3 entries.
			for(PatientInfoDetail detail : treatingMiddles){
				JSONObject object = new JSONObject();
				object.put("rtisPhoneNo",detail.getRtisPhoneNo());
				object.put("hospitalUid",detail.getHospitalUid());
				object.put("systemType",detail.getSystemType());
				object.put("hospitalPatientUid",detail.getHospitalPatientUid());
				patientArray.put(object);
			}
			for(PatientInfoDetail detail : treatingEnds){
				JSONObject object = new JSONObject();
				object.put("rtisPhoneNo",detail.getRtisPhoneNo());
				object.put("hospitalUid",detail.getHospitalUid());
				object.put("systemType",detail.getSystemType());
				object.put("hospitalPatientUid",detail.getHospitalPatientUid());
				patientArray.put(object);
			}
			requestObject.put("patientList", patientArray);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		

		// The loading dialog is dismissed in onResponse.
		DialogHelper.showLoading(this);
		ApiClient.sendEncryptedRequest(getApplicationContext(), requestObject, "v4.2/doctor/send/invit/pantient", 1, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				//处理返回值
				Log.i("邀请患者", response.toString());
				DialogHelper.dismissLoading();
				// On code 200 the activity finishes and shows a success toast. Any other code
				// shows a failure toast and keeps the screen and its selections.
				if(response.optInt("code") == 200){
					finish();
					ToastUtils.showToast(getApplicationContext(), "邀请患者成功");
				}else {
					ToastUtils.showToast(getApplicationContext(), "邀请患者失败");
				}
			}
		});
	}

	public void updateHintVisibility(){
		// Checks the current page's fragment. If it has no patients, the banner is hidden whatever
		// the flags say.
		boolean hasPatient = ((PatientListFragment)fragments.get(viewPager.getCurrentItem())).hasPatients();
		if (!hasPatient){
			((View)hintText.getParent()).setVisibility(View.GONE);
			return;
		}

		// Page 0 is governed by inHintShown and page 1 by outHintShown, each with its own text.
		if (inHintShown && viewPager.getCurrentItem() == 0){
			((View)hintText.getParent()).setVisibility(View.VISIBLE);
			hintText.setText("邀请患者注册并绑定肿瘤好医生，患者可以自己查看治疗进度，疾病科普知识，更好地配合医生治疗，同时您还可以获得平台的积分或返利奖励哟~");
		}else if (outHintShown && viewPager.getCurrentItem() == 1){
			((View)hintText.getParent()).setVisibility(View.VISIBLE);
			hintText.setText("邀请患者注册并绑定肿瘤好医生，患者可以及时获取复诊提醒、医生随访信息，帮助患者更好康复，同时您还可以获得平台的积分或返利奖励哟~");
		}else {
			((View)hintText.getParent()).setVisibility(View.GONE);
		}

	}
	
	/**
	 * 计算tab的长度
	 */
	public void alignTabWidths(){
		// An UNSPECIFIED spec lets each label measure to its natural text width before layout has
		// run.
		int width = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int height = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		treatingMiddleText.measure(width, height);
		treatingEndText.measure(width, height);
		
		// The indicator's width is set to its label's measured width while its current height is
		// kept. Because the new params are LinearLayout.LayoutParams, the indicator's parent must
		// be a LinearLayout.
		treatingMiddleIndicator.setLayoutParams(new LinearLayout.LayoutParams(treatingMiddleText.getMeasuredWidth(),
				treatingMiddleIndicator.getLayoutParams().height));
		treatingEndIndicator.setLayoutParams(new LinearLayout.LayoutParams(treatingEndText.getMeasuredWidth(), 
				treatingEndIndicator.getLayoutParams().height));
	}

	/**
	 * 根据选中的患者数量更新tab标题
	 */
	public void updateTabTitles(){
		// Only the current tab's title is rebuilt; the other tab keeps its last text. For example,
		// 3 selections on page 0 give "在院患者(选中3个)".
		int currentItem = viewPager.getCurrentItem();
		PatientListFragment fragment = (PatientListFragment) fragments.get(currentItem);
		if (currentItem == 0){
			treatingMiddleText.setText("在院患者");
			if (fragment.getSelectedPatients().size() > 0){
				treatingMiddleText.append("(选中");
				treatingMiddleText.append(fragment.getSelectedPatients().size()+"");
				treatingMiddleText.append("个)");
			}
		}else {
			treatingEndText.setText("出院患者");
			if (fragment.getSelectedPatients().size() > 0){
				treatingEndText.append("(选中");
				treatingEndText.append(fragment.getSelectedPatients().size()+"");
				treatingEndText.append("个)");
			}
		}
	}

	/**
	 * Returns the live list rather than a copy, and sendInvitation reads pages 0 and 1 from it.
	 */
	public List<Fragment> getFragments(){
		return fragments;
	}
}
